/*
 * Carries the id of one changed container, plus the notifier that raised it, as the argument
 * observers receive.
 */
package com.jaldalor.wallet.user.client.cbmp.container.cache;

public class ContainerChangeEvent{
	private String containerId;
	final ContainerNotifier notifier;
	

	public ContainerChangeEvent(ContainerNotifier notifier,
			String containerId) {
		super();
		this.notifier = notifier;
		this.containerId = containerId;
	}

	public String getContainerId() {
		return containerId;
	}
}
