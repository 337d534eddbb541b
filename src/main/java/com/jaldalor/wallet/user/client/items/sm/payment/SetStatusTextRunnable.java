/*
 * Sets the dialog's status text to the string captured at construction; showStatus posts it so the
 * view changes on the UI thread.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

class SetStatusTextRunnable implements Runnable {

    SetStatusTextRunnable(IssuerUpdateDialogFragment x, String y) {fragment = x; text = y;}
    final IssuerUpdateDialogFragment fragment;
    final String text;
    
    public void run() {
        fragment.statusText.setText(text);
    }
}
