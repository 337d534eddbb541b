/*
 * Pairs a card item with its sync metadata, which goes to the superclass constructor, so the cache
 * keeps both in one entry.
 */
package com.jaldalor.wallet.user.client.cbmp.container.cache;

import com.jaldalor.wallet.user.client.SyncItem;
import com.jaldalor.wallet.user.client.cache2.CacheableObject;
import com.jaldalor.wallet.user.client.cbmp.vpcc.CardItem;

public class CachedContainer extends CacheableObject {

	private CardItem container = null;

	public CachedContainer(SyncItem metaData, CardItem container) {
		super(metaData);

		// A null card item fails at construction, so getContainer never returns null.
		if (container == null) {
			throw new NullPointerException("virtualPaymentCardContainer");
		}
		this.container = container;
	}
	
	public CardItem getContainer() {
		return container;
	}
	
}
