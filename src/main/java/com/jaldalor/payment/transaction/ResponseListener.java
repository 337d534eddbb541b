package com.jaldalor.payment.transaction;

import com.jaldalor.payment.core.model.PaymentResponse;

/**
 * Base listener that also receives a PaymentResponse result.
 */
public interface ResponseListener extends BaseListener {
    
    /**
     * On Response notification
     */
    public void onResponse(PaymentResponse result);
}
