package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.Context;

import com.jaldalor.e.a.model.Application2;
import com.jaldalor.e.a.model.ApplicationHolder;

import java.io.InputStream;

class PaymentConfigFactory implements ApplicationHolder {

	public PaymentConfigFactory(InputStream is, Context ctx) {
		stream = is;
		context = ctx;
	}
	
	private InputStream stream;
	private Context context;
	
	@Override
	public Application2 getApplication() {
		// Each call builds a new PaymentConfig from this one stream, so later calls read whatever
		// remains of it.
		return new PaymentConfig(stream, context);
	}

}
