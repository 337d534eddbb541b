/*
 * Confirm-button handler that passes the PinView's entered PIN to its listener, when one is set.
 */
package com.jaldalor.designlibrary.view.pin;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final PinView pinView;

    ConfirmClickListener(final PinView pinView) {
        this.pinView = pinView;
    }

    @Override
    public void onClick(final View v) {
        if (this.pinView.confirmationListener != null) {
            this.pinView.confirmationListener.onConfirm(this.pinView.enteredPin);
        }

        // Runs even with no listener, so every confirm click resets the PIN and display.
        this.pinView.clear();
    }
}
