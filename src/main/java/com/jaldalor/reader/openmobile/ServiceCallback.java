/*
 * Handles the service-connected event. It wraps each reader that reports a present secure element
 * in an OpenMobileReader, appends it to the provider's list without clearing earlier entries, and
 * then notifies the listener.
 */
package com.jaldalor.reader.openmobile;

import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;

class ServiceCallback
    implements SEService.CallBack
{
  final OpenMobileSEProvider provider;
  /**
   * OpenMobileSEProvider passes itself for both fields, so the list owner and the readers' lock
   * are the same object.
   */
  final OpenMobileSEProvider connectionProvider;
  final ServiceListener listener;

  ServiceCallback(OpenMobileSEProvider provider, OpenMobileSEProvider connectionProvider,
      ServiceListener listener)
  {
    this.provider = provider;
    this.connectionProvider = connectionProvider;
    this.listener = listener;
  }

  public void serviceConnected(SEService ses)
  {
    // At least we use this call to determine whether the service has already successfully
    // connected.
    for (Reader r : ses.getReaders()) {
      if(r.isSecureElementPresent())
        provider.connections.add(new OpenMobileReader(connectionProvider, r));
    }
    listener.onServiceReady();
  }
}
