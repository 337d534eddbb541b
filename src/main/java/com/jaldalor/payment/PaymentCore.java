package com.jaldalor.payment;

import com.jaldalor.logging.Logger;
import com.jaldalor.e.a.errors.CodedException;
import com.jaldalor.payment.transaction.GatewayErrorType;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PaymentException;
import com.jaldalor.e.a.model.Application2;

/**
 * Payment Application Engine Core.
 *
 * @category Payment
 */
public class PaymentCore {
    /**
     * Execution lock.
     */
    public static final Object LOCK = new Object();

    /**
     * Created lazily by getInstance and never reset, so every caller shares one instance and its
     * properties provider.
     */
    private static PaymentCore instance = null;

    private Application2 propertiesProvider = null;

    private PaymentCore() {
    }

    /**
     * Get the singleton instance of the {@link PaymentCore}.
     *
     * @return singleton of the {@link PaymentCore}
     */
    public static synchronized PaymentCore getInstance() {
        // Synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            Logger.debug("PAYMENT_CORE", "New instance of payment engine created");
            instance = new PaymentCore();
        }

        return instance;
    }

    /**
     * Wrap an engine exceptions.
     *
     * @param paymentEngineException the exception to be wrapped
     * @return wrapped exception
     */
    public static GatewayException wrapEngineException(final CodedException paymentEngineException) {
        if (paymentEngineException == null) {
            throw new NullPointerException("paymentEngineException");
        }

        GatewayErrorType errorType;

        // Map engine error codes to gateway error types
        switch (paymentEngineException.getCode()) {
            case 7:
            case 9:
            case 12:
                errorType = GatewayErrorType.SECURE_ELEMENT_COMMUNICATION_ERROR;
                break;
            case 18:
            case 20:
            case 27:
                errorType = GatewayErrorType.GATEWAY_CONNECTION_ERROR;
                break;
            default:
                errorType = GatewayErrorType.GENERAL;
                break;
        }

        // The wrapper keeps the message and the engine exception's cause, not the engine exception
        // itself. Beyond the mapped type, its code is not carried along.
        return new GatewayException(paymentEngineException.getMessage(), errorType, paymentEngineException.getCause());
    }

    /**
     * Wrap an PAM exceptions.
     *
     * @param paymentApplicationManagerException the exception to be wrapped
     * @return wrapped exception
     */
    public static GatewayException wrapManagerException(final PaymentException paymentApplicationManagerException) {
        if (paymentApplicationManagerException == null) {
            throw new NullPointerException("paymentApplicationManagerException");
        }

        // Every manager exception maps to a secure element communication error, whatever its
        // content.
        return new GatewayException(
                paymentApplicationManagerException.getMessage(),
                GatewayErrorType.SECURE_ELEMENT_COMMUNICATION_ERROR,
                paymentApplicationManagerException.getCause());
    }

    /**
     * Set a properties provider.
     *
     * @param propertiesProvider properties provider
     */
    public void setPropertiesProvider(final Application2 propertiesProvider) {
        if (propertiesProvider == null) {
            // Null is rejected with IllegalArgumentException, unlike the NullPointerException used
            // in the wrap methods.
            throw new IllegalArgumentException("propertiesProvider");
        }

        this.propertiesProvider = propertiesProvider;
    }

    /**
     * Retrieves a properties provider.
     *
     * @return a properties provider
     * @throws IllegalStateException if the properties provider is not set
     */
    public Application2 getPropertiesProvider() {
        if (this.propertiesProvider == null) {
            // Callers must call setPropertiesProvider before this. Until then, every call throws.
            throw new IllegalStateException("Properties manager was not set.");
        }
        return this.propertiesProvider;
    }
}
