/*
 * Runs the intent behind one extra action button that showAdditionalButtons builds. A tap first
 * checks whether any activity can resolve the intent against the wallet activity. Only then is the
 * intent started, so startActivity is never given an intent nothing can handle. Otherwise a long
 * toast reports that the action cannot be run.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;
import android.widget.Toast;

import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.wallegro.R;

class AdditionalButtonClickListener implements View.OnClickListener {
    final SmwiPaymentCardFragment fragment;
    final LabeledIntent labeledIntent;

    AdditionalButtonClickListener(SmwiPaymentCardFragment fragment, LabeledIntent labeledIntent) {
        this.fragment = fragment;
        this.labeledIntent = labeledIntent;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isIntentResolvable(labeledIntent.getIntent(), fragment.getWalletActivity())) {
            fragment.startActivity(labeledIntent.getIntent());
        } else {
            Toast.makeText(fragment.getActivity(), R.string.shell_message_action_not_executable, Toast.LENGTH_LONG).show();
        }
    }
}
