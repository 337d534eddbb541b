/*
 * Shows a single block of text. It comes from the arguments on first creation and from saved state
 * after recreation, so the text survives configuration changes. The main action of the options
 * menu is hidden and disabled.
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

import com.jaldalor.wallet.user.client.BaseWalletFragment;
import com.jaldalor.wallet.user.client.wallegro.R;

public class LargeTextFragment extends BaseWalletFragment {
	
	/**
	 * Kept in a field so onSaveInstanceState can store it; it is null when no text was supplied.
	 */
	private String text = null;
	
	@Override
	protected Integer getTrackingId() {
		return R.string.shell_show_large_text_fragment_tracking_name;
	}

	@Override
	public int getTitleResId() {
		return -1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.shell_show_large_text_fragment_layout, container, false);
		TextView textView = (TextView)view.findViewById(R.id.shell_show_large_text_data);
		
		// Saved state takes precedence over getArguments(). If neither has "text", the text is null.
		if (savedInstanceState != null) {
			text = savedInstanceState.getString("text");
		}
		else {
			// Without saved state the arguments must be set; null arguments throw
			// NullPointerException here.
			text = getArguments().getString("text");
		}
		textView.setText(text);
		
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		MenuItem mainItem = menu.findItem(R.id.action_main);
		mainItem.setVisible(false);
		mainItem.setEnabled(false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saving the text here is what lets onCreateView restore it from savedInstanceState after
		// recreation.
		outState.putString("text", text);
	}
}
