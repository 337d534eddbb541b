/*
 * Callback contract for status text updates and completion, where both calls may throw
 * GatewayException.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.transaction.GatewayException;

public interface PaymentStatusListener {
    public void onStatus(String status) throws GatewayException;
    public void onDone() throws GatewayException;
}
