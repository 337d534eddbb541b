/*
 * Click handler for the manual row of the payment mode dialog. When manual is not yet checked, it
 * checks it, clears automatic and reports PaymentMode.MANUAL, then dismisses the dialog in every
 * case.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.setup;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;

final class ManualModeClickListener implements View.OnClickListener {

    final RadioButton manualPayment;
    final RadioButton automaticPayment;
    final PaymentModeChangedListener paymentModeChangedListener;
    final AlertDialog dialog;

    /**
     * Takes the manual button first and the dialog last, unlike AutomaticModeClickListener.
     */
    ManualModeClickListener(RadioButton manualPayment, RadioButton automaticPayment, PaymentModeChangedListener paymentModeChangedListener, AlertDialog dialog) {
        this.manualPayment = manualPayment;
        this.automaticPayment = automaticPayment;
        this.paymentModeChangedListener = paymentModeChangedListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Clicking the current mode only closes the dialog.
        if (!manualPayment.isChecked()) {
            manualPayment.setChecked(true);
            automaticPayment.setChecked(false);
            paymentModeChangedListener.onPaymentModeChanged(PaymentMode.MANUAL);
        }
        dialog.dismiss();
    }
}
