package com.jaldalor.wallet.user.client;

/**
 * Callback interface for shell client networking that handles network
 * check tasks
 */
public interface NetworkCallback {
    /**
     * Notified if the asynchronous network check dialog starts
     */
    public void onStart();

    /**
     * Notified if network check failed and gives exception object
     * 
     * @param exception
     *            Exception in case of network check fail
     */
    public void onError(final WalletException exception);


    /**
     * If no exception has been thrown in method, the
     * network is available for usage. Otherwise see returned
     * exceptions
     * @throws WalletException
     *             An exception of the background thread that will describe the error
     */
    public void checkNetwork(final boolean forceRefresh) throws WalletException;

    /**
     * Implements shell client logic when network is fine for further networking
     * tasks
     */
    public void onSuccess();

    /**
     * Network check has been cancelled. Handles user cancel request of network
     * check
     */
    public void onCancel();
}
