package com.jaldalor.wallet.user.client.items.sm.applauncher;

import com.jaldalor.wallet.user.client.shell.ShellController;
import com.jaldalor.wallet.user.client.items.base.Selectable;

/**
 * Implementation of a {@link Selectable} that launches the item and reports
 * failures to the user through a {@link LaunchCallback}.
 */
class LauncherClickAction implements Selectable
{
	// ---------
	// GLOBALS
	// ---------
	final SmwiAppLauncher launcher;
	
	LauncherClickAction(final SmwiAppLauncher launcher)
	{
		this.launcher = launcher;
	}
	
	/**
	 * Selecting starts the launch and always reports true; failures reach the user later through
	 * LaunchCallback, not through this return value.
	 */
	@Override
	public boolean isSelected()
	{
		final ShellController shell = launcher.getShell().getNavigator();
		launcher.launch(new LaunchCallback(this, shell));
		return true;
	}
}
