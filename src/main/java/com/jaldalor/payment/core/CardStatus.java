/*
 * Wraps a raw snapshot map of virtual secure element properties, which SecureElementManager
 * captures and restores.
 */
package com.jaldalor.payment.core;

import java.util.Map;

public class CardStatus {
    private Map values;

    public CardStatus(Map values) {
        this.values = values;
    }

    public Map getValues() {
        return values;
    }
}
