package com.jaldalor.payment;

import com.jaldalor.card.pin.Configuration;
import com.jaldalor.e.a.errors.CodedException;
import com.jaldalor.payment.model.CardLayout;
import com.jaldalor.payment.model.OperationKey;

import java.util.List;

/**
 * Interface to be implemented by payment engine interfaces.
 *
 * @category Payment
 */
public interface PaymentEngine extends BasePaymentEngine {
    /**
     * Get transaction info.
     *
     * @param includeSession <code>true</code> if the session specific
     *                       params should be returned
     * @return a transaction info
     * @throws CodedException on engine error
     */
    CardLayout getTransactionInfo(boolean includeSession) throws CodedException;

    /**
     * Process applications list.
     *
     * @param applications supported applications
     * @return processed applications
     * @throws CodedException on engine error
     */
    List processApplications(List applications) throws CodedException;

    /**
     * Initialize payment engine.
     *
     * @throws CodedException on engine error
     */
    void initialize() throws CodedException;

    /**
     * Apply configuration to a payment engine.
     *
     * @param pinConfiguration pin configuration to be applied
     * @throws CodedException on engine error
     */
    void configure(Configuration pinConfiguration) throws CodedException;

    /**
     * Check secure element access on operation type.
     *
     * @param operationKey a mode
     * @return true when we have access
     * @throws CodedException on engine error
     */
    boolean checkAccess(OperationKey operationKey) throws CodedException;

    /**
     * Get a list of supported applications.
     *
     * @return list of supported applications
     */
    List getApplications();

    /**
     * Set the list of the supported applications.
     *
     * @param applications supported applications
     * @throws CodedException on engine error
     */
    void setApplications(List applications) throws CodedException;

    /**
     * Get the payment engine status.
     *
     * @return status
     * @throws CodedException on engine error
     */
    String getStatus() throws CodedException;

    /**
     * Reset secure element.
     *
     * @throws CodedException on engine error
     */
    void reset() throws CodedException;

    /**
     * Get engine configuration.
     *
     * @return configuration
     * @throws CodedException on engine error
     */
    Configuration getConfiguration() throws CodedException;
}
