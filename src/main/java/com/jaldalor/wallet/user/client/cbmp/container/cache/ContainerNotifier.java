/*
 * Broadcasts container events through java.util.Observable; each method calls setChanged first,
 * since notifyObservers does nothing unless the object is marked changed.
 */
package com.jaldalor.wallet.user.client.cbmp.container.cache;

import java.util.Observable;

public class ContainerNotifier extends Observable {
	public void reset() {
		setChanged();
		notifyObservers(ContainerEvent.RESET);
	}

	public void notifyEvent(ContainerEvent event) {
		setChanged();
		notifyObservers(event);
	}

	public void notifyContainerChanged(String virtualPaymentCardContainerId) {
		// A null id is rejected before any observer is told.
		if (virtualPaymentCardContainerId == null) {
			throw new NullPointerException("virtualPaymentCardContainerId");
		}
		setChanged();
		notifyObservers(new ContainerChangeEvent(this,
				virtualPaymentCardContainerId));
	}
}
