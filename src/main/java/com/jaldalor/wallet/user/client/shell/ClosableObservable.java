/*
 * Observable that tells its observers a dialog closed by sending DialogState.CLOSED.
 */
package com.jaldalor.wallet.user.client.shell;

import java.util.Observable;

public class ClosableObservable extends Observable {

	public void notifyClosed() {
		// Without setChanged, notifyObservers would send nothing.
		setChanged();
		notifyObservers(DialogState.CLOSED);
	}

}
