package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.Context;
import android.view.View;

import com.jaldalor.wallet.user.client.image.NamedResourceId;
import com.jaldalor.wallet.user.client.stringcache.CachedResourceId;
import com.jaldalor.wallet.user.client.cache.AsyncTaskBase;

import java.util.ArrayList;
import java.util.List;

/**
* Background task to load card issuer data.
*/
class CardLoadTask extends AsyncTaskBase<Void, Void, SmwiPaymentCard> {
	
	final CardIssuerItem item;
	
	public CardLoadTask(CardIssuerItem item, Context appContext) {
		super(appContext);
		this.item = item;
	}
	
	/**
	 * Last step of the chain. IssuerDataCallback appends the contact entries to issuerOptions and
	 * shows the list.
	 */
	void requestIssuerData(SmwiPaymentCard card, List issuerOptions, String creditCardId, NamedResourceId ironBankId) {
		card.requestCardPin(new IssuerDataCallback(this, issuerOptions, creditCardId, ironBankId));
	}
	
	@Override 
	protected SmwiPaymentCard doInBackground(Void... params) {
		SmwiPaymentCard card = (SmwiPaymentCard) item.getWalletItem();
		if (card != null) {
			CardSettings settings = card.getIssuerInfo();
			String creditCardId = settings.getCardId();
			// Ids are only resolved when their flag is set; a null image id is passed on as is.
			NamedResourceId ironBankId = settings.isImageFlagSet() ? settings.getIssuerImage(item.getItemKeyId()) : null;
			NamedResourceId dataId = settings.isDataFlagSet() ? settings.getIssuerData(item.getItemKeyId()) : null; 
			List issuerOptions = new ArrayList();
			// With issuer data, its options load first and IssuerOptionsCallback then continues
			// the chain. Otherwise the chain starts at the contact request with an empty list.
			if (dataId != null) {
				CachedResourceId optionsId = new CachedResourceId(dataId, null);
				item.getBitmapLoader().load(optionsId, new IssuerOptionsCallback(this, issuerOptions, card, creditCardId, ironBankId));
			} 
			else {
				requestIssuerData(card, issuerOptions, creditCardId, ironBankId);
			}
		}
		// Returns before the callbacks finish. Only a null card shows the no-data state here.
		return card;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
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
		
		if (result == null) {
			item.showNoData(); 
		}		
	}
}
