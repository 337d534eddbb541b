package com.jaldalor.wallet.user.client.items.cache;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.items.list.ItemEventType;
import com.jaldalor.wallet.user.client.items.list.ListItem;

class RefreshTask implements Runnable {
    final WalletItemManager cache;
    final LocationCallback callback;
    final boolean force;
    final boolean notify;

    RefreshTask(WalletItemManager cache, boolean force, LocationCallback callback, boolean notify) {
        this.cache = cache;
        this.force = force;
        this.callback = callback;
        this.notify = notify;
    }

    @Override // java.lang.Runnable
    public void run() {
        // All cached items are walked under cache.lock. Items already refreshing are skipped unless
        // force is set.
        synchronized (this.cache.lock) {
            for (ListItem item : this.cache.itemCache.getAllItems()) {
                if (!item.isRefreshing() || this.force) {
                    this.cache.checkAvailability(item);
                }
            }
        }
        // With a callback, it gets null as the result, and no ITEMS_NUMBER_CHANGED event fires.
        if (this.callback != null) {
            this.callback.onSuccess(null);
            return;
        }
        this.cache.changeNotifier.notifyEvent(ItemEventType.ITEMS_NUMBER_CHANGED);
        // The environment change is announced only when notify is set.
        if (this.notify) {
            this.cache.changeNotifier.notifyEnvironmentChanged();
        }
    }
}
