/*
 * Click handler for the details view's action button. Each click looks up the shell controller for
 * the fragment's activity and starts the launcher with a new ActionCallback bound to that shell.
 */
package com.jaldalor.wallet.user.client.items.sm.applauncher;

import android.view.View;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.shell.ShellController;

class ActionClickListener implements View.OnClickListener
{
	final AppLauncherDetailsView details;
	final SmwiAppLauncher launcher;
	
	ActionClickListener(final AppLauncherDetailsView details, final SmwiAppLauncher launcher)
	{
		this.details = details;
		this.launcher = launcher;
	}
	
	@Override
	public void onClick(final View v)
	{
		final ShellController shell = WalletApplication.getShellManager(details.getActivity());
		launcher.launch(new ActionCallback(this, shell));
	}
}
