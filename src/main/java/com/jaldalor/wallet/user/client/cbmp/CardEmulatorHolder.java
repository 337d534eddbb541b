/*
 * Keeps one shared holder of a PpseHandler, tied to the ShellController it was made for. Callers
 * ask getInstance with the current shell. The same shell, judged by equals, returns the same
 * holder. A different shell gets a new holder with a fresh PpseHandler, so any state in the old
 * handler is dropped.
 */
package com.jaldalor.wallet.user.client.cbmp;

import com.jaldalor.emv.apdu.ppse.PpseHandler;
import com.jaldalor.wallet.user.client.shell.ShellController;

public class CardEmulatorHolder {

    private static CardEmulatorHolder instance = null;
    private ShellController shell = null;
    private PpseHandler emulator = null;

    private CardEmulatorHolder(final ShellController shell) {

        if (shell == null) {
            throw new NullPointerException("shell");
        }
        this.shell = shell;

        emulator = new PpseHandler();
    }

    public static CardEmulatorHolder getInstance(final ShellController shell) {
        if (shell == null) {
            throw new NullPointerException("shell");
        }
        // For example, if shell A built the holder and shell B now asks, the holder for A is
        // replaced by one for B.
        if (instance == null || instance.getShell() == null || !(instance.getShell().equals(shell))) {
            instance = new CardEmulatorHolder(shell);
        }
        return instance;
    }

    private ShellController getShell() {
        return this.shell;
    }

    public PpseHandler getEmulator() {
        return this.emulator;
    }


}
