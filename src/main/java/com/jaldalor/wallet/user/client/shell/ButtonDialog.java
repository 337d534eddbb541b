package com.jaldalor.wallet.user.client.shell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Class to dynamically show custom buttons to the user
 * Class is intentionally non final. 
 * 
 */
@SuppressLint("InflateParams") public class ButtonDialog extends ShellDialog {

	/**
	 * Current context
	 */
	protected Context context = null;

	/**
	 * Primary button
	 */
	protected Button positiveButton = null;

	/**
	 * Neutral button (shown in center)
	 */
	protected Button neutralButton = null;
	
	/**
	 * Cancel button
	 */
	protected Button negativeButton = null;

	/**
	 * Class constructor
	 * 
	 * @param context
	 *            Current application context
	 */
	public ButtonDialog(Context context) {
		// Uses the protected ShellDialog constructor, which only disables cancel on outside touch.
		super(context);
		// Kept for resolving button labels in the setters.
		this.context = context;

		// Inflate layout
		LayoutInflater inflater = this.getLayoutInflater();
		// The root is null because the view is attached through setView below, not by the
		// inflater.
		View view = inflater.inflate(R.layout.shell_stacked_buttons, null);

		// Grab the buttons from layout
		this.positiveButton = (Button) view.findViewById(R.id.button_positive);
		// All three buttons start hidden. Each becomes visible only when its setter is called.
		this.positiveButton.setVisibility(View.GONE);

		this.neutralButton = (Button) view.findViewById(R.id.button_neutral);
		this.neutralButton.setVisibility(View.GONE);

		this.negativeButton = (Button) view.findViewById(R.id.button_negative);
		this.negativeButton.setVisibility(View.GONE);

		// Set inflated view as this dialog's view
		this.setView(view);
	}

	/**
	 * Shows the button, sets its text and replaces any earlier listener. Calling a setter twice
	 * keeps only the last label and listener.
	 */
	private void bindButton(Button button, String label, View.OnClickListener listener) {
		button.setVisibility(View.VISIBLE);
		button.setText(label);
		button.setOnClickListener(listener);
	}

	/**
	 * Set the positive button action and label
	 * @param labelResId 
	 * 		String resource Id for the button label
	 * @param listener
	 *            Action to perform, represented by an OnClickListener
	 */
	public void setPositiveButton(int labelResId, View.OnClickListener listener) {
		// labelResId must be a valid string resource. Otherwise getString throws
		// Resources.NotFoundException.
		this.bindButton(this.positiveButton, this.context.getString(labelResId), listener);
	}

	/**
	 * Set the neutral button action and label
	 * @param labelResId 
	 * 		String resource Id for the button label
	 * @param listener
	 *            Action to perform, represented by an OnClickListener
	 */
	public void setNeutralButton(int labelResId, View.OnClickListener listener) {
		this.bindButton(this.neutralButton, this.context.getString(labelResId), listener);
	}

	/**
	 * Set the negative button action and label
	 * @param labelResId 
	 * 		String resource Id for the button label
	 * @param listener
	 *            Action to perform, represented by an OnClickListener
	 */
	public void setNegativeButton(int labelResId, View.OnClickListener listener) {
		this.bindButton(this.negativeButton, this.context.getString(labelResId), listener);
	}

}
