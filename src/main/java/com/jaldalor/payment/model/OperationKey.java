/*
 * Pairs an OperationName with an optional PaymentMode and compares by value, with matching equals
 * and hashCode. Instances come only from the two factories. forOperation leaves the mode null,
 * while forPaymentMode fixes the name to MANAGE_PAYMENT_MODE.
 */
package com.jaldalor.payment.model;

import com.jaldalor.payment.selector.impl.PaymentMode;

public class OperationKey {

    private OperationName name;
    private PaymentMode mode;

    private OperationKey (OperationName name, PaymentMode paymentMode) {
        // forOperation(MANAGE_PAYMENT_MODE) ends up here with a null mode and throws
        // IllegalArgumentException.
        if (name == OperationName.MANAGE_PAYMENT_MODE && paymentMode == null){
            throw new IllegalArgumentException("manage payment mode action has to be specified by target mode");
        }
        this.name = name;
        this.mode = paymentMode;
    }

    public static OperationKey forOperation(OperationName operationName) {
        return new OperationKey(operationName, null);
    }

    public static OperationKey forPaymentMode(PaymentMode paymentMode) {
        return new OperationKey(OperationName.MANAGE_PAYMENT_MODE, paymentMode);
    }

    public OperationName getName() {
        return this.name;
    }

    public PaymentMode getPaymentMode() {
        return this.mode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        OperationKey key = (OperationKey) o;
        // Both fields are compared with ==, so keys match only when they hold the same name
        // constant and the same PaymentMode instance.
        if (this.mode != key.mode) return false;
        if (this.name != key.name) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Example: with a null mode, result becomes 31 * 1 + 0 = 31, and the return value is 31 *
        // 31 + name.hashCode() = 961 + name.hashCode().
        result = prime * result + ((mode == null) ? 0 : mode.hashCode());
        return prime * result + ((name == null) ? 0 : name.hashCode());
    }
}
