package com.jaldalor.wallet.user.client.items.sm.unknown;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.items.sm.base.ServerItemConfig;

/**
 * Item configuration for unknown server wallet items.
 */
public final class UnknownServerWalletItemFactory extends ServerItemConfig {
    
    @Override
    public String getItemClassName() {
        return UnknownServerWalletItem.class.getName();
    }

    /**
     * An unknown item has no type code, so this always throws; only getItemClassName() is usable on
     * this config.
     */
    @Override
    public int getDefaultSize() {
        throw new ClientException("Unknown item cannot be created");
    }
}
