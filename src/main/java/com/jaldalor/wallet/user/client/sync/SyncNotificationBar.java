/*
 * Shows the synchronization status in a bar with a progress bar, a message and one action button,
 * and reports each visibility change to an optional SyncVisibilityListener. createView must run
 * first to bind the views; attach then registers the bar as observer of the client instance, and
 * statuses reach handleSyncStatus through update or showCurrentStatus. Each state writes a tag
 * onto the action button, and BarActionClickListener reads that tag to call the matching
 * on...Clicked method. detach hides the bar and unregisters it.
 */
package com.jaldalor.wallet.user.client.sync;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.NetworkChecker;
import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.items.cache.ItemStore;
import com.jaldalor.wallet.user.client.shell.components.SetValueDialogFragment;
import com.jaldalor.wallet.user.client.conflict.ConflictListFragment;
import com.jaldalor.wallet.user.client.j.request.EmptyRequest;
import com.jaldalor.wallet.user.client.j.request.KeyRequest;
import com.jaldalor.wallet.user.client.j.request.Request;
import com.jaldalor.wallet.user.client.j.request.ValueRequest;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Observable;
import java.util.Observer;

/**
 * The bar that gets displayed on top of the main activity as soon as synchronization occurs.
 */
public class SyncNotificationBar implements Observer {

	/**
	 * Line limit used for both the message text and the action button label.
	 */
	private static final int maxLines = 2;
	/**
	 * These tag values must match the strings BarActionClickListener compares against, or its
	 * onClick throws.
	 */
	private static final String tagStartSync = "startSync";
	private static final String tagSetPassword = "setPassword";
	private static final String tagResolveConflict = "resolveConflict";
	private static final String tagCancelSync = "cancelSync";
	
	private RelativeLayout barView = null;
	private ProgressBar progressBar = null;
	private TextView messageView = null;
	/**
	 * Package-private so BarActionClickListener can read the tag set by showAction.
	 */
	TextView actionButton = null;
	WalletActivity activity = null;
	/**
	 * Set by createView and attach, cleared by detach; while false, handleSyncStatus ignores every
	 * status.
	 */
	private boolean attached = false;
	/**
	 * Replaced by each onSetPasswordClicked and read by PasswordButtonClickListener when the
	 * dialog's button is pressed.
	 */
	SetValueDialogFragment passwordDialog = null;
	private SyncVisibilityListener listener = null;
	private int barHeight = 0;

	public SyncNotificationBar(WalletActivity activity) {
		if (activity == null) {
			throw new NullPointerException("view");
		}
		this.activity = activity;
	}
	
	/**
	 * Rejects zero or negative ids before looking up the string, then writes it to the message
	 * view.
	 */
	private void showMessageResource(int resId) {
		if (resId <= 0) {
			throw new IllegalArgumentException("message id invalid");
		}
		showText(activity.getString(resId));
	}

	/**
	 * Maps a status onto the bar: EmptyRequest means outdated, ValueRequest a running sync of its
	 * SyncType, KeyRequest a finished sync with its SyncOutcome; anything else, null included,
	 * hides the bar.
	 */
	void handleSyncStatus(Request status) {
		if (!attached) {
			return;
		}
		if (status instanceof EmptyRequest) {
			showOutdatedState();
		} else if (status instanceof ValueRequest) { // SYNCHRONIZING
			final ValueRequest valueReq = (ValueRequest) status;
			final SyncType value = valueReq.getValue();
			switch (value) {
			case WALLET_ITEMS_UPDATE:
				showMessageResource(R.string.shell_wallet_synchronization_notification_wallet_items_update_in_progress);
				break;
			case USER_PROFILE_UPDATE:
				showMessageResource(R.string.shell_wallet_synchronization_notification_user_profile_update_in_progress);
				break;
			case WALLET_ITEMS_UPLOAD:
				showMessageResource(R.string.shell_wallet_synchronization_notification_wallet_items_upload_in_progress);
				break;
			// Types without their own message, such as NAVIGATION_GROUPS_UPDATE, show the generic
			// running text.
			default:
				showMessageResource(R.string.shell_wallet_synchronization_notification_running);
				break;
			}
			// While a sync runs, the only action offered is cancelling, and the progress bar stays
			// visible.
			showAction(tagCancelSync, R.string.shell_wallet_synchronization_notification_action_button_cancel_synchronization);
			setProgressVisible(true);
			setBarVisible(true);
		} else if (status instanceof KeyRequest) {
			final KeyRequest keyStatus = (KeyRequest) status;
			final SyncOutcome key = keyStatus.getKey();
			// A successful outcome hides the bar; every other outcome, null included, goes to
			// showOutcome.
			if (key == SyncOutcome.SUCCESS) {
				setBarVisible(false);
				return;
			} else {
				showOutcome(key);
			}
		} else {
			setBarVisible(false);
		}

	}

	private void showOutcome(SyncOutcome key) {
		// Shown first, so the conflict branches that hide the bar notify the listener twice, first
		// visible and then hidden.
		setBarVisible(true);
		// A null outcome is shown like CANCELED, with a sync-now action.
		if (key == null) {
			setProgressVisible(false);
			showMessageResource(R.string.shell_wallet_synchronization_notification_outdated_delayed);
			showAction(tagStartSync, R.string.shell_wallet_synchronization_notification_action_button_sync_now);
			return;
		}
		switch (key) {
		case CANCELED:
			setProgressVisible(false);
			showMessageResource(R.string.shell_wallet_synchronization_notification_outdated_delayed);
			showAction(tagStartSync, R.string.shell_wallet_synchronization_notification_action_button_sync_now);
			break;
		// These two outcomes reach the same sync-now state as CANCELED.
		case NO_VALID_NETWORK:
		case CONCURRENCY:
			setProgressVisible(false);
			showAction(tagStartSync, R.string.shell_wallet_synchronization_notification_action_button_sync_now);
			showMessageResource(R.string.shell_wallet_synchronization_notification_outdated_delayed);
			break;
		case CONFLICTS:
			final ItemStore store = WalletApplication.getItemStore(activity);
			// Without an item store, or if reading its conflicts throws, there is nothing to
			// resolve and the bar is hidden.
			if (store == null) {
				setBarVisible(false);
				return;
			}
			int size = 0;
			try {
				size = store.getConflicts().size();
			} catch (Exception e) {
				setBarVisible(false);
				return;
			}
			// Zero conflicts also hides the bar; one conflict picks the singular string, while for
			// example three pick the plural string formatted with 3.
			if (size > 0) {
				setProgressVisible(false);
				showAction(tagResolveConflict, R.string.shell_wallet_synchronization_notification_action_button_resolve_conflicts);
				String text;
				if (size == 1) { // depending on the number one string is used or
									// another
					text = activity
							.getString(R.string.shell_wallet_synchronization_notification_message_finished_with_conflicts_singular);
				} else {
					text = activity.getString(R.string.shell_wallet_synchronization_notification_message_finished_with_conflicts_plural, size);
				}
				showText(text);
			} else {
				setBarVisible(false);
			}
			break;
		// Offers the set-password action, which opens the password dialog through
		// onSetPasswordClicked.
		case INVALID_CREDENTIALS:
			setProgressVisible(false);
			showAction(tagSetPassword, R.string.shell_wallet_synchronization_notification_action_button_invalid_credentials);
			showMessageResource(R.string.shell_wallet_synchronization_notification_message_invalid_credentials);
			break;
		// OTHER and any further outcome show the server error with a retry action that uses the
		// start-sync tag.
		default:
			setProgressVisible(false);
			showAction(tagStartSync, R.string.shell_wallet_synchronization_notification_action_button_retry);
			showMessageResource(R.string.shell_wallet_synchronization_notification_message_server_error);
			break;
		}

	}

	/**
	 * Each call builds a new NetworkChecker and SetPasswordCallback, so every retry runs a full
	 * network check and password change with the given dialog.
	 */
	void showPasswordDialog(SetValueDialogFragment password) {
		if (password == null) {
			throw new NullPointerException("passwordDialog");
		}
		NetworkChecker entity = new NetworkChecker(activity);
		entity.checkNetwork(new SetPasswordCallback(this, password));
	}


	/**
	 * Null text is rejected; the full text and maxLines go to AppUtils.setTruncatedText for the
	 * message view.
	 */
	private void showText(String text) {
		if (text == null) {
			throw new NullPointerException("message");
		}
		AppUtils.setTruncatedText(text, text.length(), messageView, maxLines);
	}

	/**
	 * The tag written here decides what the next click on the action button does.
	 */
	private void showAction(String tag, int actionResId) {
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setTag(tag);
		setMessageResource(actionResId);
	}

	/**
	 * Notifies the listener on every call, even when the visibility does not change.
	 */
	private synchronized void setBarVisible(boolean visible) {
		if (visible) {
			barView.setVisibility(View.VISIBLE);
		} else {
			barView.setVisibility(View.GONE);
		}
		if (listener != null) {
			listener.onVisibilityChanged(visible);
		}
	}

	/**
	 * Writes the looked-up string into the action button, not the message view.
	 */
	private void setMessageResource(int resId) {
		if (resId <= 0) {
			throw new IllegalArgumentException("message id invalid");
		}
		String message = activity.getString(resId);
		AppUtils.setTruncatedText(message, message.length(), actionButton, maxLines);
	}
	
	private void setProgressVisible(boolean visible) {
		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	final void onSyncNowClicked() {
		WalletApplication.getComponent(activity).checkNetworkAndSync(activity, true);
	}
	
	/**
	 * After clearing the session the bar keeps showing progress with a cancel message until the
	 * next status replaces it.
	 */
	final void onCancelClicked() {
		WalletApplication.getComponent(activity).clearSession(activity);
		showCancelInProgress();
	}

	final void onSetPasswordClicked() {
		passwordDialog = SetValueDialogFragment.newInstance(R.string.shell_user_credentials_set_password_dialog_title,
				R.string.shell_user_credentials_set_password_dialog_button,
				R.string.shell_user_credentials_set_password_dialog_lbl_password_hint, true, null, 
				new PasswordButtonClickListener(this), null);
		passwordDialog.show(activity.getSupportFragmentManager(), SetValueDialogFragment.class.getSimpleName());
	}

	final void onResolveConflictClicked() {
		ConflictListFragment fragment = new ConflictListFragment();
		activity.showFragment(fragment, true, fragment.getClass().getSimpleName(), true);
	}

	/**
	 * Used for an EmptyRequest: progress is shown and the action button hidden, so nothing can be
	 * clicked.
	 */
	private void showOutdatedState() {
		setBarVisible(true);
		setProgressVisible(true);
		showMessageResource(R.string.shell_wallet_synchronization_notification_outdated);
		actionButton.setVisibility(View.GONE);
	}

	private void showCancelInProgress() {
		actionButton.setVisibility(View.GONE);
		setProgressVisible(true);
		showMessageResource(R.string.shell_wallet_synchronization_notification_cancel_in_progress);
	}


	/**
	 * Also marks the bar attached, so statuses from the observed client instance are shown.
	 */
	public void attach() {
		attached = true;
		WalletApplication.getClientInstance(activity).addObserver(this);
	}
	
	public void setListener(SyncVisibilityListener listener) {
		this.listener = listener;
	}

	/**
	 * Hides the bar, which notifies the listener, then stops handling statuses and unregisters
	 * from the client instance.
	 */
	public void detach() {
		setBarVisible(false); // this will notify about invisible state
		attached = false;
		WalletApplication.getClientInstance(activity).deleteObserver(this);
	}
	
	/**
	 * Returns the bar height.
	 * <p>
	 * The height is only valid after {@link #createView(View)} has been called.
	 * </p>
	 * @return the bars height in pixels; may be zero
	 */
	public int getBarHeight() {
		return barHeight;
	}


	/**
	 * Looks up the view resources and initializes the attached view accordingly.
	 * @param view a view containing the bar
	 */
	public void createView(View view) {
		// All four views must exist inside the given view, otherwise an IllegalArgumentException
		// is thrown before any listener is set.
		if (view == null) {
			throw new NullPointerException("context");
		}
		
		barView = (RelativeLayout) view.findViewById(R.id.notification_bar);
		progressBar = (ProgressBar) view.findViewById(R.id.notification_bar_progress);
		messageView = (TextView) view.findViewById(R.id.notification_bar_text);
		actionButton = (TextView) view.findViewById(R.id.notification_bar_action_button);
		
		//check if view has all required properties
		if (barView == null || messageView == null || actionButton == null || progressBar == null) {
			throw new IllegalArgumentException("View does not provide needed layout");
		}

		// set clicklistener
		actionButton.setOnClickListener(new BarActionClickListener(this));
		barView.setOnClickListener(new BarClickListener(this));

		// measure the bar to know its height before it gets hidden
		barView.measure(0, 0);
		// measure(0, 0) passes UNSPECIFIED specs, so this is the bar's natural height, taken
		// before setBarVisible hides it.
		barHeight = barView.getMeasuredHeight();
		setBarVisible(false); // set invisible
		
		// Marks the bar attached without registering an observer, so showCurrentStatus works even
		// before attach.
		attached = true;

	}

	/**
	 * Queries the current synchronization status and shows it on the UI thread.
	 */
	public void showCurrentStatus() {
		// The status is read on the calling thread; only its handling is moved to the UI thread.
		Request status = WalletApplication.getClientInstance(activity).getStatus();
		activity.runOnUiThread(new StatusUpdateRunnable(this, status));
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only Request data from a SyncManager is handled; java.util.Observable delivers it on the
		// thread that notifies, not necessarily the UI thread.
		if (observable instanceof SyncManager && data instanceof Request) {
			handleSyncStatus((Request) data);
		}
	}
}
