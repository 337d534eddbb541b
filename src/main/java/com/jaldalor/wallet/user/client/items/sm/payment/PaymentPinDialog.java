/*
 * Builds the non-cancelable PIN entry dialog for a payment card. onCreateDialog first looks up the
 * card in the item repository, then reads a TapHistoryItem from the arguments. From that item it
 * fills the card-info and tap-info views: security word, amount, transaction type, location,
 * remaining tries and an optional error. The PIN view's length limits come from the same
 * parameters. Once the dialog is shown, PinEntryListener handles confirmation and CardKeyListener
 * handles keys.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalor.designlibrary.view.pin.PinView;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.items.base.WalletItemBaseFragment;
import com.jaldalor.wallet.user.client.items.cache.ItemService;
import com.jaldalor.wallet.user.client.wallegro.R;

public final class PaymentPinDialog extends WalletItemBaseFragment {

	/**
	 * Card this dialog belongs to; stays null when there is no item key or no activity, because
	 * the lookup is then skipped.
	 */
	SmwiPaymentCard card = null;

	private TextView securityWordView = null;

	private TextView securityWordCaptionView = null;

	private TextView amountView = null;

	private TextView typeView = null;

	private TextView locationView = null;

	private TextView infoView = null;

	private PinView pinView = null;

	@Override
	protected Integer getTitleResId() {
		return null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		if ((getItemKeyId() != null) && (getActivity() != null)) {
			ItemService itemService = WalletApplication.getItemRepository(getActivity());
			try {
				card = (SmwiPaymentCard) itemService.findWalletItem(getItemKeyId());
			} catch (WalletException exception) {
				// A failed lookup dismisses the fragment and returns no dialog, rather than
				// showing a PIN prompt for an unknown card.
				dismiss();
				return null;
			}
		}

		Bundle arguments = getArguments();
		// The parameters are required; without them the dialog throws instead of building a
		// prompt.
		if ((arguments == null) || (!arguments.containsKey("enter_pin_dialog_parameters"))) {
			throw new IllegalArgumentException("EnterPinDialogParameters has to be provided");
		}

		TapHistoryItem parameters = (TapHistoryItem) arguments.getSerializable("enter_pin_dialog_parameters");

		// Inflating against a throwaway LinearLayout with attachToRoot false lets layout
		// parameters resolve without attaching the view to any parent; the dialog adopts the view
		// later through setView.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.smwi_payment_card_dialog_enter_pin, new LinearLayout(getActivity()), false);

		securityWordView = (TextView) layout.findViewById(R.id.smwi_payment_card_layout_card_info_text_view_security_word);
		securityWordCaptionView = (TextView) layout
				.findViewById(R.id.smwi_payment_card_layout_card_info_text_view_security_word_caption);
		amountView = (TextView) layout.findViewById(R.id.smwi_payment_card_layout_tap_info_text_view_amount);
		typeView = (TextView) layout.findViewById(R.id.smwi_payment_card_layout_tap_info_text_view_type);
		locationView = (TextView) layout.findViewById(R.id.smwi_payment_card_layout_tap_info_text_view_location);
		infoView = (TextView) layout.findViewById(R.id.smwi_payment_card_dialog_enter_pin_text_view_info);
		pinView = (PinView) layout.findViewById(R.id.smwi_payment_card_dialog_enter_pin_pin_view);

		String securityWord = parameters.getTapLabel();
		// The security word and its caption become visible only for a non-empty word; otherwise
		// their visibility stays as inflated.
		if ((securityWord != null) && (securityWord.length() > 0)) {
			securityWordView.setText(securityWord);
			securityWordView.setVisibility(View.VISIBLE);
			securityWordCaptionView.setVisibility(View.VISIBLE);
		}

		PaymentHistoryEntry tapHistoryItem = parameters.getDetails();
		if (tapHistoryItem != null) {
			if (tapHistoryItem.getLabel() != null) {
				amountView.setText(tapHistoryItem.getLabel());
				amountView.setVisibility(View.VISIBLE);
			} else {
				amountView.setVisibility(View.GONE);
			}

			if (tapHistoryItem.getCategory() != null) {
				typeView.setVisibility(View.VISIBLE);

				// Each known category picks its label; any other value hides the type view
				// altogether.
				switch (tapHistoryItem.getCategory()) {
				case UNKNOWN:
					typeView.setText(R.string.smwi_payment_card_history_transaction_type_unknown);
					break;
				case PURCHASED:
					typeView.setText(R.string.smwi_payment_card_history_transaction_type_purchased);
					break;
				case REFUNDED:
					typeView.setText(R.string.smwi_payment_card_history_transaction_type_refunded);
					break;
				case PURCHASED_WITH_CASHBACK:
					typeView.setText(R.string.smwi_payment_card_history_transaction_type_purchased_cashback);
					break;
				default:
					typeView.setVisibility(View.GONE);
					break;
				}
			} else {
				typeView.setVisibility(View.GONE);
			}

			// Location is shown only for a non-empty reference, so an empty string hides it just
			// as null does.
			if ((tapHistoryItem.getReference() != null) && (tapHistoryItem.getReference().length() > 0)) {
				locationView.setText(tapHistoryItem.getReference());
				locationView.setVisibility(View.VISIBLE);
			} else {
				locationView.setVisibility(View.GONE);
			}
		}

		// A value of -1 hides the tries hint and 1 uses the singular message; any other count is
		// formatted into the plural message, so 3 gives the tries-left text with "3".
		int tries = parameters.getSequence();
		if (tries == -1) {
			infoView.setVisibility(View.GONE);
		} else if (tries == 1) {
			infoView.setText(getString(R.string.smwi_payment_card_dialog_message_try_left));
			infoView.setVisibility(TextView.VISIBLE);
		} else {
			infoView.setText(getString(R.string.smwi_payment_card_dialog_message_tries_left, String.valueOf(tries)));
			infoView.setVisibility(TextView.VISIBLE);
		}

		// When isOnline is set, the PIN view shows the wrong-PIN error formatted with the card
		// label.
		if (parameters.isOnline()) {
			pinView.setError(PaymentCardHelper.getFormattedCardString(getActivity(), card.getCardLabel(),
					R.string.smwi_payment_card_dialog_error_wrong_pin));
		}

		pinView.setMaxPinLength(parameters.getCount());
		pinView.setMinPinLength(parameters.getAmount());
		pinView.setConfirmationListener(new PinEntryListener(this));

		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle(PaymentCardHelper.getFormattedCardString(getActivity(), card.getCardLabel(), parameters.getTapId()));
		alertDialog.setView(layout);
		// Outside touches and cancel are both disabled, leaving key handling to CardKeyListener.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);
		alertDialog.setOnKeyListener(new CardKeyListener(this));
		return alertDialog;
	}
}
