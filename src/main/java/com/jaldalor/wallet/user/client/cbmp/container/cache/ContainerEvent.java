package com.jaldalor.wallet.user.client.cbmp.container.cache;

public enum ContainerEvent {
	/**
	 * Observers receive this after the initial load, after a delete, and after every new or
	 * updated container.
	 */
	VIRTUAL_PAYMENT_CARD_CONTAINERS_NUMBER_CHANGED,
	
	/**
	 * Contents of the manager has been reset
	 */
	RESET, 
	
	/**
	 * The environment has been changed
	 */
	ENVIRONMENT_CHANGED
	
}
