package org.simalliance.openmobileapi;

import android.content.Context;

/**
 * Stand-in for the SIM Alliance Open Mobile API service (the phone's secure element access),
 * which no package registry serves. It offers one Reader per card that a test or a run put in
 * with InMemoryCard.insert, and reports itself connected from a thread of its own, as the real
 * service does once it is bound.
 */
public class SEService {

    public interface CallBack {
        void serviceConnected(SEService service);
    }

    private volatile boolean connected;

    public SEService(Context context, final CallBack listener) {
        new Thread("SEService") {
            @Override
            public void run() {
                connected = true;
                listener.serviceConnected(SEService.this);
            }
        }.start();
    }

    public boolean isConnected() {
        return connected;
    }

    public Reader[] getReaders() {
        if (!connected) {
            throw new IllegalStateException("service not connected to system");
        }
        return InMemoryCard.readers();
    }

    public void shutdown() {
        connected = false;
    }
}
