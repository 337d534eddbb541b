/*
 * Releases the manager's initialization latch when the service reports ready, so initializeReaders
 * can stop waiting.
 */
package com.jaldalor.reader;

import com.jaldalor.reader.openmobile.ServiceListener;

class ManagerCallback implements ServiceListener
{
    final SecureElementManager manager;

    ManagerCallback(SecureElementManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onServiceReady()
    {
        manager.initLatch.countDown();
    }
}
