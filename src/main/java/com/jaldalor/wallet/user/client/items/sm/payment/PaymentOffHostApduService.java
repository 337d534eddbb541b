/*
 * Declares an NFC off-host card emulation service for API 19 and up; onBind returns null.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.nfc.cardemulation.OffHostApduService;
import android.os.IBinder;

@TargetApi(19)
public class PaymentOffHostApduService extends OffHostApduService
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
