package com.jaldalor.wallet.user.client.items.sm.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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

/**
 * A dialog which showsthe payment result state of the payment process.
 * This can be either a successful/unsuccessful payment or an acknowledgement to be made. <br>
 * For configuring the dialog, it is necessary that the Arguments of the fragment are set
 * in order to pass the required parameter of type {@link PaymentResultParams}
 */
public final class PaymentResultDialogFragment extends WalletItemBaseFragment
{
    /**
     * A payment card object representing the card corresponding to this dialog
     */
    SmwiPaymentCard paymentCard = null;
    /**
     * The image of the payment card
     */
    private RecyclingImageView cardImage = null;
    /**
     * The textview displaying the security word
     */
    private TextView securityWordText = null;
    /**
     * The textview indicating the security word text
     */
    private TextView securityWordCaptionText = null;
    /**
     * The textview displaying the transaction amount
     */
    private TextView amountText = null;
    /**
     * The textview displaying the transaction type
     */
    private TextView typeText = null;
    /**
     * The textview displaying the transaction location
     */
    private TextView locationText = null;
    /**
     * The image indicating the payment result
     */
    private ImageView resultImage = null;
    /**
     * Textview describing the successful/unsuccessful operation
     */
    private TextView infoText = null;
    /**
     * Textview describing the next action
     */
    private TextView actionInfoText = null;

    @Override
    protected Integer getTitleResId()
    {
        return R.string.smwi_payment_card_payment_result_view_tracking_name;
    }

    /**
     * Configures the dialog
     *
     * @param dialog
     *         The dialog to be configured.
     */
    private void configureResult(android.support.v7.app.AlertDialog dialog)
    {
        // The parameters must be a PaymentResultParams stored under
        // "payment_result_dialog_parameters". A missing bundle or key throws
        // IllegalArgumentException.
        Bundle bundle = getArguments();
        // This default text is used for a declined payment whose result code is zero.
        int infoText = R.string.smwi_payment_card_payment_event_result_check_pos;
        if (bundle != null && bundle.containsKey("payment_result_dialog_parameters"))
        {
            PaymentResult params = (PaymentResult) bundle.getSerializable("payment_result_dialog_parameters");
            switch (params.getState())
            {
                // isSuccess() fills the update flag and isNeedsAck() fills the ack flag. Either
                // one being true adds the update button.
                case PAYMENT_COMPLETE:
                    setupCompleteOrDeclined(
                            dialog,
                            R.string.smwi_payment_card_payment_event_complete_title,
                            params.getDetails(),
                            R.drawable.ic_smwi_payment_card_result_complete_64x64,
                            R.string.smwi_payment_card_payment_event_result_check_pos,
                            params.isSuccess(),
                            params.isNeedsAck(),
                            R.string.smwi_payment_card_payment_event_completed_update_required,
                            params.getMessage());
                    break;
                case PAYMENT_DECLINED:
                    // A non-zero code is used as a string resource id and replaces the default
                    // text.
                    if (params.getCode() != 0)
                    {
                        infoText = params.getCode();
                    }
                    setupCompleteOrDeclined(
                            dialog,
                            R.string.smwi_payment_card_payment_event_declined_title,
                            params.getDetails(),
                            R.drawable.ic_smwi_payment_card_result_error_64x64,
                            infoText,
                            params.isSuccess(),
                            params.isNeedsAck(),
                            R.string.smwi_payment_card_payment_event_declined_update_required,
                            params.getMessage());
                    break;
                // An acknowledgement gets OK and Cancel buttons that report the user's choice to
                // the card.
                case ACKNOWLEDGE_REQUIRED:
                    setupAcknowledgement(
                            dialog,
                            R.string.smwi_payment_card_payment_event_acknowledgement_title,
                            params.getDetails(),
                            params.getMessage());
                    break;
                // Any other state is rejected with IllegalStateException.
                default:
                    throw new IllegalStateException("Unrecognized payment event type");
            }
        }
        else
        {
            throw new IllegalArgumentException("The arguments for this fragment should contain at least the payment event type " +
                    "(payment complete/declined/requires acknowledgement).");
        }
    }

    /**
     * Configures the dialog for a completed payment operation, either successful or declined.
     *
     * @param dialog
     *         The dialog to be configured
     * @param dialogTitle
     *         The dialog titlee
     * @param details
     *         The payment operation details
     * @param imageResource
     *         The resource of the image to be displayed - either successful/unsuccessful
     * @param info
     *         The result details
     * @param update
     *         Whether this completed operation requires and update of the card
     * @param ack
     *         Whether this completed operation requires and acknowledgement
     * @param actionInfo
     *         The action info
     * @param securityWord
     *         The security word
     */
    private void setupCompleteOrDeclined(
            android.support.v7.app.AlertDialog dialog,
            int dialogTitle,
            PaymentHistoryEntry details,
            int imageResource,
            int info,
            boolean update,
            boolean ack,
            int actionInfo,
            String securityWord)
    {
        dialog.setTitle(dialogTitle);

        // Unless a non-empty word is given, the security word and its caption keep their layout
        // visibility.
        if (securityWord != null && securityWord.length() > 0)
        {
            securityWordText.setText(securityWord);
            securityWordText.setVisibility(View.VISIBLE);
            securityWordCaptionText.setVisibility(View.VISIBLE);
        }

        bindEventDetails(details);

        resultImage.setImageResource(imageResource);
        resultImage.setVisibility(View.VISIBLE);

        infoText.setText(info);
        infoText.setVisibility(View.VISIBLE);

        // The back key only ends the dialog. It neither acknowledges nor updates.
        dialog.setOnKeyListener(new ResultBackKeyListener(this));

        // OK is always present. The update button and action text are added only when update or
        // ack is set.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.smwi_payment_card_payment_event_btn_ok), new ResultDismissClickListener(this));

        if (update || ack)
        {
            actionInfoText.setText(actionInfo);
            actionInfoText.setVisibility(View.VISIBLE);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.smwi_payment_card_payment_event_btn_update), new ResultUpdateClickListener(this, ack, update));
        }
    }

    /**
     * Configures the dialog for a payment which requires acknowledgement.
     *
     * @param dialog
     *         The dialog to be configured
     * @param dialogTitle
     *         The dialog title
     * @param details
     *         The payment operation details
     * @param securityWord
     *         The security word
     */
    private void setupAcknowledgement(android.support.v7.app.AlertDialog dialog, int dialogTitle, PaymentHistoryEntry details, String securityWord)
    {
        dialog.setTitle(dialogTitle);

        if (securityWord != null && securityWord.length() > 0)
        {
            securityWordText.setText(securityWord);
            securityWordText.setVisibility(View.VISIBLE);
            securityWordCaptionText.setVisibility(View.VISIBLE);
        }

        bindEventDetails(details);

        // OK acknowledges with true. Cancel and the back key acknowledge with false.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.smwi_payment_card_payment_event_btn_ok), new ResultOkClickListener(this));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.smwi_payment_card_payment_event_btn_cancel), new ResultCancelClickListener(this));

        dialog.setOnKeyListener(new ResultCancelKeyListener(this));
    }

    /**
     * Shows payment operation details in the dedicated textviews
     */
    private void bindEventDetails(PaymentHistoryEntry details)
    {
        // With null details, all three detail views keep their layout visibility.
        if (details != null)
        {
            if (details.getLabel() != null)
            {
                amountText.setText(details.getLabel());
                amountText.setVisibility(View.VISIBLE);
            }
            else
            {
                amountText.setVisibility(View.GONE);
            }

            if (details.getCategory() != null)
            {
                typeText.setVisibility(View.VISIBLE);
                // Categories not listed here hide the type view.
                switch (details.getCategory())
                {
                    case UNKNOWN:
                        typeText.setText(R.string.smwi_payment_card_history_transaction_type_unknown);
                        break;
                    case PURCHASED:
                        typeText.setText(R.string.smwi_payment_card_history_transaction_type_purchased);
                        break;
                    case REFUNDED:
                        typeText.setText(R.string.smwi_payment_card_history_transaction_type_refunded);
                        break;
                    case PURCHASED_WITH_CASHBACK:
                        typeText.setText(R.string.smwi_payment_card_history_transaction_type_purchased_cashback);
                        break;
                    default:
                        typeText.setVisibility(View.GONE);
                }
            }
            else
            {
                typeText.setVisibility(View.GONE);
            }

            // An empty reference is hidden just like a null one.
            if (details.getReference() != null && details.getReference().length() > 0)
            {
                locationText.setText(details.getReference());
                locationText.setVisibility(View.VISIBLE);
            }
            else
            {
                locationText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fragment lifecycle event
     * Creates the instance of the dialog and returns it
     *
     * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The card is looked up only when both an item id and an activity are present. A failed
        // lookup returns no dialog.
        if (getItemKeyId() != null && getActivity() != null)
        {
            ItemService itemService = WalletApplication.getItemRepository(getActivity());
            try
            {
                paymentCard = (SmwiPaymentCard) itemService.findWalletItem(getItemKeyId());
            }
            catch (WalletException appEx)
            {
                dismiss();
                return null;
            }
        }
        //setup layout
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout rootLayout = (LinearLayout) inflater.inflate(
                R.layout.smwi_payment_card_dialog_payment_result, new LinearLayout(getActivity()), false);

        cardImage = (RecyclingImageView) rootLayout.findViewById(R.id.smwi_payment_card_layout_card_info_image_view_card);
        securityWordText = (TextView) rootLayout.findViewById(R.id.smwi_payment_card_layout_card_info_text_view_security_word);
        securityWordCaptionText = (TextView) rootLayout.findViewById(R.id.smwi_payment_card_layout_card_info_text_view_security_word_caption);
        amountText = (TextView) rootLayout.findViewById(R.id.smwi_payment_card_layout_tap_info_text_view_amount);
        typeText = (TextView) rootLayout.findViewById(R.id.smwi_payment_card_layout_tap_info_text_view_type);
        locationText = (TextView) rootLayout.findViewById(R.id.smwi_payment_card_layout_tap_info_text_view_location);
        resultImage = (ImageView) rootLayout.findViewById(R.id.smwi_payment_card_layout_timer_image_view_payment_result);
        infoText = (TextView) rootLayout.findViewById(R.id.smwi_payment_card_dialog_payment_result_text_view_info);
        actionInfoText = (TextView) rootLayout.findViewById(R.id.smwi_payment_card_dialog_payment_result_text_view_action_info);

        cardImage.setVisibility(View.VISIBLE);

        // A card image is loaded within the maximum image size. Otherwise the card's default image
        // is used.
        if (paymentCard.hasImage())
        {
            int imageMaxWidth = ImageUtils.maxWidth;
            int imageMaxHeight = ImageUtils.maxHeight;
            ImageKey key = new ImageKey(paymentCard.getIcon(), imageMaxWidth, imageMaxHeight, 0);
            LoadingParameters parameters = new LoadingParameters(key, cardImage);
            getItemRepository().loadImage(parameters);
        }
        else
        {
            getItemRepository().loadResourceDrawable(paymentCard.getImage(), cardImage);
        }

        android.support.v7.app.AlertDialog d = new android.support.v7.app.AlertDialog.Builder(getActivity()).create();
        // Must come after the findViewById calls above, because the setup writes into those views.
        // It throws when the arguments are missing.
        configureResult(d);
        d.setView(rootLayout);
        // Outside touches and the framework's cancel are disabled. Only the buttons and the back
        // key end this dialog.
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        return d;
    }

    /**
     * Fragment lifecycle event
     * Overridden to clean up image resources
     */
    @Override
    public void onDestroy()
    {
        // Cancels any pending image load and clears the image before the superclass call.
        if (cardImage != null)
        {
            ImageWorker.cancelWork(cardImage);
            cardImage.setImageDrawable(null);
            cardImage.setImageBitmap(null);
        }

        super.onDestroy();
    }
}
