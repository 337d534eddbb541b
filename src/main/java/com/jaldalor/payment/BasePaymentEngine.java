package com.jaldalor.payment;

import com.jaldalor.apdu.Aid;
import com.jaldalor.e.a.payment.StatusException;
import com.jaldalor.e.a.errors.CodedException;
import com.jaldalor.payment.transaction.mode.ModeRequest;
import com.jaldalor.payment.model.CardDetails;
import com.jaldalor.payment.model.CardState;
import com.jaldalor.payment.model.OperationKey;
import com.jaldalor.payment.model.PaymentResult;
import com.jaldalor.payment.model.PinVerificationResult;
import com.jaldalor.payment.selector.impl.PaymentMode;
import com.jaldalor.payment.timeout.TimeoutType;

import java.util.List;

/**
 * Interface to be implemented by payment engine interfaces.
 *
 * @category Payment
 */
public interface BasePaymentEngine {

    /**
     * Process response.
     *
     * @param timeoutType  the timeout type of the operation
     * @param operationKey the input data for calculation
     * @return value code attached to the response
     * @throws CodedException failed to process response data
     */
    int resolveCode(TimeoutType timeoutType, OperationKey operationKey) throws CodedException;

    /**
     * Process response.
     *
     * @param responseData response data received from secure element
     * @param operationKey operation key
     * @return status of result processing
     * @throws CodedException failed to process response data
     */
    PinVerificationResult processResponse(byte[] responseData, OperationKey operationKey) throws CodedException;

    /**
     * Process response.
     *
     * @param commandData command data to be sent to secure element
     * @param responseData response data received from secure element
     * @return status of result processing
     * @throws CodedException failed to process response data
     */
    PinVerificationResult processCommandData(byte[] commandData, byte[] responseData) throws CodedException;

    /**
     * Apply new configuration to engine.
     *
     * @param paymentMode pay mode
     * @param mode        configuration flag
     * @throws CodedException on engine error
     */
    void applyConfig(PaymentMode paymentMode, boolean mode) throws CodedException;

    /**
     * Set flags to active engine.
     *
     * @param protectedParams <code>true</code> if parameters are protected
     * @param autoCommit      <code>true</code> if auto commit function should be enabled
     * @param performRollback <code>true</code> if rollback should be performed
     * @throws CodedException on engine error
     */
    void setFlags(boolean protectedParams, boolean autoCommit, boolean performRollback) throws CodedException;

    /**
     * Check if we are ready to set current mode.
     *
     * @param operationManager operation manager
     * @return true if manager can handle mode
     */
    boolean canHandle(ModeRequest operationManager);

    /**
     * Takes raw transaction bytes and reports the result as a boolean. Unlike most members here,
     * it declares no CodedException, so callers only learn of failure through the return value or
     * an unchecked exception.
     */
    boolean verifySignature(byte[] transactionData);

    /**
     * Check permission on specified mode.
     *
     * @param operationKey payment mode
     * @return true if is allowed specified mode
     * @throws CodedException on engine error
     */
    boolean checkPermission(OperationKey operationKey) throws CodedException;

    /**
     * Get actual state of secure element.
     *
     * @return actual secure element state
     */
    CardState getSecureElement();

    /**
     * Get a configuration passed to a secure element.
     *
     * @return a configuration passed to a secure element
     */
    Aid getEnvironmentConfig();

    /**
     * Get information about whether a secure element is connected or not.
     *
     * @return <code>true</code> if secure element is connected
     */
    boolean isConnected();

    /**
     * Retrieves current session id.
     *
     * @return currently stored session id
     */
    Integer getSessionId();

    /**
     * Get key data from engine.
     *
     * @return key data
     * @throws CodedException failed to read the key data
     */
    byte[] getKeyData() throws CodedException;

    /**
     * Connects to card.
     *
     * @throws CodedException failed to connect to secure element
     */
    void connect() throws CodedException;

    /**
     * Disconnects from card.
     */
    void disconnect();

    /**
     * Get the last operation state.
     *
     * @return the last operation state
     * @throws CodedException on engine error
     */
    PaymentResult getLastResult() throws CodedException;

    /**
     * Get the records.
     *
     * @return list of records
     * @throws CodedException on engine error
     */
    List getRecords() throws CodedException;

    /**
     * Refresh details of secure element.
     *
     * @throws CodedException failed to process status request
     * @throws StatusException failed to retrieve status
     */
    void refresh() throws CodedException, StatusException;

    /**
     * Check if secure element is in active state.
     *
     * @return <code>true</code> if secure element is active
     */
    boolean isActive();

    /**
     * Clear session.
     */
    void clearSession();

    /**
     * Check if secure element is in ready state.
     *
     * @return <code>true</code> if secure element is ready
     */
    boolean isReady();

    /**
     * Activate the secure element.
     *
     * @throws CodedException failed to activate secure element
     */
    void activate() throws CodedException;

    /**
     * Check if secure element is locked.
     *
     * @return <code>true</code> if secure element is locked
     * @throws CodedException failed to get card locked status
     */
    boolean isLocked() throws CodedException;

    /**
     * Get result code.
     *
     * @return result code
     */
    CardDetails getResultCode();

    /**
     * Check if payment engine is enabled.
     *
     * @return <code>true</code> if payment engine is enabled
     */
    boolean isEnabled();

    /**
     * Get actual secure element communication state.
     *
     * @return actual state
     */
    boolean isSecure();

    /**
     * Get operation counter.
     *
     * @return operation counter
     * @throws CodedException on engine error
     */
    int getCounter() throws CodedException;

    /**
     * Check if engine is doing something.
     *
     * @return <code>true</code> if engine has pending operation
     */
    boolean hasPendingOperation();
}
