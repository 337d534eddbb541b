package com.jaldalor.wallet.user.client.shell;

/**
 * Dialog state.
 *
 */
public enum DialogState
{
    /**
     * Dialog is closed (in any case)
     */
    CLOSED;
}
