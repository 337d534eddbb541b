/*
 * Dialog button handler that opens the system request to make this app's PaymentOffHostApduService
 * the default for the payment card-emulation category. It builds the change-default intent with
 * the component and category extras and starts it from the stored context.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class DefaultPaymentAppClickListener implements DialogInterface.OnClickListener {

    final SmwiPaymentCard card;
    final Context context;

    DefaultPaymentAppClickListener(SmwiPaymentCard card, Context context) {
        this.card = card;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent defaultIntent = new Intent();
        defaultIntent.setAction("android.nfc.cardemulation.action.ACTION_CHANGE_DEFAULT");
        defaultIntent.putExtra("component", new ComponentName(context, PaymentOffHostApduService.class));
        defaultIntent.putExtra("category", "payment");
        context.startActivity(defaultIntent);
    }
}
