/*
 * Backs the payment history list by turning each PaymentHistoryEntry into a row. getView inflates
 * a row only when no recycled view is passed in, and caches the row's TextViews in a
 * HistoryItemHolder stored as the view's tag. It then sets each field's text and visibility from
 * the entry. Because rows are recycled, each field's visibility is set again for every entry, so a
 * view hidden for one entry is shown again for the next. Every row reports itself as disabled, so
 * the list is for display only.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.wallegro.R;

import java.text.DateFormat;
import java.util.List;

/**
 * The adapter class used by the payment history list view.
 *
 */
class PaymentHistoryAdapter extends BaseAdapter {

	/**
	 * Elements must be PaymentHistoryEntry objects, since getTransaction casts each one it reads.
	 */
	private List items;
	final TransactionHistoryFragment fragment;
	
	/**
	 * Uses the medium date style of the default locale, created once per adapter and reused for
	 * every row.
	 */
	private DateFormat dateFormat = 
			DateFormat.getDateInstance(DateFormat.MEDIUM);

	/**
	 * Creates a new instance.
	 * 
	 * @param associatedFragment the fragment displaying the list
	 * @param items the items to be displayed by the instance
	 */
	public PaymentHistoryAdapter(TransactionHistoryFragment associatedFragment, List items) {
		
		super();
		this.fragment = associatedFragment;
		this.items = items;
	}

	/**
	 * Returns the specified transaction.
	 * 
	 * @param position the position of the transaction to return
	 * @return the {@link PaymentHistoryEntry payment history entry} 
	 * 		   at the specified position
	 */
	public PaymentHistoryEntry getTransaction(int position) {

		// A position outside the list throws from the list's get; the list view asks only for
		// positions below getCount.
		return (PaymentHistoryEntry)items.get(position);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {

		return items.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		
		return getTransaction(position);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {

		// The id is the entry's hashCode widened to long, so two entries with equal hash codes
		// share an id.
		return getTransaction(position).hashCode();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means there is no recycled row, so one is inflated without attaching
		// it to the parent, which the list does itself, and its holder is set as the tag. Recycled
		// views already carry a holder set in this branch.
		if (convertView == null) {
			
			LayoutInflater layoutInflater = LayoutInflater.from(fragment.getActivity());
			convertView = layoutInflater.inflate(R.layout.smwi_payment_card_details_history_tap_item, parent, 
					false);
			convertView.setTag(new HistoryItemHolder(this, convertView));
		}
		
		HistoryItemHolder holder = (HistoryItemHolder)convertView.getTag();
		PaymentHistoryEntry transaction = getTransaction(position);

		// Visibility is reset first because a recycled row may have hidden its type for an earlier
		// entry. A null category, or one not matched below, hides it again.
		holder.typeView.setVisibility(TextView.VISIBLE);
		if (transaction.getCategory() != null) {

			switch (transaction.getCategory()) {
			case PURCHASED: {

				holder.typeView.setText(
						R.string.smwi_payment_card_history_transaction_type_purchased);
				break;
			}
			case PURCHASED_WITH_CASHBACK: {

				holder.typeView.setText(
						R.string.smwi_payment_card_history_transaction_type_purchased_cashback);
				break;
			}
			case REFUNDED: {

				holder.typeView.setText(
						R.string.smwi_payment_card_history_transaction_type_refunded);
				break;
			}
			case UNKNOWN: {

				holder.typeView.setText(
						R.string.smwi_payment_card_history_transaction_type_unknown);
				break;
			}
			default: {
				
				holder.typeView.setVisibility(TextView.GONE);
			}
			}

		} else {

			holder.typeView.setVisibility(TextView.GONE);
		}

		// The label goes into the amount view as it is; this view is never hidden here.
		holder.amountView.setText(
				transaction.getLabel());

		// This uses the same reset as the type: known outcomes get their text, and null or
		// unmatched outcomes hide the result view.
		holder.resultView.setVisibility(TextView.VISIBLE);
		if (transaction.getOutcome() != null) {

			switch (transaction.getOutcome()) {
			case APPROVED_OFFLINE: {

				holder.resultView.setText(
						R.string.smwi_payment_card_history_transaction_result_approved_offline);
				break;
			}
			case DECLINED_OFFLINE: {

				holder.resultView.setText(
						R.string.smwi_payment_card_history_transaction_result_declined_offline);
				break;
			}
			case SENT_ONLINE: {

				holder.resultView.setText(
						R.string.smwi_payment_card_history_transaction_result_sent_online);
				break;
			}
			case DECLINED: {

				holder.resultView.setText(
						R.string.smwi_payment_card_history_transaction_result_declined);
				break;
			}
			case UNKNOWN: {

				holder.resultView.setText(
						R.string.smwi_payment_card_history_transaction_result_unknown);
				break;
			}
			default: {
				
				holder.resultView.setVisibility(TextView.GONE);
			}
			}

		} else {

			holder.resultView.setVisibility(TextView.GONE);
		}

		// The reference is shown in the location view. A null or empty reference hides that view.
		if (transaction.getReference() != null && 
				!transaction.getReference().isEmpty()) {
			
			holder.locationView.setText(
					transaction.getReference());
			holder.locationView.setVisibility(TextView.VISIBLE);
			
		} else {
			
			holder.locationView.setVisibility(TextView.GONE);
		}
		
		if (transaction.getTimestamp() != null) {
			
			// The shared medium-style format is used here; a null timestamp hides the date view.
			String dateString = dateFormat.format(transaction.getTimestamp());
			holder.dateView.setText(dateString);
			holder.dateView.setVisibility(TextView.VISIBLE);
			
		} else {

			holder.dateView.setVisibility(TextView.GONE);
		}

		return convertView;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.BaseAdapter#isEnabled(int)
	 */
	@Override
	public boolean isEnabled(int position) {

		// Every position returns false, so no row can be clicked or selected.
		return false;
	}
}
