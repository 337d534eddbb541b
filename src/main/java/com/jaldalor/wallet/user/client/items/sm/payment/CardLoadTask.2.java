package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.cache.AsyncTaskBase;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Refreshes the card state in the background, then lays out the main view for the AccessState that
 * results.
 */
class CardLoadTask extends AsyncTaskBase {
    final SmwiPaymentCardFragment fragment;

    public CardLoadTask(SmwiPaymentCardFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    /**
     * Runs off the UI thread, so updatePaymentState never runs on it. A null item is returned
     * unchanged and later shown as an error.
     */
    protected SmwiPaymentCard doInBackground(Void... params) {
        SmwiPaymentCard item = (SmwiPaymentCard) fragment.getWalletItem();
        if (item != null) {
            // update the payment state
            item.updatePaymentState();
        }

        // return the item
        return item;
    }

    @Override
    protected void onPreExecute() {
        // call the super method
        super.onPreExecute();

        // update the user interface
        fragment.progressBar.setVisibility(ProgressBar.VISIBLE);
    }

    /**
     * Runs on the UI thread. A null result shows only the error text and loads no image.
     */
    protected void onPostExecute(SmwiPaymentCard result) {
        // call the super method
        super.onPostExecute(result);

        // update the user interface
        fragment.progressBar.setVisibility(ProgressBar.GONE);
        if (result == null) {
            fragment.errorText.setVisibility(TextView.VISIBLE);
        } else {
            // load the card images directly
            if (result.hasIcon()) {
                ImageKey key = new ImageKey(result.getIcon(), ImageUtils.getThumbnailWidth(fragment.k()), 0);
                LoadingParameters p = new LoadingParameters(key, fragment.cardImage);
                fragment.getImageLoader().loadImage(p);
            } else {
                fragment.getImageLoader().loadImage(result.getImage(),
                        fragment.cardImage);
            }


            // set the background color of the card images
            Long cardLimit = result.getCardLimit();
            if (cardLimit != null) {
                // The low 32 bits of the limit are used as an ARGB color. For example, 0xFF336699L
                // gives an opaque color, and the 0 used for null is fully transparent.
                fragment.cardImagesLayout.setBackgroundColor(cardLimit.intValue());
            } else {
                fragment.cardImagesLayout.setBackgroundColor(0);
            }

            // check the status of the result
            AccessState paymentState = result.getPaymentState();
            if (paymentState == null) {
                fragment.errorText.setVisibility(TextView.VISIBLE);
            } else {
                // FULL_ACCESS shows the card. COUNTER_REQUEST_ADVISED adds the action buttons
                // before the card. PIN_BLOCKED adds a notice. Blocked or no access shows the
                // error, and other states change only the image and color.
                switch (paymentState) {
                    case FULL_ACCESS: {
                        // show the card
                        fragment.showCard(result);
                        break;
                    }
                    case COUNTER_REQUEST_ADVISED: {
                        // show the information text
                        fragment.showActionButtons(result);
                        fragment.showCard(result);

                        break;
                    }
                    case PIN_BLOCKED: {
                        // indicate that the PIN is blocked
                        fragment.pinBlockedText.setText(
                                PaymentCardHelper.getFormattedCardString(
                                        fragment.k(),
                                        result.getCardLabel(),
                                        R.string.smwi_payment_card_error_pin_blocked_description));
                        fragment.pinBlockedText
                                .setVisibility(TextView.VISIBLE);
                        fragment.showCard(result);
                        break;
                    }

                    case APPLICATION_BLOCKED:
                    case NO_ACCESS: {
                        // indicate that the card is not available
                        fragment.errorText.setVisibility(TextView.VISIBLE);
                        break;
                    }

                    default: {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Generic bridges. The casts hold because the task runs with Void[] and returns a
     * SmwiPaymentCard or null.
     */
    @Override
    protected void onPostExecute(Object result) {
        onPostExecute((SmwiPaymentCard) result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doInBackground((Void[]) params);
    }
}
