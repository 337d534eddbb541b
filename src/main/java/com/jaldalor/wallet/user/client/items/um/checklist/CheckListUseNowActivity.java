/*
 * Opens the use-now screen by copying wallet_item_key_id from the intent extras into a new
 * CheckListFragment.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.os.Bundle;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;
import com.jaldalor.wallet.user.client.items.crop.WalletItemEditActivity;

/**
 * Use list action Activity.
 */
public class CheckListUseNowActivity extends WalletItemEditActivity {

    @Override
    protected WalletItemFragment createFragment() {
        Bundle argBundle = getIntent().getExtras();

        // Extras are required. If the key is absent, getString returns null and the fragment gets
        // a null id.
        if (argBundle == null) {
            throw new ClientException("Wallet item id expected in intent argument.");
        }

        String itemId = argBundle.getString("wallet_item_key_id");

        CheckListFragment useNowFragment = new CheckListFragment();
        Bundle args = new Bundle();
        args.putString("wallet_item_key_id", itemId);
        useNowFragment.setArguments(args);

        return useNowFragment;
    }

}
