/*
 * Observable whose notifyChanged sends a no-argument update; setChanged must come first or
 * Observable skips the notification.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import java.util.Observable;

public class ItemChangeNotifier extends Observable {
    final CheckListAdapter owner;

    public ItemChangeNotifier (CheckListAdapter owner) {
        super();

        this.owner = owner;
    }

    public void notifyChanged() {
        setChanged();
        notifyObservers();
    }
}
