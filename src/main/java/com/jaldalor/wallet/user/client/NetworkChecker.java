package com.jaldalor.wallet.user.client;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Helper class that displays a network check confirmation
 * dialog for unsupported networks and checks network with user
 * confirmation. This dialog and task should be used for any shell network task
 * that involves user interaction (other than just entering loading state of
 * fragment or activity container or other GUI components)
 */
public class NetworkChecker {
	private Context context = null;
	/**
	 * Only the latest plain task is kept; cancelCheck without a fragment cancels that one.
	 */
	private AsyncTask<Void, Void, Void> networkCheckTask = null;

	/**
	 * Default constructor
	 * 
	 * @param context
	 *            Android context object
	 */
	public NetworkChecker(Context context) {
		if (null == context) {
			throw new NullPointerException("context");
		}
		this.context = context;
	}

	/**
	 * Creates a dialog based user interaction on server communication issues
	 * (such as no network available) and triggers the given
	 * asynchronous network check task
	 * 
	 * @param callback
	 *            Callback that provides methods to be invoked if an asynchronous
	 *            network check task has been finished
	 * @param fragment
	 *            Target fragment that requests the network check. Optional value if
	 *            called without fragment
	 * @param context
	 *            Context used for the dialogs
	 */
	private void dispatchNetworkCheck(final NetworkCallback callback, final BaseWalletFragment fragment,
			final Context context) {
		if (null == context) {
			throw new NullPointerException("context");
		}
		// NETWORK runs the check directly without a forced refresh. NO_NETWORK only offers a
		// cancel. Any other state asks the user first and then forces a refresh.
		NetworkState networkState = WalletApplication.getComponent(context).getNetworkState();
		if (networkState == NetworkState.NETWORK) {
			if (null == fragment) {
				runNetworkCheck(callback, false);
			}
			// Fragment check
			else {
				checkFragmentWithCallback(callback, fragment, false);
			}
		} else if (networkState == NetworkState.NO_NETWORK) {
			// The button click reports onCancel, and no check runs.
			ShellDialog.forConfirmation(context,
					context.getString(R.string.shell_dialog_communication_cannot_reach_server_message),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.onCancel();
						}
					}).show();
			// Network Unsupported
		} else {
			// An unsupported network runs the check only after user confirmation, with
			// forceRefresh true.
			ShellDialog shellDialog = ShellDialog.forActionButton(context, context
					.getString(R.string.shell_network_communication_network_unsupported_dialog_title), context
					.getString(R.string.shell_network_communication_network_unsupported_dialog_message), context
					.getString(R.string.shell_network_communication_network_unsupported_dialog_positive_button_label),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Go on
							if (null == fragment) {
								runNetworkCheck(callback, true);
							}
							// Fragment check
							else {
								checkFragmentWithCallback(callback, fragment, true);
							}
						}
					});
			// Dismissing the dialog reports onCancel instead of a result.
			shellDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					callback.onCancel();
				}
			});
			shellDialog.show();
		}
	}

	private void checkFragmentWithCallback(final NetworkCallback callback, final BaseWalletFragment fragment,
			final boolean forceRefresh) {
		if (null == fragment) {
			throw new NullPointerException("walletFragment");
		}
		// Queued on the fragment so that cancelOperations can stop it.
		fragment.enqueueOperation(new OperationPerformer() {
			/** Container for error objects */
			private WalletException error = null;

			@Override
			public Object performInBackground() {
				try {
					callback.checkNetwork(forceRefresh);
				} catch (WalletException e) {
					// A WalletException is kept and reported on the result side instead of being
					// thrown across threads.
					error = e;
				}
				return null;
			}

			@Override
			public void onOperationStart() {
				// Callbacks fire only while the fragment is active, so an inactive fragment gets
				// no onStart, onSuccess or onError.
				if (fragment.isFragmentActive()) {
					callback.onStart();
				}
			}

			@Override
			public void onOperationResult(Object result) {
				if (fragment.isFragmentActive()) {
					if (error == null) {
						callback.onSuccess();
					} else {
						callback.onError(error);
					}
				}
			}
		});
	}

	/**
	 * Runs the network check task with given callback and force refresh state
	 * 
	 * @param callback
	 *            Callback to deliver network check result
	 * @param forceRefresh
	 *            Set true to force refresh the network state
	 */
	private void runNetworkCheck(final NetworkCallback callback, final boolean forceRefresh) {
		/*
		 * Finally, start the network check task
		 */
		networkCheckTask = new AsyncTask<Void, Void, Void>() {
			/** Container for error objects */
			private WalletException error = null;

			/**
			 * Runs the network check in background
			 * 
			 * @param params
			 *            No parameters given
			 * @return No return objects
			 */
			protected Void runCheck(final Void... params) {
				// A null callback is tolerated here, although the public entry points reject it.
				if (null != callback) {
					try {
						callback.checkNetwork(forceRefresh);
					} catch (WalletException e) {
						error = e;
					}
				}
				return null;
			}

			/**
			 * Handle the return values of async check task here and notify
			 * callback.
			 * 
			 * @param result
			 *            Nothing is returned
			 */
			protected void deliverResult(final Void result) {
				/*
				 * Fire success or error event depending on error occurred
				 */
				if (null != callback) {
					// Success means no WalletException was caught during the check.
					if (error == null) {
						callback.onSuccess();
					} else {
						callback.onError(error);
					}
				}
			}

			@Override
			protected Void doInBackground(final Void... params) {
				return runCheck(params);
			}

			@Override
			protected void onPreExecute() {
				if (null != callback) {
					callback.onStart();
				}
			}

			@Override
			protected void onPostExecute(final Void result) {
				deliverResult(result);
			}
		};

		// The task is stored before it starts, so cancelCheck can reach it.
		networkCheckTask.execute(new Void[] {});
	}

	/**
	 * API to cancel any running asynchronous network task.
	 * 
	 * @param fragment
	 *            If network check must be canceled that has been requested by a
	 *            fragment, provide the fragment or leave null if no fragment
	 */
	public void cancelCheck(final BaseWalletFragment fragment) {
		// With a fragment, all of its queued operations are cancelled, not just this check, and
		// the plain task is left alone.
		if (null != fragment) {
			fragment.cancelOperations(true);
		} else if (null != networkCheckTask) {
			networkCheckTask.cancel(true);
		}
	}

	public void checkNetwork(final NetworkCallback callback) {
		if (callback == null) {
			throw new NullPointerException("networkCallback");
		}
		dispatchNetworkCheck(callback, null, context);
	}

	/**
	 * Creates a dialog based user interaction on server communication issues
	 * (such as no network available) and triggers shell asynchronous network
	 * check task for the fragment's activity context
	 * 
	 * @param callback
	 *            Callback that provides methods to be invoked if an asynchronous
	 *            network check task has been finished
	 * @param fragment
	 *            Target fragment that requests the network check
	 * @throws WalletException
	 *             Thrown if the fragment has no activity attached
	 */
	public void checkFragmentNetwork(final NetworkCallback callback, final BaseWalletFragment fragment)
			throws WalletException {
		if (callback == null) {
			throw new NullPointerException("networkCallback");
		}
		if (fragment == null) {
			throw new NullPointerException("walletFragment");
		}
		// The dialogs use the fragment's activity rather than the context stored in the
		// constructor.
		FragmentActivity activity = fragment.getActivity();
		if (activity == null) {
			throw new WalletException("Fragment has no activity attached");
		}
		dispatchNetworkCheck(callback, fragment, activity);
	}
}
