package com.jaldalor.wallet.user.client.items.sm.unsupported;

import com.jaldalor.wallet.user.client.stringcache.CachedResourceId;
import com.jaldalor.wallet.user.client.stringcache.StringManipulator;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Text manipulator for unsupported items.
 */
class UnsupportedItemInfo implements StringManipulator {
    
    /** Reference to server wallet item stored with wallet shell object */
    final UnsupportedServerWalletItem item;
    
    /**
     * Constructor used to instantiate info.
     * 
     * @param item Server wallet item stored with wallet shell object.
     */
    UnsupportedItemInfo(UnsupportedServerWalletItem item) {
        this.item = item;
    }

    /**
     * Text is passed through unchanged, which matches requiresManipulation() returning false.
     */
    @Override
    public String manipulate(String field) {
        return field;
    }

    @Override
    public boolean requiresManipulation() {
        return false;
    }

    /**
     * No cached resource ID exists for unsupported items; callers get null and the fallback string
     * is used.
     */
    @Override
    public CachedResourceId getResourceId() {
        return null;
    }

    @Override
    public String getFallbackString() {
        // Resolved on every call from the navigator's context, so it uses the resources current at
        // that moment.
        return item.getShell().getNavigator().getContext().getString(R.string.smwi_unsupported_description);
    }
}
