/*
 * Loads a payment card in the background in one of two modes, chosen by the constructor. In
 * fragment mode it refreshes the payment state, then shows the card image, background colour and
 * state-dependent views. In item mode it hides the item's content, then gathers issuer options: it
 * loads the options string through IssuerOptionsCallback if a data resource exists, and then
 * requests the issuer response through IssuerDataCallback. Both callbacks append to one shared
 * list and end in showIssuerData.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.image.NamedResourceId;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.stringcache.CachedResourceId;
import com.jaldalor.wallet.user.client.cache.AsyncTaskBase;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.ArrayList;
import java.util.List;

/**
* Background task to load card issuer data.
* Built for the main view instead, it refreshes the card state in the background, then lays out
* the main view for the AccessState that results.
*/
class CardLoadTask extends AsyncTaskBase<Void, Void, SmwiPaymentCard> {
	
	/**
	 * Each constructor sets exactly one of item and fragment and nulls the other; every lifecycle
	 * method branches on fragment != null to pick the mode.
	 */
	final CardIssuerItem item;
	
	public CardLoadTask(CardIssuerItem item, Context appContext) {
		super(appContext);
		this.item = item;
		this.fragment = null;
	}

    final SmwiPaymentCardFragment fragment;

    public CardLoadTask(SmwiPaymentCardFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        this.item = null;
    }
	
	/**
	 * The callback appends the response's phone, website and message entries to issuerOptions,
	 * then shows the collected list on the item.
	 */
	void requestIssuerData(SmwiPaymentCard card, List issuerOptions, String creditCardId, NamedResourceId ironBankId) {
		card.requestCardPin(new IssuerDataCallback(this, issuerOptions, creditCardId, ironBankId));
	}
	
	@Override 
	protected SmwiPaymentCard doInBackground(Void... params) {
		if (fragment != null) {
			return refreshPaymentState();
		}
		SmwiPaymentCard card = (SmwiPaymentCard) item.getWalletItem();
		if (card != null) {
			CardSettings settings = card.getIssuerInfo();
			String creditCardId = settings.getCardId();
			// The image and data ids are resolved only when their flags are set, using the item's
			// key id.
			NamedResourceId ironBankId = settings.isImageFlagSet() ? settings.getIssuerImage(item.getItemKeyId()) : null;
			NamedResourceId dataId = settings.isDataFlagSet() ? settings.getIssuerData(item.getItemKeyId()) : null; 
			// Entries parsed from the options string are added first; entries from the issuer
			// response are appended after them.
			List issuerOptions = new ArrayList();
			if (dataId != null) {
				CachedResourceId optionsId = new CachedResourceId(dataId, null);
				// Here the issuer request is deferred: IssuerOptionsCallback calls
				// requestIssuerData once the string has been handled.
				item.getBitmapLoader().loadString(optionsId, new IssuerOptionsCallback(this, issuerOptions, card, creditCardId, ironBankId));
			} 
			else {
				requestIssuerData(card, issuerOptions, creditCardId, ironBankId);
			}
		}
		// The returned card only signals whether a card exists; the issuer data reaches the screen
		// through the callbacks' showIssuerData.
		return card;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (fragment != null) {
        // update the user interface
        fragment.progressBar.setVisibility(ProgressBar.VISIBLE);
			return;
		}
		
		// hide the content and show the progress bar while loading
		item.issuerImage.setVisibility(View.GONE);
		item.titleText.setVisibility(View.GONE);
		item.dataLayout.setVisibility(View.GONE);
		item.dataLayout.removeAllViews();
		
		item.progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onPostExecute(SmwiPaymentCard result) {
		super.onPostExecute(result);
		if (fragment != null) {
			showPaymentState(result);
			return;
		}
		
		// A non-null result needs nothing here because the callbacks update the item.
		if (result == null) {
			item.showNoData(); 
		}		
	}

    /**
     * Runs on the background thread through doInBackground; a null wallet item is passed on, and
     * showPaymentState then shows the error text.
     */
    SmwiPaymentCard refreshPaymentState() {
        SmwiPaymentCard item = (SmwiPaymentCard) fragment.getWalletItem();
        if (item != null) {
            // update the payment state
            item.updatePaymentState();
        }

        // return the item
        return item;
    }

    void showPaymentState(SmwiPaymentCard result) {
        // update the user interface
        fragment.progressBar.setVisibility(ProgressBar.GONE);
        if (result == null) {
            fragment.errorText.setVisibility(TextView.VISIBLE);
        } else {
            // load the card images directly
            if (result.hasImage()) {
                // Cards with an image load it through the image loader at thumbnail width (height
                // 0); others load a drawable resource into the same view.
                ImageKey key = new ImageKey(result.getIcon(), ImageUtils.getThumbnailWidth(fragment.getActivity()), 0);
                LoadingParameters p = new LoadingParameters(key, fragment.cardImage);
                fragment.getImageLoader().loadImage(p);
            } else {
                fragment.getImageLoader().loadResourceDrawable(result.getImage(),
                        fragment.cardImage);
            }


            // set the background color of the card images
            Long cardLimit = result.getCardLimit();
            // The card limit's int value is used directly as the background colour; without one, 0
            // (fully transparent) is used.
            if (cardLimit != null) {
                fragment.cardImagesLayout.setBackgroundColor(cardLimit.intValue());
            } else {
                fragment.cardImagesLayout.setBackgroundColor(0);
            }

            // check the status of the result
            AccessState paymentState = result.getPaymentState();
            if (paymentState == null) {
                fragment.errorText.setVisibility(TextView.VISIBLE);
            } else {
                // FULL_ACCESS shows the card; COUNTER_REQUEST_ADVISED adds the action buttons;
                // PIN_BLOCKED adds the formatted blocked text; both blocked-application and
                // no-access states show only the error text.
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
                                        fragment.getActivity(),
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

                    // Any other state leaves only the image and background colour set.
                    default: {
                        break;
                    }
                }
            }
        }
    }

}
