/*
 * Builds the dialog shown when a card payment times out. onCreateDialog looks up the card, reads
 * an optional tap history entry and security word from the arguments, loads the card image and
 * fills the tap-info views. It then sets a fixed timeout title, description and error icon. The
 * dialog itself is not cancelable, so the retry and cancel buttons and a back-key handler are the
 * ways to leave it; retry dismisses the dialog and then asks the card to retry. onStop cancels any
 * pending image load.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.ImageWorker;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.items.base.WalletItemBaseFragment;
import com.jaldalor.wallet.user.client.items.cache.ItemService;
import com.jaldalor.wallet.user.client.shell.components.RecyclingImageView;
import com.jaldalor.wallet.user.client.wallegro.R;

public class PaymentTimeoutDialog extends WalletItemBaseFragment {

	/**
	 * Card looked up from the item key. It is null when there is no item key or no activity, and
	 * then no card image is loaded. TimeoutRetryListener reads this field directly.
	 */
	SmwiPaymentCard card = null;

	private RecyclingImageView cardImage = null;

	private TextView securityWordView = null;

	private TextView securityWordCaptionView = null;

	private TextView amountView = null;

	private TextView typeView = null;

	private TextView locationView = null;

	private TextView descriptionView = null;

	private ImageView resultImage = null;

	/**
	 * Unlike PaymentPinDialog, this returns a string resource rather than null to the base
	 * fragment.
	 */
	@Override
	protected Integer getTitleResId() {
		return R.string.smwi_payment_card_payment_ready_to_pay_tracking_name;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		if ((getItemKeyId() != null) && (getActivity() != null)) {
			ItemService itemService = WalletApplication.getItemRepository(getActivity());
			try {
				card = (SmwiPaymentCard) itemService.findWalletItem(getItemKeyId());
			} catch (WalletException exception) {
				// On a failed lookup the fragment dismisses itself and returns no dialog.
				dismiss();
				return null;
			}
		}

		Bundle arguments = getArguments();
		// Only a null bundle is rejected; the history entry and the security word may each be
		// absent, and their sections are then skipped.
		if (arguments == null) {
			throw new IllegalArgumentException(
					"The arguments for this fragment should contain at least the "
							+ "payment event type (payment complete/declined/"
							+ "timeout/requires acknowledgement).");
		}
		PaymentHistoryEntry tapHistoryItem = (PaymentHistoryEntry) arguments.getSerializable("tap_history_item");
		String securityWord = arguments.getString("security_word");

		// A temporary LinearLayout parent, not attached, supplies layout parameters for inflation;
		// setView adds the view to the dialog later.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.smwi_payment_card_dialog_time_out, new LinearLayout(getActivity()), false);

		cardImage = (RecyclingImageView) layout.findViewById(R.id.smwi_payment_card_layout_card_info_image_view_card);
		securityWordView = (TextView) layout.findViewById(R.id.smwi_payment_card_layout_card_info_text_view_security_word);
		securityWordCaptionView = (TextView) layout
				.findViewById(R.id.smwi_payment_card_layout_card_info_text_view_security_word_caption);
		amountView = (TextView) layout.findViewById(R.id.smwi_payment_card_layout_tap_info_text_view_amount);
		typeView = (TextView) layout.findViewById(R.id.smwi_payment_card_layout_tap_info_text_view_type);
		locationView = (TextView) layout.findViewById(R.id.smwi_payment_card_layout_tap_info_text_view_location);
		descriptionView = (TextView) layout.findViewById(R.id.smwi_payment_card_dialog_payment_event_text_view_description);
		resultImage = (ImageView) layout.findViewById(R.id.smwi_payment_card_layout_timer_image_view_payment_result);

		// The card image view is made visible even when no card was found, in which case nothing
		// is loaded into it.
		cardImage.setVisibility(View.VISIBLE);

		// Cards with their own image load a thumbnail-sized icon; other cards load their full image.
		// Without a card there is no image to load.
		if (card != null && card.hasImage() == true) {
			int width = ImageUtils.getThumbnailWidth((Context) getActivity());
			int height = ImageUtils.getThumbnailHeight(getActivity());
			ImageKey key = new ImageKey(card.getIcon(), width, height, 0);
			LoadingParameters imageParameters = new LoadingParameters(key, cardImage);
			getItemRepository().loadImage(imageParameters);
		} else if (card != null) {
			getItemRepository().loadResourceDrawable(card.getImage(), cardImage);
		}

		// The security word views are revealed only for a non-empty word; otherwise they stay as
		// inflated.
		if ((securityWord != null) && (securityWord.length() > 0)) {
			securityWordView.setText(securityWord);
			securityWordView.setVisibility(View.VISIBLE);
			securityWordCaptionView.setVisibility(View.VISIBLE);
		}

		if (tapHistoryItem != null) {
			// A null label hides the amount, while an empty label is still shown.
			if (tapHistoryItem.getLabel() != null) {
				amountView.setText(tapHistoryItem.getLabel());
				amountView.setVisibility(View.VISIBLE);
			} else {
				amountView.setVisibility(View.GONE);
			}

			if (tapHistoryItem.getCategory() != null) {
				typeView.setVisibility(View.VISIBLE);

				// Known categories choose a label; anything else hides the type view.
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

			// Location needs a non-empty reference; null or empty hides it.
			if ((tapHistoryItem.getReference() != null) && (tapHistoryItem.getReference().length() > 0)) {
				locationView.setText(tapHistoryItem.getReference());
				locationView.setVisibility(View.VISIBLE);
			} else {
				locationView.setVisibility(View.GONE);
			}
		}

		// The description and result icon are always the timeout ones, whatever the tap entry
		// holds.
		descriptionView.setVisibility(View.VISIBLE);
		descriptionView.setText(R.string.smwi_payment_card_payment_event_timeout_description);

		resultImage.setVisibility(View.VISIBLE);
		resultImage.setImageResource(R.drawable.ic_smwi_payment_card_result_error_64x64);

		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle(R.string.smwi_payment_card_payment_event_timeout_title);
		alertDialog.setView(layout);
		// Both cancel paths are off, so the buttons and TimeoutKeyListener are how the user leaves
		// the dialog.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);

		// Add action buttons
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.shell_dialog_confirm_retry),
				new TimeoutRetryListener(this));
		// The positive button retries through TimeoutRetryListener; the negative button only
		// dismisses, through TimeoutCancelListener.
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.smwi_payment_card_payment_event_btn_cancel),
				new TimeoutCancelListener(this));
		// The back key dismisses through this listener, because setCancelable(false) stops the
		// default back-key cancel.
		alertDialog.setOnKeyListener(new TimeoutKeyListener(this));

		return alertDialog;
	}

	/**
	 * Before the base stop, cancels any pending load into the card image and clears its drawable
	 * and bitmap; the null check covers a dialog that never inflated its layout.
	 */
	@Override
	public void onStop() {
		// Reset and stop the image loading
		if (cardImage != null) {
			ImageWorker.cancelWork(cardImage);
			cardImage.setImageDrawable(null);
			cardImage.setImageBitmap(null);
		}

		super.onStop();
	}
}
