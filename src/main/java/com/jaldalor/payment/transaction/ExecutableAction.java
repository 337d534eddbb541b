package com.jaldalor.payment.transaction;

/**
 * Same contract as ThrowingAction; implementations may throw GatewayException on failure.
 */
public interface ExecutableAction {
	/**
     * Execute the action
     * 
     * @throws GatewayException
     */
	public void retry() throws GatewayException;
}
