package com.jaldalor.wallet.user.client.items.sm.unsupported;

import android.os.Bundle;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.stringcache.StringManipulator;
import com.jaldalor.wallet.user.client.items.base.IdentifiedItem;
import com.jaldalor.wallet.user.client.items.base.UnknownItemDetailsFragment;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.items.sm.base.ServerWalletItem;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Server managed wallet item for item types unsupported by the client application.
 */
public class UnsupportedServerWalletItem extends ServerWalletItem {
    
    /** Text manipulator for this item */
    private StringManipulator info = new UnsupportedItemInfo(this); 
    
    /**
     * Constructor used to instantiate item.
     * 
     * @param host Host shell the wallet item belongs to.
     * @param keyId Key ID the wallet item belongs to.
     */
    public UnsupportedServerWalletItem(ShellHost host, String keyId) {
        // Both arguments go straight to ServerWalletItem; this type keeps no state of its own
        // apart from its text manipulator.
        super(host, keyId);
    }

    @Override
    public StringManipulator getFields() {
        return info;
    }
    
    /**
     * Unsupported items never have children; an empty array lets callers iterate without a null
     * check.
     */
    @Override
    public IdentifiedItem[] getActions() {
        return new IdentifiedItem[0];
    }

    /**
     * open() builds its own details fragment, so this path always throws ClientException.
     */
    @Override
    protected WalletItemActionsFragment createDetailsFragment() {
        throw new ClientException("Details fragment is implemented here");
    }

    @Override
    public void open() {
        UnknownItemDetailsFragment fragment = new UnknownItemDetailsFragment();
        
        // Same argument keys as the unknown item; only the message string resource differs.
        Bundle arguments = new Bundle();
        
        arguments.putString("wallet_item_key_id", getId());
        arguments.putInt("argument_key_text_id", R.string.smwi_unsupported_show_details_message);
        
        fragment.setArguments(arguments);
        
        getShell().getNavigator().showFragment(fragment, getId(), true);
    }
}
