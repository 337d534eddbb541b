/*
 * Completion callback for a card operation that brings back the card layout screen. On error and
 * on success alike it hides the data scroll view and the progress bar and shows the card layout
 * scroll view, so the user lands on the same view whatever the result.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

class CardOperationListener implements LocationCallback {

    CardOperationListener(PaymentCardDetailsFragment x){fragment = x;}
    final PaymentCardDetailsFragment fragment;
    
    @Override
    public void onError(WalletException e) {

        fragment.dataScrollView.setVisibility(View.GONE);
        fragment.cardLayoutScrollView.setVisibility(View.VISIBLE);
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object obj) {

        fragment.dataScrollView.setVisibility(View.GONE);
        fragment.cardLayoutScrollView.setVisibility(View.VISIBLE);
        fragment.progressBar.setVisibility(View.GONE);
    }

}
