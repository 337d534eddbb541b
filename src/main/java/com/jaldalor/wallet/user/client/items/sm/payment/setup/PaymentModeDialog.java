package com.jaldalor.wallet.user.client.items.sm.payment.setup;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Alert dialog for changing payment mode.
 */
public class PaymentModeDialog {

    /**
     * Creates alert dialog for changing payment mode.
     *
     * @param context                the context of the parent view
     * @param paymentModeChangedListener the listener that is used for payment mode changing
     * @return an instance of {@link AlertDialog}
     */
    public static AlertDialog createDialog(Context context, PaymentModeChangedListener paymentModeChangedListener) {
        // Both overloads reject nulls up front, so a missing listener fails here instead of on the
        // first tap in the dialog.
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (paymentModeChangedListener == null) {
            throw new NullPointerException("paymentModeChangedListener");
        }

        // A null mode leaves both radio buttons unchecked, so the first tap on either row notifies
        // the listener.
        return buildDialog(context, paymentModeChangedListener, null);
    }

    /**
     * Creates alert dialog for changing payment mode.
     *
     * @param context                the context of the parent view
     * @param paymentModeChangedListener the listener that is used for payment mode changing
     * @param currentPaymentMode         defines which payment mode was selected
     * @return an instance of {@link AlertDialog}
     */
    public static AlertDialog createDialog(Context context, PaymentModeChangedListener paymentModeChangedListener,
                                         PaymentMode currentPaymentMode) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (paymentModeChangedListener == null) {
            throw new NullPointerException("paymentModeChangedListener");
        }
        // Here a preselected mode is required; use the two-argument overload to open the dialog
        // with nothing checked.
        if (currentPaymentMode == null) {
            throw new NullPointerException("currentPaymentMode");
        }

        return buildDialog(context, paymentModeChangedListener, currentPaymentMode);
    }

    /*
     * Utilities.
     */

    private static AlertDialog buildDialog(Context context, PaymentModeChangedListener paymentModeChangedListener,
                                         PaymentMode currentPaymentMode) {

        // The dialog is created before the click listeners so that they can hold it and dismiss it
        // after a choice.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(context.getString(R.string.smwi_payment_card_payment_mode_dialog_title));

        // creating dialog controls and tuning up their operation
        View dialogContent = LayoutInflater.from(context).inflate(R.layout.smwi_payment_card_change_mode, null);
        // The casts assume the layout declares these ids with these view types; a wrong type
        // throws ClassCastException, and a missing id yields null and fails when the listener is
        // set.
        LinearLayout manualPaymentLayout = (LinearLayout) dialogContent.findViewById(R.id.payment_mode_dialog_layout_manual_payment);
        LinearLayout automaticPaymentLayout = (LinearLayout) dialogContent.findViewById(R.id.payment_mode_dialog_layout_automatic_payment);
        RadioButton manualPayment = (RadioButton) dialogContent.findViewById(R.id.payment_mode_dialog_radio_button_manual_payment);
        RadioButton automaticPayment = (RadioButton) dialogContent.findViewById(R.id.payment_mode_dialog_radio_button_automatic_payment);

        // choosing current payment mode
        if (currentPaymentMode != null) {
            switch (currentPaymentMode) {
                case MANUAL:
                    manualPayment.setChecked(true);
                    break;
                case AUTOMATIC:
                    automaticPayment.setChecked(true);
                    break;
                // Reached only if PaymentMode gains a constant without a case here.
                default:
                    throw new IllegalStateException("Unsupported payment mode");
            }
        }

        // initializing button layouts behavior
        manualPaymentLayout
                .setOnClickListener(new ManualModeClickListener(manualPayment, automaticPayment, paymentModeChangedListener, dialog));
        // Taps are handled on the row layouts, not on the radio buttons; the two listener
        // constructors take the buttons, dialog and listener in different orders.
        automaticPaymentLayout.setOnClickListener(new AutomaticModeClickListener(automaticPayment, manualPayment, dialog, paymentModeChangedListener));

        dialog.setView(dialogContent);

        return dialog;
    }
}
