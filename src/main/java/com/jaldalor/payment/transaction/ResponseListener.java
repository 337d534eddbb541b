package com.jaldalor.payment.transaction;

import com.jaldalor.payment.gateway.model.ResponseData;

/**
 * Base listener that also receives a ResponseData result.
 */
public interface ResponseListener extends BaseListener {
    
    /**
     * On Response notification
     */
    public void onResponse(ResponseData result);
}
