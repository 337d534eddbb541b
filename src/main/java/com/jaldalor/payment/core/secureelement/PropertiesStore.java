package com.jaldalor.payment.core.secureelement;

import com.jaldalor.smartcard.Aid;

import java.util.Map;

/**
 * Key-value store for the virtual element. SecureElementManager looks entries up by the hex form
 * of the AID.
 */
public interface PropertiesStore {
    void clear();
    void setDefault(Aid aid);
    void storeAll(Map values);
    Map loadAll();
    void unsetDefault(Aid aid);
}
