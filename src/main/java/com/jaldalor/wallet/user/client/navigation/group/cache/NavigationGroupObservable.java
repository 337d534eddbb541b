/*
 * Broadcasts navigation group events to java.util.Observer instances; each method calls setChanged
 * first, because notifyObservers does nothing without it.
 */
package com.jaldalor.wallet.user.client.navigation.group.cache;

import java.util.Observable;

public class NavigationGroupObservable extends Observable {

    public void publishReset() {
        NavigationGroupEvent event = NavigationGroupEvent.RESET;
        this.setChanged();
        notifyObservers(event);
    }

    public void publish(NavigationGroupEvent event) {
        this.setChanged();
        notifyObservers(event);
    }

    /**
     * A null id throws NullPointerException before any observer is notified.
     */
    public void publishGroupChange(String navigationGroupId) {
        if (navigationGroupId == null) throw new NullPointerException("navigationGroupId");
        this.setChanged();
        notifyObservers(new NavigationGroupChange(this, navigationGroupId));
    }
}
