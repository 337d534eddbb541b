/*
 * Holds one logical channel to an applet selected by AID and exchanges APDUs on it. The
 * constructor opens the channel with a short retry, keeps the select response and turns Open
 * Mobile API exceptions into SecureElementException codes. transmit sends commands and follows up
 * with GET RESPONSE to gather chained data, and close releases the channel. transmit and close are
 * serialized through a lock shared by all instances.
 */
package com.jaldalor.reader.openmobile;

import com.jaldalor.apdu.GetResponseApdu;
import com.jaldalor.logging.Logger;
import com.jaldalor.reader.ErrorCode;
import com.jaldalor.reader.SecureChannel;
import com.jaldalor.reader.SecureElementException;
import com.jaldalor.reader.SecureElementManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.NoSuchElementException;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Session;

public class OpenMobileSEConnection extends SecureChannel
{
  private final byte[] aid;
  /**
   * Built once and reused for every follow-up GET RESPONSE in transmit.
   */
  private static final byte[] getResponseCommand = new GetResponseApdu().getBytes();

  private Channel channel;

  /**
   * Because the lock is static, transmit and close on different connections also wait for each
   * other, not just calls on the same instance.
   */
  private static Object connectionLock = new Object();

  private final byte[] selectResponse;

  protected OpenMobileSEConnection(Session session, byte[] aid) throws SecureElementException
  {
    Logger.debug(SecureElementManager.TAG, "Constructor OpenMobileSEConnection ");
    Logger.debug(SecureElementManager.TAG, "construct for aid " + (aid!=null?new BigInteger(1, aid).toString(16):null));
    if(session==null)
      throw new IllegalArgumentException("session must not be null");

    this.aid = aid;
    // A null AID is refused before any channel is opened, with the code that isValid in
    // OpenMobileReader treats as unavailable.
    if(aid==null) {
      throw new SecureElementException(ErrorCode.CARDLET_SECURITY,
          "Connection to default applet is disallowed.");
    } else {
      try {
        Logger.debug(SecureElementManager.TAG, "open logical channel");

        // Up to three attempts are made while openLogicalChannel returns null. It sleeps 500 ms
        // after each null result, the last one included, so a reader without free channels costs
        // about 1.5 s before the exception below.
        int counter = 3;
        while(channel==null && counter!=0) {
          channel = session.openLogicalChannel(aid);
          if(channel==null) {
            try {
              Thread.sleep(500);
            } catch (InterruptedException e) {
              // Restores the interrupt flag. Later sleeps then return at once, but the remaining
              // attempts still run.
              Thread.currentThread().interrupt();
            }
          }
          counter--;
        }

        Logger.debug(SecureElementManager.TAG, "open logical channel finished");
        if(channel==null) {
          throw new SecureElementException(ErrorCode.CONNECTION_FAILED_TO_OPEN,
              "Secure Element is unable to provide a new logical channel.");
        }

        Logger.debug(SecureElementManager.TAG, "selectResponseApdu");
        // response payload of the select command
        selectResponse = channel.getSelectResponse();

        // The second-to-last byte is SW1. Values 98 and 99 (0x62, 0x63) are logged as warnings
        // with the full status word, and the connection is still accepted.
        if (selectResponse != null && (selectResponse[selectResponse.length - 2] == 98 || selectResponse[selectResponse.length - 2] == 99)) {
          final int statusWord =
              0xFFFF & ByteBuffer.wrap(selectResponse)
                  .order(ByteOrder.BIG_ENDIAN)
                  .getShort(selectResponse.length - 2);
          Logger.warn(SecureElementManager.TAG, String
              .format("Connect returned with warning: 0x%04X", statusWord));
        }
      } catch (NoSuchElementException e) {
        Logger.debug(SecureElementManager.TAG, "Cardlet with AID was not found.");
        throw new SecureElementException(ErrorCode.CARDLET_NOT_FOUND,
            "Cardlet with AID was not found.");
      } catch (SecurityException e) {
        Logger.debug(SecureElementManager.TAG, "Cardlet with AID was not accessible.");
        throw new SecureElementException(ErrorCode.CARDLET_SECURITY,
            "Cardlet with AID was not accessible.");
      } catch (IOException e) {
        Logger.debug(SecureElementManager.TAG, "Communication Problem between reader and Secure Element.");
        throw new SecureElementException(ErrorCode.CARDLET_GENERAL_EXCEPTION,
            "Communication Problem between reader and Secure Element.");
      } catch (IllegalStateException e) {
        Logger.debug(SecureElementManager.TAG, "UICC in illegal state");
        throw new SecureElementException(ErrorCode.CARDLET_GENERAL_EXCEPTION,
            "UICC in illegal state.");
      }
    }
  }

  /**
   * Reads the two status word bytes starting at the given index.
   *
   * @param data    the array to read the status word from
   * @param swIndex the index inside the array to begin
   * @return the two bytes combined in a short value
   */
  private short readStatusWord(byte[] data, int swIndex)
  {
    if(data==null)
      throw new NullPointerException("data");

    if((data.length<=swIndex))
      throw new IllegalArgumentException("Size of data less than offset");

    if((data.length<=swIndex+1))
      throw new IllegalArgumentException("Size of data must be at least 2");

    // The shift sign-extends the high byte, so the mask and cast keep only 16 bits. For example,
    // bytes 0x90 0x00 give 0xFFFF9000 before masking and 0x9000 after, stored as the short -28672.
    return (short) (((data[swIndex] << 8) | (data[swIndex + 1] & 0xff)) & 0xFFFF);
  }

  @Override
  public byte[] getResponse()
  {
    // Returns the stored array itself, so callers share the instance kept from the select.
    return selectResponse;
  }

  @Override
  public byte[] transmit(byte[] commandApdu, boolean optimisation) throws SecureElementException
  {
    synchronized (connectionLock) {
      Logger.debug(SecureElementManager.TAG, "exchanging data on " + new BigInteger(1, aid).toString(16));
      if (channel == null) {
        throw new SecureElementException(ErrorCode.CONNECTION_NOT_OPENED_BEFORE,
            "exchanged APDU was called on a closed channel");
      }
      // try to get response if necessary
      try {
        byte[] r = channel.transmit(commandApdu);
        // Response data is everything before the last two bytes, which hold the status word.
        int swIndex = r.length - 2;
        // read status word, such as 0x9000 Success
        short sw = readStatusWord(r, swIndex);

        // build up result array
        ByteArrayOutputStream result = new ByteArrayOutputStream(r.length);
        result.write(r, 0, r.length - 2);

        // If we receive 0x61XX, or a bare 0x9000 with optimisation enabled, then get more data with Get Response.
        while ((short) (sw & (short) 0xFF00) == (short) 0x6100 || (sw == (short) 0x9000 && r.length == 2 && optimisation)) {
          Logger.debug(SecureElementManager.TAG, "Try to get more data as not all are received");
          r = channel.transmit(getResponseCommand);

          swIndex = r.length - 2;
          sw = readStatusWord(r, swIndex);
          result.write(r, 0, r.length - 2);
        }

        // ByteArrayOutputStream.write keeps the low eight bits, so these two calls append SW1 and
        // then SW2.
        result.write(sw >> 8);
        result.write(sw);
        return result.toByteArray();
      } catch (IllegalStateException e) {
        Logger.debug(SecureElementManager.TAG, "Transmit of APDU failed due of an illegal state: " + e.getMessage());
        throw new SecureElementException(ErrorCode.EXCHANGE_COMMAND_FAILED, "Illegal state: " + e.getMessage());
      } catch (IOException e) {
        Logger.debug(SecureElementManager.TAG, "Transmit of APDU failed due of an io exception: " + e.getMessage());
        throw new SecureElementException(ErrorCode.EXCHANGE_COMMAND_FAILED, "IO exception: " + e.getMessage());
      } catch (SecurityException e) {
        Logger.debug(SecureElementManager.TAG, "Transmit of APDU failed due of an security exception: " + e.getMessage());
        throw new SecureElementException(ErrorCode.EXCHANGE_COMMAND_FAILED, "Security exception: " + e.getMessage());
      }
    }
  }

  @Override
  public void close()
  {
    synchronized (connectionLock) {
      Logger.debug(SecureElementManager.TAG, "closing connection to " + new BigInteger(1, aid).toString(16));
      // close the channel and set it to null
      if (channel != null) {
        channel.close();
        // Clearing the field makes a later transmit fail with CONNECTION_NOT_OPENED_BEFORE, and
        // makes a second close only log an error.
        channel = null;
      } else {
        Logger.error(SecureElementManager.TAG, "Channel cannot be closed because it is null");
      }
    }

  }
}
