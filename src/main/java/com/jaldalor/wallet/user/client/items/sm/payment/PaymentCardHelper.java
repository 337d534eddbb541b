package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.Context;

import com.jaldalor.payment.transaction.PinListener;
import com.jaldalor.wallet.user.client.wallegro.R;

public class PaymentCardHelper {

	/**
	 * Status messages from the returned listener are entered as the PIN. Completion calls finish
	 * on the engine.
	 */
	public static PaymentStatusListener createAdapter(final PinListener engine) {
		return new PaymentOperationAdapter(engine);
	}

	/**
	 * Formats string resource for a name.
	 * 
	 * If the cardName argument is null or empty, the default name is used.
	 * 
	 * @param context the context, not null
	 * @param cardName name of the payment card
	 * @param resourceId string resource id
	 * @param varargs additional format arguments
	 * @return the formatted string
	 */
	public static String getFormattedCardString(Context context,
	        String cardName, int resourceId, Object ... varargs) {
		
		// Checked first because the default card name is read from the context.
		if (context == null) {
			throw new NullPointerException("context");
		}
		
	    String result = null;
		// A null or empty name falls back to the default card name string, so the format always
		// gets a name as its first argument.
		if (cardName == null || cardName.length() == 0) {
	        cardName = context.getString(R.string.smwi_payment_card_default_name_pin);
	    }
		
	    if (varargs.length > 0) {
        	Object formatArgs[] = new Object[varargs.length + 1];
        	formatArgs[0] = cardName;
        	System.arraycopy(varargs, 0, formatArgs, 1, varargs.length);
        	result = context.getString(resourceId, formatArgs);
        } else {
        	result = context.getString(resourceId, cardName);
        }
	    return result;
	}

}
