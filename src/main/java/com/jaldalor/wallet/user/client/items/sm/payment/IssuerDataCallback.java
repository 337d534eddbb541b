/*
 * Receives the issuer response for a card in item mode. Each of the phone, website and message
 * fields that is present becomes a PaymentOption, then a PaymentMenuItem appended to the shared
 * list from CardLoadTask. The collected list is then shown on the item. On error the list is shown
 * as it stands, holding any entries from the options string.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.Intent;

import com.jaldalor.payment.core.model.PaymentResponse;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.NamedResourceId;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.List;

class IssuerDataCallback implements LocationCallback {
	
	final CardLoadTask owner;
	final List issuerOptions;
	final String cardId;
	final NamedResourceId issuerImageId;
	
	IssuerDataCallback(CardLoadTask owner, List issuerOptions, String cardId, NamedResourceId issuerImageId) {
		this.owner = owner;
		this.issuerOptions = issuerOptions;
		this.cardId = cardId;
		this.issuerImageId = issuerImageId;
	}

	@Override
	public void onSuccess(Object result) {
		// If the item's fragment is no longer active, nothing is added or shown.
		if (owner.item.isFragmentActive()) {
			// A result of another type adds nothing, but the options already collected are still
			// shown.
			if (result instanceof PaymentResponse) {
				PaymentResponse data = (PaymentResponse) result;
				if (data.getPhone() != null) {
					PaymentOption option = DataReader.createOption(
						owner.item.getString(R.string.smwi_payment_card_issuer_data_phone_title), data.getPhone(), 
						Intent.ACTION_CALL);
					issuerOptions.add(
						new PaymentMenuItem(option.getHeader(), option.getText(), option.getIconResId(), 
						option.getIntent(), option.describe(owner.item.getActivity())));
				}
				if (data.getWebsite() != null) {
					PaymentOption option = DataReader.createOption(
						owner.item.getString(R.string.smwi_payment_card_issuer_data_website_title), data.getWebsite(),
						Intent.ACTION_VIEW);
					issuerOptions.add(
						new PaymentMenuItem(option.getHeader(), option.getText(), option.getIconResId(), 
						option.getIntent(), option.describe(owner.item.getActivity())));
				}
				if (data.getMessage() != null) {
					PaymentOption option = DataReader.createOption(
						owner.item.getString(R.string.smwi_payment_card_issuer_data_message_title), data.getMessage(),
						null);
					issuerOptions.add(
						new PaymentMenuItem(option.getHeader(), option.getText(), option.getIconResId(), 
						option.getIntent(), option.describe(owner.item.getActivity())));
				}
			}
			owner.item.showIssuerData(cardId, issuerImageId, issuerOptions);
		}
	}

	@Override
	public void onError(WalletException cause) {
		// Unlike onSuccess, this shows the data without checking that the fragment is active.
		owner.item.showIssuerData(cardId, issuerImageId, issuerOptions);
	}
}
