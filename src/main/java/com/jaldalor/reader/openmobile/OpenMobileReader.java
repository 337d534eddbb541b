/*
 * Wraps one Open Mobile API reader and opens applet connections on it by AID, reusing a single
 * session per reader. Every public method locks the provider object, which is also the monitor of
 * the provider's synchronized methods, so session handling and availability checks run one at a
 * time per provider. parse checks that the provider's service is connected, opens a session if
 * needed and returns a fresh connection. isValid probes an AID by opening and then closing such a
 * connection.
 */
package com.jaldalor.reader.openmobile;

import com.jaldalor.logging.Logger;
import com.jaldalor.reader.ErrorCode;
import com.jaldalor.reader.ReaderCommand;
import com.jaldalor.reader.SecureChannel;
import com.jaldalor.reader.SecureElementException;
import com.jaldalor.reader.SecureElementManager;

import java.io.IOException;
import java.math.BigInteger;

import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.Session;

public class OpenMobileReader extends ReaderCommand
{
  private Session session;
  private OpenMobileSEProvider provider;
  private Reader reader2;

  protected OpenMobileReader(OpenMobileSEProvider provider, Reader reader)
  {
    super(provider);
    this.provider = provider;
    this.reader2 = reader;
  }

  @Override
  public SecureChannel parse(byte[] reference) throws SecureElementException
  {

    synchronized (provider) {
      Logger.debug(SecureElementManager.TAG, "opening connection to " + new BigInteger(1, reference).toString(16));
      // check if openMobile service is initialized and connected
      if (provider.getSEService() == null || !provider.getSEService().isConnected()) {
        throw new IllegalStateException("Trying to open a connection while the OpenMobile API" +
            "service has not been initialized or is not connected.");
      }
      // try to get session to cardlet
      if (session == null || session.isClosed()) {
        try {
          Logger.debug(SecureElementManager.TAG, "open session ");
          session = reader2.openSession();
        } catch (IOException e) {
          throw new SecureElementException(ErrorCode.CONNECTION_FAILED_TO_OPEN,
              "Failed to open session via OpenMobile API");
        }
      }

      Logger.debug(SecureElementManager.TAG, "session opened");
      return new OpenMobileSEConnection(session, reference);
    }
  }

  @Override
  public boolean isValid(byte[] aid)
      throws SecureElementException
  {
    synchronized (provider) {
      SecureChannel cardletConnection = null;
      try {
        // Calling parse while already holding the provider lock works because Java monitors are
        // reentrant.
        cardletConnection = parse(aid);
      } catch (SecureElementException e) {
        Logger.debug(SecureElementManager.TAG, "Failed to open connection to aid to check availability: " + e);
        Logger.debug(SecureElementManager.TAG, "Code: " + e.getErrorCode());
        // Only a missing applet or an access denial counts as unavailable. Any other error, such
        // as a failed session, propagates to the caller.
        if (e.getErrorCode() != ErrorCode.CARDLET_NOT_FOUND && e.getErrorCode() != ErrorCode.CARDLET_SECURITY) {
          throw e;
        }
        return false;
      } finally {
        if(cardletConnection!=null) {
          try {
            cardletConnection.close();
          } catch (IOException ex) {
            throw new SecureElementException(ErrorCode.CONNECTION_FAILED_TO_CLOSE, "Failed to close connection via Open Mobile API when testing for applet availability.");
          }
        }
      }
      return true;
    }
  }

  @Override
  public String getDescription()
  {
    synchronized (provider) {
      return reader2.getName();
    }
  }

}
