package com.jaldalor.e.a.storage;

/**
 * Holds string values by string key, one key at a time.
 */
public interface PreferenceStore {

	/**
	 * Returns the value of key
	 * 
	 * @param key
	 * @return
	 */
	public String getValue(String key);

	/**
	 * sets the value to the key
	 * 
	 * @param key
	 * @param value
	 */
	public void setValue(String key, String value);
}
