package com.jaldalor.wallet.user.client;

import com.jaldalor.wallet.user.client.persistence.DatabaseException;

/**
 * Wallet application exception.
 * 
 */
public class WalletException extends Exception {
   
    /** The exception which caused this exception or NULL if no specific one */
    private Exception cause = null;
    /** The error type. This should be always set. */
    private ErrorType errorType = ErrorType.GENERAL;

    /**
     * Constructor.
     */
    public WalletException() {
        super();
    }

    /**
     * Constructor.
     * @param exceptionMessage The error message
     */
    public WalletException(final String exceptionMessage) {
        super(exceptionMessage);
    }

    /**
     * Constructor.
     * @param exceptionMessage The error message
     * @param errorType The wallet exception type
     */
    public WalletException(final String exceptionMessage, final ErrorType errorType) {
        super(exceptionMessage);
        // A null type keeps the GENERAL default, so getErrorType never returns null.
        if (errorType != null) {
            this.errorType = errorType;
        }
    }

    /**
     * Constructor.
     * @param exceptionMessage The error message
     * @param cause The exception which caused this exception or NULL if no specific one
     */
    public WalletException(final String exceptionMessage, final Exception cause) {
        super(exceptionMessage, cause);
        this.cause = cause;
        // Only a DatabaseException cause is mapped, to DATABASE. Any other cause, or a null one,
        // leaves GENERAL.
        if (cause != null) {
            if (cause instanceof DatabaseException) {
                this.errorType = ErrorType.DATABASE;
            }
        }
    }

    /**
     * Constructor.
     * @param exceptionMessage The error message
     * @param cause The exception which caused this exception or NULL if no specific one
     * @param errorType The wallet exception type
     */
    public WalletException(final String exceptionMessage, final Exception cause, final ErrorType errorType) {
        super(exceptionMessage, cause);
        // Here the type is not derived from the cause. A DatabaseException cause with a null type
        // still yields GENERAL.
        this.cause = cause;

        if (errorType != null) {
            this.errorType = errorType;
        }
    }

    /**
     * Get the wallet exception type.
     * @return The wallet exception type
     */
    public ErrorType getErrorType() {
        return errorType;
    }

}
