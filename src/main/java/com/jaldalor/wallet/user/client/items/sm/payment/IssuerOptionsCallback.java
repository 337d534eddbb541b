/*
 * Receives the issuer options string in item mode, parses it into PaymentOptions and appends them
 * as PaymentMenuItems to the shared list. It then continues the chain through
 * CardLoadTask.requestIssuerData.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.NamedResourceId;
import com.jaldalor.wallet.user.client.stringcache.StringCallback;

import java.util.List;

class IssuerOptionsCallback implements StringCallback {
	
	final CardLoadTask owner;
	final List issuerOptions;
	final SmwiPaymentCard card;
	final String creditCardId;
	final NamedResourceId ironBankId;
	
	IssuerOptionsCallback(CardLoadTask owner, List issuerOptions, SmwiPaymentCard card, String creditCardId, NamedResourceId ironBankId) {
		this.owner = owner;
		this.issuerOptions = issuerOptions;
		this.card = card;
		this.creditCardId = creditCardId;
		this.ironBankId = ironBankId;
	}
	
	@Override
	public void onStringLoaded(String value) {
		// When the fragment is inactive the chain stops here and the issuer request is never made.
		if (owner.item.isFragmentActive()) {
			try {
				for (PaymentOption option : (List<PaymentOption>) DataReader.parseIssuerData(value)) {
					issuerOptions.add(
						new PaymentMenuItem(option.getHeader(), option.getText(), option.getIconResId(), option.getIntent(),
						option.describe(owner.item.getActivity())));
				}
			} 
			catch (WalletException cause) {
				Logger.errorWithCause(owner.item.getLogTag(), "Failed to get issuer options", cause);
			}
			finally {
				// Runs even after a parse failure, so the issuer response is still requested with
				// whatever options were added.
				owner.requestIssuerData(card, issuerOptions, creditCardId, ironBankId);
			}
		}
	}
}
