/*
 * Digit-button handler that appends the tapped button's label text to the PinView's PIN and
 * redraws the masked display.
 */
package com.jaldalor.designlibrary.view.pin;

import android.view.View;
import android.widget.TextView;

class DigitClickListener implements View.OnClickListener {
    final PinView pinView;
    final TextView labelView;

    DigitClickListener(final PinView pinView, final TextView labelView) {
        this.pinView = pinView;
        this.labelView = labelView;
    }

    @Override
    public void onClick(final View v) {
        // With a maximum of 4 and four digits entered, further taps add nothing but still refresh
        // the display.
        if (this.pinView.enteredPin.length() < this.pinView.maxPinLength) {
            this.pinView.enteredPin += this.labelView.getText();
        }

        this.pinView.updateDisplay();
    }
}
