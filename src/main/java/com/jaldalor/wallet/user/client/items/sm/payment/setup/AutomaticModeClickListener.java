/*
 * Click handler for the automatic row of the payment mode dialog. If automatic is not already
 * checked, it checks it, unchecks manual and reports PaymentMode.AUTOMATIC; the dialog is
 * dismissed either way.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.setup;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;

final class AutomaticModeClickListener implements View.OnClickListener {

    final RadioButton manualPayment;
    final RadioButton automaticPayment;
    final AlertDialog dialog;
    final PaymentModeChangedListener paymentModeChangedListener;

    /**
     * Takes the automatic button first, the reverse of ManualModeClickListener's argument order.
     */
    AutomaticModeClickListener(RadioButton automaticPayment, RadioButton manualPayment, AlertDialog dialog, PaymentModeChangedListener paymentModeChangedListener) {
        this.manualPayment = manualPayment;
        this.automaticPayment = automaticPayment;
        this.dialog = dialog;
        this.paymentModeChangedListener = paymentModeChangedListener;
    }

    @Override
    public void onClick(final View v) {
        // Re-clicking the selected mode sends no event.
        if (!automaticPayment.isChecked()) {
            automaticPayment.setChecked(true);
            manualPayment.setChecked(false);
            dialog.dismiss();
            paymentModeChangedListener.onPaymentModeChanged(PaymentMode.AUTOMATIC);
        }
        dialog.dismiss();
    }
}
