package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Holds references to Android views of a single payment history list item.
 *
 */
class HistoryItemHolder {
	
	final PaymentHistoryAdapter adapter;

	TextView typeView;
	TextView amountView;
	TextView resultView;
	TextView locationView;
	TextView dateView;
	
	/**
	 * Creates a new instance.
	 * 
	 * @param parent the associated adapter
	 * @param view the view which is to be "resolved"
	 */
	HistoryItemHolder(PaymentHistoryAdapter parent, View view) {
		
		adapter = parent;

		// The views are looked up once per inflated row, so binding a recycled row needs no
		// findViewById. A field is null if the layout lacks its id.
		typeView = (TextView)view.findViewById(
				R.id.textview_type_smwi_payment_card_details_history_tap_item);
		amountView = (TextView)view.findViewById(
				R.id.textview_currency_and_amount_smwi_payment_card_details_history_tap_item);
		resultView = (TextView)view.findViewById(
				R.id.textview_result_smwi_payment_card_details_history_tap_item);
		locationView = (TextView)view.findViewById(
				R.id.textview_location_smwi_payment_card_details_history_tap_item);
		dateView = (TextView)view.findViewById(
				R.id.textview_date_smwi_payment_card_details_history_tap_item);
	}
}
