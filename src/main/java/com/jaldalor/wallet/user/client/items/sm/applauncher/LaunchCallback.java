package com.jaldalor.wallet.user.client.items.sm.applauncher;

import android.content.Intent;
import android.widget.Toast;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.shell.ShellController;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Result of the launch of a collection of {@link Intent}s. It will
 * take the result and if unsuccessful, will inform about it to the
 * user through the {@link Toast} messaging system.
 */
class LaunchCallback implements LocationCallback
{
	// ---------
	// FINALS
	// ---------
	final ShellController shell;
	final LauncherClickAction action;
	
	LaunchCallback(final LauncherClickAction action, final ShellController shell)
	{
		this.action = action;
		this.shell = shell;
	}

	@Override
	public void onError(final WalletException exception)
	{
		// Hides progress and shows a long toast; the exception itself is not shown to the user.
		shell.refreshLoading();
		Toast.makeText(shell.getContext(), R.string.shell_message_action_not_executable, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(final Object result)
	{
		// The result is cast to Intent[], so any other type throws ClassCastException. A false
		// return from startIntents shows the same message as onError.
		if(!shell.startFirstResolvableActivity((Intent[])result))
			Toast.makeText(shell.getContext(), R.string.shell_message_action_not_executable, Toast.LENGTH_LONG).show();
	}
}
