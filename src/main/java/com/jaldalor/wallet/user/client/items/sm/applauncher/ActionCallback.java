/*
 * Receives the outcome of a launch started from the details view's action button. On error it
 * refreshes the shell's loading state and shows a "not executable" toast. On success it hands the
 * intents to the shell, and shows the same toast if no activity could be started.
 */
package com.jaldalor.wallet.user.client.items.sm.applauncher;

import android.content.Intent;
import android.widget.Toast;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.shell.ShellController;

class ActionCallback implements LocationCallback
{
	final ActionClickListener listener;
	final ShellController shell;
	
	ActionCallback(final ActionClickListener listener, final ShellController shell)
	{
		this.listener = listener;
		this.shell = shell;
	}
	
	@Override
	public void onError(final WalletException exception)
	{
		shell.refreshLoading();
		Toast.makeText(shell.getContext(), com.jaldalor.wallet.user.client.wallegro.R.string.shell_message_action_not_executable, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(final Object result)
	{
		// SmwiAppLauncher.launch passes the output of its parseIntents here, which is null when
		// the XML is null or cannot be parsed.
		if(!shell.startFirstResolvableActivity((Intent[])result))
			Toast.makeText(shell.getContext(), com.jaldalor.wallet.user.client.wallegro.R.string.shell_message_action_not_executable, Toast.LENGTH_LONG).show();
	}
}
