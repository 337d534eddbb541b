package com.jaldalor.wallet.user.client.items.sm.unsupported;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.items.sm.base.ServerItemConfig;

/**
 * Item configuration for server wallet items unsupported by the client application.
 */
public final class UnsupportedServerWalletItemFactory extends ServerItemConfig {
    
    /** Label indicating the unsupported type */
    private String label = null;
    
    /**
     * Maps this config to UnsupportedServerWalletItem by its fully qualified class name.
     */
    @Override
    public String getItemClassName() {
        return UnsupportedServerWalletItem.class.getName();
    }
    
    /**
     * Set label to be used for this unsupported item.
     * 
     * @param label Label to be used for this unsupported item.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * An unsupported item has no type code, so this always throws; only getItemClassName() and the
     * label setter are usable.
     */
    @Override
    public int getDefaultSize() {
        throw new ClientException("Unsupported item cannot be created");
    }
}
