/*
 * Notified by ServiceCallback after the connected readers have been added.
 */
package com.jaldalor.reader.openmobile;

public interface ServiceListener
{
  void onServiceReady();
}
