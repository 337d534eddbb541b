package com.jaldalor.payment.transaction;

/**
 * Same shape as ExecutableAction: a no-argument action that may throw GatewayException.
 */
public interface ThrowingAction {
    /**
     * Execute action
     * @throws GatewayException
     */
    public void execute() throws GatewayException;
}
