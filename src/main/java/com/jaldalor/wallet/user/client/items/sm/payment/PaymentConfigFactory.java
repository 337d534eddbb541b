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
	private Application2 application;
	
	@Override
	public Application2 getApplication() {
		// The stream can be read only once, so the PaymentConfig built on the first call is kept
		// and returned on later calls.
		if (application == null) {
			application = new PaymentConfig(stream, context);
		}
		return application;
	}

}
