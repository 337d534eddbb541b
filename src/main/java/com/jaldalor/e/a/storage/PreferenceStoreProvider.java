package com.jaldalor.e.a.storage;

/**
 * interface to get {@link PreferenceStore}
 */
public interface PreferenceStoreProvider {
	/**
	 * returns the {@link PreferenceStore}
	 * 
	 * @return
	 */
	public PreferenceStore getStore();
}
