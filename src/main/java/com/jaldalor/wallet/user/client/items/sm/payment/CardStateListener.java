/*
 * Reacts to a security requirement being switched on or off. It copies every security option of
 * the settings fragment and sets the enabled flag only on copies in the same family (acknowledge
 * or PIN) as this listener's requirement. It then submits the whole copied list to the fragment's
 * card, and CardStateCallback handles the result.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import java.util.ArrayList;
import java.util.List;

class CardStateListener implements RequirementListener {

	final PaymentCardSettingsFragment item;

	final PaymentRequirements card;


	CardStateListener(PaymentCardSettingsFragment item, PaymentRequirements card) {
		super();
		this.item = item;
		this.card = card;
	}

	@Override
	public void onRequirementChanged(boolean enabled) {
		boolean checkAck = false;
		boolean checkPin = false;
		List<PaymentRequirements> options = new ArrayList<PaymentRequirements>();

		RequirementType requirementType = card.getRequirementType();

		// Enable/Disable According to main selection
		switch (requirementType) {
		// Both currency variants map to one family, so toggling a PIN requirement sets both PIN
		// options and leaves acknowledge options as they were copied.
		case ACK_ALWAYS_REQUIRED_IF_CURRENCY_NOT_PROVIDED:
		case ACK_ALWAYS_REQUIRED_IF_CURRENCY_PROVIDED:
			checkAck = true;
			break;
		case PIN_ALWAYS_REQUIRED_IF_CURRENCY_NOT_PROVIDED:
		case PIN_ALWAYS_REQUIRED_IF_CURRENCY_PROVIDED:
			checkPin = true;
			break;
		// Any other requirement type leaves both flags false, so the loop below copies every
		// option without changing it.
		default:
			break;
		}

		for (PaymentRequirements securityOption : (List<PaymentRequirements>) item.securityOptions) {
			PaymentRequirements copyItem = securityOption.copy();

			switch (securityOption.getRequirementType()) {
			case ACK_ALWAYS_REQUIRED_IF_CURRENCY_NOT_PROVIDED:
			case ACK_ALWAYS_REQUIRED_IF_CURRENCY_PROVIDED:
				if (checkAck) {
					copyItem.setEnabled(enabled);
				}
				break;
			case PIN_ALWAYS_REQUIRED_IF_CURRENCY_NOT_PROVIDED:
			case PIN_ALWAYS_REQUIRED_IF_CURRENCY_PROVIDED:
				if (checkPin) {
					copyItem.setEnabled(enabled);
				}
				break;
			default:
				break;
			}
			options.add(copyItem);
		}
		item.card.setPaymentOptions(options, new CardStateCallback(this));
	}
}
