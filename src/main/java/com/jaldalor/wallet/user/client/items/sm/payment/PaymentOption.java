/*
 * Holds an intent with a header and text for one issuer contact option, and derives a description
 * and an icon from the intent. describe and getIconResId check in the same order. First the action
 * is matched case-insensitively against call, view and send; then a component, if present, means
 * launching an app.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;

import com.jaldalor.wallet.user.client.wallegro.R;

class PaymentOption
{
	private Intent intent = null;
	private String header = null;
	private String text = null;

	public PaymentOption(Intent intent, String header, String text)
	{
		this.intent = intent;
		this.header = header;
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	/**
	 * Returns null when context or intent is null, when the intent has neither action nor
	 * component, or when a call intent has no data.
	 */
	public String describe(Context context)
	{
		if (context == null || intent == null)
		{
			return null;
		}
		if (intent.getAction() == null && intent.getComponent() == null)
		{
			return null;
		}

		String asd = null;
		if (intent.getAction() != null)
		{
			if (intent.getAction().equalsIgnoreCase(Intent.ACTION_CALL))
			{
				if (intent.getData() != null)
				{
					// Data without a scheme is formatted as it is; data with a scheme has its
					// number read through PhoneNumberUtils.
					if (intent.getData().getScheme() == null)
					{
						asd = context.getString(R.string.smwi_payment_card_issuer_option_call_info, intent.getData());
					}
					else
					{
						String number = PhoneNumberUtils.getNumberFromIntent(intent, context);
						asd = context.getString(R.string.smwi_payment_card_issuer_option_call_info, number);
					}
				}
				return asd;
			}
			else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_VIEW))
			{
				// A view intent without data still yields the browse text, with an empty string as
				// the argument.
				Object data = intent.getData() == null ? "" : intent.getData();

				return context.getString(R.string.smwi_payment_card_issuer_option_browse_info, data);
			}
			else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SEND))
			{

				return context.getString(R.string.smwi_payment_card_issuer_option_mail_info);
			}
		}

		// Reached when the action is absent or is not one of the three handled ones.
		if (intent.getComponent() != null)
		{
			return context.getString(R.string.smwi_payment_card_issuer_option_launch_app_info);
		}

		return asd;
	}

	public String getHeader()
	{
		return header;
	}

	public Intent getIntent()
	{
		return intent;
	}

	/**
	 * Returns -1 for no icon in the same cases where describe finds no match. The exception is
	 * call intents, which get the phone icon even without data.
	 */
	public int getIconResId()
	{
		if (intent == null)
		{
			return -1;
		}
		if (intent.getAction() == null && intent.getComponent() == null)
		{
			return -1;
		}

		if (intent.getAction() != null)
		{
			if (intent.getAction().equalsIgnoreCase(Intent.ACTION_CALL))
			{
				return R.drawable.ic_local_phone_grey_24x24;
			}
			else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_VIEW))
			{
				return R.drawable.ic_public_grey_24x24;
			}
			else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SEND))
			{
				return R.drawable.ic_email_grey_24x24;
			}
		}

		if (intent.getComponent() != null)
		{
			return R.drawable.ic_smartphone_grey_24x24;
		}

		return -1;
	}
}
