/*
 * When focus leaves the name field, this clears its error mark and re-runs validation in the
 * background. Any errors come back to the view through observers and ModelUpdateRunnable.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.view.View;
import android.widget.TextView;

public class NameFocusListener implements View.OnFocusChangeListener {

    final ItemEditView view;
    
    NameFocusListener(ItemEditView view) {
        this.view = view;
    }
    
    @Override
    public void onFocusChange(View focusedView, boolean hasFocus) {
        if (!hasFocus) {
            if (focusedView instanceof TextView) {
                ((TextView)focusedView).setError(null);
            }
            view.itemViewModel.validateAsync();
        }
    }
}
