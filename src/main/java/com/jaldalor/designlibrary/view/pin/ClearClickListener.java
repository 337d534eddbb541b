/*
 * Click handler that empties the owning PinView's entered PIN and refreshes its masked display and
 * buttons.
 */
package com.jaldalor.designlibrary.view.pin;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final PinView pinView;

    ClearClickListener(final PinView pinView) {
        this.pinView = pinView;
    }

    @Override
    public void onClick(final View v) {
        this.pinView.clear();
    }
}
