/*
 * Owns one indeterminate ProgressDialog for an activity and shows or hides it by posting
 * ShowProgressTask and DismissProgressTask to that activity's UI thread, so callers on any thread
 * can use it. The dialog is built once in the constructor and reused by every show, which only
 * changes its message and cancel behaviour. isShowing reads the dialog's state directly.
 */
package com.jaldalor.wallet.user.client.shell;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ProgressBar;

import com.jaldalor.wallet.user.client.wallegro.R;

public class ProgressDialogHelper {

	ProgressDialog progressDialog = null;
	private Activity activity = null;

	@SuppressWarnings("unused")
	private ProgressDialogHelper() {
	}

	public ProgressDialogHelper(final Activity activity) {
		if (activity == null) {
			throw new NullPointerException("activity");
		}

		this.activity = activity;

		progressDialog = new ProgressDialog(activity);
		progressDialog.setIndeterminate(true);
		// Starts non-cancelable; ShowProgressTask makes it cancelable only when a cancel listener
		// is given.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle("");

		// On Lollipop and later, tint the progress wheel with the dialog accent color
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Drawable draw = new ProgressBar(activity).getIndeterminateDrawable();
			// getColor returns the default of -1 when the theme lacks dialogAccentColor, and in
			// that case the wheel keeps its default color.
			int color = activity.obtainStyledAttributes(new int[]{R.attr.dialogAccentColor}).getColor(0, -1);
			if (color != -1) {
				draw.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			}
			progressDialog.setIndeterminateDrawable(draw);
		}
	}

	/**
	 * Dismiss progress dialog.
	 */
	public void dismiss() {
		// The public constructor sets both fields, so this check fails only on an instance from
		// the private constructor.
		if (activity == null || progressDialog == null) {
			throw new IllegalStateException("Wrong usage of class.");
		}

		// runOnUiThread runs the task at once when called on the UI thread and queues it
		// otherwise.
		activity.runOnUiThread(new DismissProgressTask(this));
	}

	/**
	 * Show progress dialog with the given message.
	 */
	public void show(final String message, final DialogInterface.OnCancelListener cancelListener) {
		// A null message throws here, on the caller's thread, rather than later on the UI thread.
		if (message == null) {
			throw new NullPointerException("message");
		}
		if (activity == null || progressDialog == null) {
			throw new IllegalStateException("Wrong usage of class.");
		}

		// The cancel listener may be null, which makes the dialog non-cancelable.
		activity.runOnUiThread(new ShowProgressTask(this, cancelListener, message));
	}
	
	public boolean isShowing() {
		if (progressDialog == null) {
			return false;
		} else {
			return progressDialog.isShowing();
		}
	}

}
