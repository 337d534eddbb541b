package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Runs the no-card-data payment once the engine is ready; on failure it dismisses the loader and
 * shows a no-access message.
 */
class StartPaymentResultCallback implements PaymentCardOperationCallback {
	final StartPaymentCallback parent;

	StartPaymentResultCallback(StartPaymentCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onError(GatewayException error) {
		parent.card.dismissLoader();
		parent.card.getShell().getNavigator()
				.showMessage(R.string.smwi_payment_card_error_no_access_description, (DialogInterface.OnClickListener) null);
	}

	@Override
	public void onEngineReady(final CardAccess cardAccess) throws GatewayException {
		// Unlike PaymentStepCallback, no card data or key is sent, only the two handlers.
		cardAccess.transferData(parent.card.pinHandler, parent.card.deviceHandler);
	}
}
