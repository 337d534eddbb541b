package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.zxing.BarcodeFormat;
import com.jaldalor.barcode.BarcodeFormats;

/**
 * Watches the barcode number field of the edit view. When the entered number can no longer be
 * written in the chosen barcode format, the format is reset, so that a valid one is picked again.
 */
class BarcodeTextWatcher implements TextWatcher {

    /** The owner edit view. */
    final GenericCardEditView owner;

    /**
     * Constructs an instance of the watcher.
     *
     * @param outer
     *          - the owner edit view
     */
    BarcodeTextWatcher(final GenericCardEditView outer) {
        owner = outer;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        final GenericCardItem vm = owner.getViewModel();
        final String format = vm.getBarcodeFormat();
        // An empty number clears the format in the view model itself.
        if (format == null || s.length() == 0) {
            return;
        }
        for (final BarcodeFormat valid : BarcodeFormats.getValidFormats(s.toString())) {
            if (valid.name().equals(format)) {
                return;
            }
        }
        vm.setBarcodeFormat(null);
    }
}
