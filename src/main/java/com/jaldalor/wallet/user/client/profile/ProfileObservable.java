/*
 * Observable with two events: a profile change carries no argument, and a sync-date update carries
 * the Date.
 */
package com.jaldalor.wallet.user.client.profile;

import java.util.Date;
import java.util.Observable;

public class ProfileObservable extends Observable {
	
	public void notifyProfileChanged() {
		this.setChanged();
		this.notifyObservers();
	}
	
	public void notifySyncDate(Date syncDate) {
		this.setChanged();
		this.notifyObservers(syncDate);
	}
}
