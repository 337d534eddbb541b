/*
 * Binds the Open Mobile API service and exposes the readers found once it connects. The
 * constructor registers a ServiceCallback that fills connections with OpenMobileReader instances.
 * getChannels returns that live list, and disconnect shuts the service down.
 */
package com.jaldalor.reader.openmobile;

import android.content.Context;

import com.jaldalor.logging.Logger;
import com.jaldalor.reader.AbstractReader;
import com.jaldalor.reader.SecureElementManager;

import java.util.LinkedList;

import org.simalliance.openmobileapi.SEService;

/**
 * Secure element provider supporting the Open Mobile API
 */
public class OpenMobileSEProvider extends AbstractReader
{
  private SEService seService;
  /**
   * Filled by ServiceCallback.serviceConnected, and empty until the service reports a connection.
   */
  LinkedList connections = new LinkedList();
  public OpenMobileSEProvider(final Context context, final ServiceListener listener)
  {
    seService = new SEService(context, new ServiceCallback(this, this, listener));
  }

  @Override
  public synchronized LinkedList getChannels()
  {
    return connections;
  }

  @Override
  protected synchronized void disconnect()
  {
    Logger.debug(SecureElementManager.TAG, "shutting down Open Mobile SE Provider");
    // Shutdown also releases the binding when the service has not connected yet.
    if (seService!=null) {
      seService.shutdown();
    }
  }

  @Override protected String getName()
  {
    return "oma";
  }

  SEService getSEService()
  {
    return seService;
  }
}
