package com.jaldalor.payment;

import com.jaldalor.e.a.payment.StatusListener;
import com.jaldalor.e.a.errors.CodedException;
import com.jaldalor.payment.transaction.mode.ModeRequest;
import com.jaldalor.payment.model.CardDetailsResult;
import com.jaldalor.payment.model.ModeResult;
import com.jaldalor.payment.core.model.PaymentResponse;

/**
 * Interface for a secured payment engine.
 *
 * @category Payment
 */
public interface SecurePaymentEngine extends BasePaymentEngine {
    /**
     * Get secure details.
     *
     * @return secure details
     * @throws CodedException on engine error
     */
    PaymentResponse getDetails() throws CodedException;

    /**
     * Build an operation request based on its attributes.
     *
     * @param statusListener  message handler
     * @param mode            operation manager
     * @param transactionTime transaction time
     * @return build operation request
     */
    ModeResult buildRequest(StatusListener statusListener, ModeRequest mode, long transactionTime);

    /**
     * Get details of a device.
     *
     * @param requestDetails <code>true</code> if details should be send
     * @return details of a device
     * @throws CodedException on engine error
     */
    CardDetailsResult getDeviceInfo(boolean requestDetails) throws CodedException;
}
