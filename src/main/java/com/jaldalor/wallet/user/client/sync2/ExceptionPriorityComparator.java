package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.sync.ErrorType;
import com.jaldalor.wallet.user.client.sync.ClientException;

import java.util.Comparator;

/**
 * Orders errors for selectMostSevereError, which returns the element sorted first.
 */
class ExceptionPriorityComparator implements Comparator
{
    final AbstractSyncOperation owner;
    
    ExceptionPriorityComparator(final AbstractSyncOperation owner) {
        super();
        this.owner = owner;
    }
    
    /**
     * A negative result sorts the first error earlier. The WalletException/ClientException checks
     * run first, so they decide any pair they match. Between ClientExceptions, the code sorts other
     * error types first, network errors next and invalid credentials last. Any other pairing
     * compares equal.
     */
    public int compareErrors(final Exception error, final Exception error2) {
        int n = 1;
        if (error instanceof ClientException && error2 instanceof WalletException) {
            return n;
        }
        if (error instanceof WalletException && error2 instanceof ClientException) {
            return -1;
        }
        if (!(error instanceof ClientException) || !(error2 instanceof ClientException)) {
            return 0;
        }
        final ClientException ex = (ClientException)error;
        final ClientException ex2 = (ClientException)error2;
        // Invalid credentials rank before network errors, which rank before everything else
        if (ex.getErrorType() != ErrorType.INVALID_CREDENTIALS) {
            if (ex2.getErrorType() == ErrorType.INVALID_CREDENTIALS) {
                n = -1;
            }
            else {
                if (ex.getErrorType() == ErrorType.NO_NETWORK || ex.getErrorType() == ErrorType.NO_VALID_NETWORK) {
                    return n;
                }
                if (ex2.getErrorType() != ErrorType.NO_NETWORK && ex2.getErrorType() != ErrorType.NO_VALID_NETWORK) {
                    return 0;
                }
                n = -1;
            }
        }
        return n;
    }
    
    @Override
    public int compare(final Object o, final Object o2) {
        return this.compareErrors((Exception) o, (Exception) o2);
    }
}
