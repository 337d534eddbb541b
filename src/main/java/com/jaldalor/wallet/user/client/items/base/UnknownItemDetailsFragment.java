/*
 * A details screen that shows one string resource, whose id comes from the arguments under
 * "argument_key_text_id", and that has a delete confirmation message of its own. onCreate checks
 * the id before onCreateView uses it, because the fragment lifecycle always runs onCreate first.
 * The main menu action is hidden and disabled.
 */
package com.jaldalor.wallet.user.client.items.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.wallegro.R;

public final class UnknownItemDetailsFragment extends WalletItemActionsFragment {
	
	private int textId = 0;
	
	@Override
	protected int getDeleteConfirmationMessageId() {
		return R.string.umwi_unknown_deletion_message;
	}

	@Override
	public int getTitleResId() {
		return -1;
	}
	
	/**
	 * Empty because the shown text comes from the arguments, not from the item's data.
	 */
	@Override
	public void onItemUpdated() {
		// Nothing happens
	}
	
	@Override
	protected Integer getTrackingId() {
		return R.string.wi_unknown_wallet_item_details_view_tracking_name;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing arguments or a missing key fail with ClientException instead of falling back to
		// getInt's default of 0.
		if (getArguments() == null || !getArguments().containsKey("argument_key_text_id")) {
			throw new ClientException("Argument for text must be set");
		}
		textId = getArguments().getInt("argument_key_text_id");
		// Only positive ids pass; 0 or a negative value fails with ClientException.
		if (textId <= 0) {
			throw new ClientException("Argument text id must be valid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wi_unknown_item_details_view, container, false);
				
		final TextView textView = (TextView)view.findViewById(R.id.wi_unknown_item_details_view_text);
		// setText(int) treats textId as a string resource id, not as the text to display.
		textView.setText(textId);
		
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		MenuItem mainItem = menu.findItem(R.id.action_main);
		mainItem.setEnabled(false);
		mainItem.setVisible(false);
	}
}
