package com.jaldalor.payment.transaction;

import com.jaldalor.apdu.Aid;
import java.io.Closeable;

/**
 * Closeable, so a session should be closed when done, for example with try-with-resources.
 */
public interface PaymentSession extends Closeable {
    
    /**
     * Starts a payment for the given AID
     * @param aid 
     * @throws PaymentException on failure
     */
    public void startPayment(Aid aid) throws PaymentException;

    /**
     * Starts a payment for the given AID with options
     * @param aid
     * @param amountConfirmed
     * @param paymentModeStep
     * @throws PaymentException on failure
     */
    public void startPaymentWithOptions(Aid aid, boolean amountConfirmed, Integer paymentModeStep) throws PaymentException;
    
    /**
     * Resumes transaction for the given AID
     * @throws PaymentException on failure
     */
    public void resumePayment(Aid aid, boolean amountConfirmed, Integer paymentModeStep) throws PaymentException;
    
    /**
     * Checks if payment device is ready to work
     * @param aid 
     * @return Is ready
     * @throws PaymentException
     */
    public boolean isReady(Aid aid) throws PaymentException;
    
    /**
     * Checks whether the given AID is supported
     * @return true if supported
     * @throws PaymentException 
     */
    public boolean isSupported(Aid aid) throws PaymentException;
  
    /**
     * Cancels any payment request or scan action
     */
    public void cancel() throws PaymentException;
}
