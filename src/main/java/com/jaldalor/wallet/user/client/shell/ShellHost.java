package com.jaldalor.wallet.user.client.shell;

/**
 * The Shell host.
 *
 */
public interface ShellHost
{      
    /**
     * The navigator of the host provides a set of methods to navigate through the application.
     */
    public ShellController getNavigator();
}
