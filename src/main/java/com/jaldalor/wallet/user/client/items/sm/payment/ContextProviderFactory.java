/*
 * Supplies secure element connections by calling SecureElementProvider.getInstance with the
 * context captured at construction.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.Context;

import com.jaldalor.payment.selector.SecureElementConnection;
import com.jaldalor.payment.selector.SecureElementConnectionProvider;
import com.jaldalor.wallet.user.client.platform.secureelement.SecureElementProvider;

class ContextProviderFactory implements SecureElementConnectionProvider {
	
	/**
	 * A null context is rejected here with NullPointerException, so getConnection never passes
	 * null on.
	 */
	public ContextProviderFactory(Context ctx) {
		if(ctx == null) {
			throw new NullPointerException("context");
		}
		context = ctx;
	}
	
	private Context context = null;
	
	@Override
	public SecureElementConnection getConnection() {
		return SecureElementProvider.getInstance(context);
	}

}
