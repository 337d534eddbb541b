/*
 * Dismisses the issuer update dialog when run; dismissDialogOnUiThread posts it to the activity's
 * UI thread.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

class DismissDialogRunnable implements Runnable {

    DismissDialogRunnable(IssuerUpdateDialogFragment x){fragment = x;}
    final IssuerUpdateDialogFragment fragment;

    public void run() {
        fragment.dismiss();
    }
}
