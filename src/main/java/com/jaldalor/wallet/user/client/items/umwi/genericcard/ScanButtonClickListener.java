package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jaldalor.logging.Logger;

/**
 * The click listener to the "scan barcode" button on the edit view. It hides the soft keyboard and then opens the barcode scan
 * view.
 *
 */
class ScanButtonClickListener implements View.OnClickListener {

    /** The owner edit view. */
    final GenericCardEditView owner;

    /** The view whose window token is used for hiding the soft keyboard. */
    final View anchorView;

    /**
     * Constructs an instance of the listener.
     *
     * @param anEditView
     *            - the owner edit view
     *
     * @param anAnchor
     *            - the anchor view, usually the root view
     */
    ScanButtonClickListener(final GenericCardEditView anEditView, final View anAnchor) {
        owner = anEditView;
        anchorView = anAnchor;
    }

    @Override
    public void onClick(final View button) {
        // first phase: hide the soft keyboard if this view is about to start the barcode scan.
        final InputMethodManager imm = (InputMethodManager) anchorView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The anchor's window token identifies the window whose keyboard is hidden. The call does
        // not wait for the result receiver.
        imm.hideSoftInputFromWindow(anchorView.getApplicationWindowToken(),
                0,
                new HideKeyboardResultReceiver(this, null));

        // short pause after hiding the keyboard
        try {
            // Gives the keyboard 150 ms to close before the scan fragment is shown. An interrupt
            // is only logged, and the scan still starts.
            Thread.sleep(150L);
        } catch (InterruptedException e) {
            Logger.errorWithCause(getClass().getSimpleName(), "Thread interrupted", e);
        }

        // second phase: start the barcode scan
        owner.fragment.getWalletActivity().showFragment(new GenericCardBarcodeScanFragment(),
                true,
                GenericCardBarcodeScanFragment.class.getSimpleName(),
                true);
    }
}
