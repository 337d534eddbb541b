package com.jaldalor.wallet.user.client;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Show keyboard runnable with a small delay after focusing the field.
 * 
 */
class ShowKeyboardRunnable implements Runnable {
    
    final BaseWalletFragment fragment;
    final EditText editText;

    /**
     * Constructor.
     * @param fragment The wallet fragment
     * @param editText The edit text which should be focused
     */
    ShowKeyboardRunnable(final BaseWalletFragment fragment, final EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void run() {
        // Runs 100 ms after posting, so the fragment may be gone by then. Being active also
        // guarantees that k() is non-null here.
        if (fragment.isFragmentActive()) {
            final InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

}
