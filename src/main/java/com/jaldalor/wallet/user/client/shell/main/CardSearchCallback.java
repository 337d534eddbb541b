package com.jaldalor.wallet.user.client.shell.main;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.cache.GroupedItems;
import com.jaldalor.wallet.user.client.items.sm.payment.SmwiPaymentCard;

import java.util.Arrays;
import java.util.List;

/**
 * Callback that searches the wallet items for the payment card matching the given bytes.
 */
class CardSearchCallback implements LocationCallback {

    /** Parent {@link MainActivity}. */
    final MainActivity activity;
    final byte[] cardBytes;
    final LocationCallback callback;

    /**
     * Constructor.
     * @param activity the parent activity.
     * @param cardBytes the card bytes to look for.
     * @param callback callback to invoke with the id of the item found.
     */
    CardSearchCallback(MainActivity activity, byte[] cardBytes, LocationCallback callback) {
        this.activity = activity;
        this.cardBytes = cardBytes;
        this.callback = callback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(WalletException error) {
        Logger.errorWithCause("WalletActivity", "Failed to access wallet items", error);
        callback.onError(error);
        // The lock is released after the callback is told, on the error path as on the success
        // path, so another search can start.
        activity.itemSearchLock.release();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(Object data) {
        if (data instanceof GroupedItems) {
            String locId = null;
            // The first payment card whose image bytes equal cardBytes wins. Arrays.equals
            // compares contents. If nothing matches, locId stays null and is passed on as "not
            // found".
            for (WalletItem item : (List<WalletItem>) ((GroupedItems) data).getAllItems()) {
                if ((item instanceof SmwiPaymentCard) &&
                        Arrays.equals(cardBytes, ((SmwiPaymentCard) item).getImageBytes())) {
                    locId = item.getId();
                    break;
                }
            }
            callback.onSuccess(locId);
            activity.itemSearchLock.release();
        } else {
            throw new ClientException("Expected type WalletItemsResult");
        }
    }
}
