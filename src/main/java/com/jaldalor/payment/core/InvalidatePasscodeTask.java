/*
 * Runs when a passcode window times out: it finishes any pending passcode session, reactivates the
 * payment card, and then releases the card lock.
 */
package com.jaldalor.payment.core;

import com.jaldalor.logging.Logger;
import com.jaldalor.e.a.errors.CodedException;
import com.jaldalor.payment.transaction.StateListener;
import com.jaldalor.payment.timeout.TimeoutListener;

class InvalidatePasscodeTask implements TimeoutListener
{
    final PaymentCardBase owner;
    StateListener passcodeSession = null;

    public InvalidatePasscodeTask(PaymentCardBase owner, StateListener passcodeSession)
    {
        this.owner = owner;
        this.passcodeSession = passcodeSession;
    }

    @Override
    public void onTimeout()
    {
        // The session is completed at most once; it is nulled afterwards so a second timeout skips
        // it.
        if (this.passcodeSession != null)
        {
            this.passcodeSession.onCompleted();
            this.passcodeSession = null;
        }

        try
        {
            owner.getPaymentCard().activate();
        }
        catch (CodedException ex)
        {
            Logger.error("PAYMENT_CORE", "Invalidate passcode operation failed!");
        }
        finally
        {
            // In finally so the lock is freed even when activation throws, including exceptions
            // other than CodedException.
            owner.releaseCardLock();
        }
    }

    @Override
    public void onStop()
    {
    }
}
