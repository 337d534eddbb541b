package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import com.jaldalor.wallet.user.client.items.crop.NameCallback;

/**
 * The callback listener which gets notified when the barcode number should be updated.
 *
 */
class GenericCardBarcodeListener implements NameCallback {

    /** The outer class. */
    final GenericCardEditView owner;

    /** The view model. */
    final GenericCardItem model;

    /**
     * Constructs an instance of this callback.
     *
     * @param outer
     *          - the outer class
     *
     * @param viewModel
     *          - the view model
     */
    GenericCardBarcodeListener(final GenericCardEditView outer, final GenericCardItem viewModel) {
        owner = outer;
        model = viewModel;
    }

    /**
     * Every edit to the number resets the format view: it stops taking focus in touch mode and its
     * error is cleared, and only then is the new number stored.
     */
    @Override
    public void onNameChanged(final String name) {
        owner.barcodeFormatView.setFocusableInTouchMode(false);
        owner.barcodeFormatView.setError(null);
        model.setBarcodeNumber(name);
    }
}
