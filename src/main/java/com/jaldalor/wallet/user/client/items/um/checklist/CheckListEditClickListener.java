/*
 * Dialog click handler that opens WalletItemEditActivity for the check list shown by the owning
 * items fragment, passing that fragment's item key under the wallet_item_key_id extra; the dialog
 * and the pressed button are not inspected.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.content.DialogInterface;
import android.content.Intent;

import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.items.crop.WalletItemEditActivity;

class CheckListEditClickListener implements DialogInterface.OnClickListener {

	//--------------------------------------------------
    // Fields
	
	final CheckListItemsFragment owner;
	final WalletActivity activity;
	
	//--------------------------------------------------
    // Constructor
	
	CheckListEditClickListener(CheckListItemsFragment owner, WalletActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	//--------------------------------------------------
    // Overridden methods
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, WalletItemEditActivity.class);
		// The key is read when the button is clicked, not when the listener is built.
		intent.putExtra("wallet_item_key_id", owner.getItemKeyId());	
		activity.startActivity(intent);
	}
	
}
