package com.jaldalor.payment.core.secureelement;

import com.jaldalor.apdu.Aid;

import com.jaldalor.payment.transaction.AbortException;
import java.util.Map;

/**
 * Backs the virtual secure element; SecureElementManager snapshots it with loadAll, restores it
 * with storeAll or clear, and looks up AIDs by hex-string key.
 */
public interface PropertiesStore {
    void clear() throws AbortException;
    void setDefault(Aid aid) throws AbortException;
    void storeAll(Map values) throws AbortException;
    Map loadAll() throws AbortException;
    void unsetDefault(Aid aid) throws AbortException;
}
