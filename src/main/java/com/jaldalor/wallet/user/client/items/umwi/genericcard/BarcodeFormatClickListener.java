/*
 * Click handler for the barcode format control on the generic card edit view. It starts the format
 * lookup when a barcode number has been entered. Otherwise it shows a short toast about the
 * missing barcode.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.view.View;
import android.widget.Toast;

import com.jaldalor.wallet.user.client.wallegro.R;

class BarcodeFormatClickListener implements View.OnClickListener {

    /** The outer class. */
    final GenericCardEditView owner;

    /**
     * Constructs an instance of this callback.
     *
     * @param outer
     *          - the outer class
     */
    BarcodeFormatClickListener(final GenericCardEditView outer) {
        owner = outer;
    }

    @Override
    public void onClick(final View v) {
        // Only the length of the barcode text is checked, so any non-empty input starts the
        // lookup.
        if (owner.barcodeNumberEdit.getText().length() != 0) {
            owner.lookupBarcodeFormat();
        } else {
            Toast.makeText(owner.fragment.getActivity(),
                    R.string.umwi_generic_card_edit_no_barcode,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
