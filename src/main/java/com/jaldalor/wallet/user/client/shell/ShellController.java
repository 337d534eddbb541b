/*
 * Full shell interface: dialogs, display and pattern checks, plus vibration, the Android context,
 * closing, connecting, and isSEApplicationAvailable for a byte-array aid.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.Context;

import com.jaldalor.wallet.user.client.WalletException;

public interface ShellController extends ShellDialogs, ShellDisplay, PatternVerifier {

	public void vibrate(int milliseconds);

	public Context getContext();

	public void close();

	public void connect() throws WalletException;

	public boolean isSEApplicationAvailable(byte[] aid) throws WalletException;

}
