/*
 * ShellHost whose navigator is the ShellController that WalletApplication.getShellManager returns
 * for the stored context.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.Context;

import com.jaldalor.wallet.user.client.WalletApplication;

public class WalletControllerFactory implements ShellHost {

	Context context;

	public WalletControllerFactory(Context context) {
		this.context = context;
	}

	@Override
	public ShellController getNavigator() {
		// It is looked up again on every call rather than cached.
		return WalletApplication.getShellManager(context);
	}

}
