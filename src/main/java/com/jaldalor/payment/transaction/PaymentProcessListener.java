package com.jaldalor.payment.transaction;

import com.jaldalor.payment.model.CardDetailsResult;

/**
 * State listener that also receives card details together with a progress callback.
 */
public interface PaymentProcessListener extends StateListener {
    
    /**
     * Delivers the extracted card details
     * @param details Card details
     * @param progress progress listener for the ongoing operation
     */
    public void onCardDetails(CardDetailsResult details, ProgressListener progress);
}
