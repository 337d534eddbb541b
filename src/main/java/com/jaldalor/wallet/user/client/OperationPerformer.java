package com.jaldalor.wallet.user.client;

/**
 * Operation which is executing in background synchronous.
 * 
 * @see BaseWalletFragment
 */
public interface OperationPerformer {

    /**
     * Start operation synchronously.
     * @return The result of the operation, may be null
     */
    public Object performInBackground();

    /**
     * Notify that the operation has been performed with its result.
     * @param result The result of the operation, may be null
     */
    public void onOperationResult(Object result);
    
    /**
     * Notify that the operation has been started.
     */
    public void onOperationStart();
}
