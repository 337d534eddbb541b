package com.jaldalor.e.a.storage;

/**
 * Each key is the AID followed by a fixed suffix. For example, initializedKey("X") gives
 * "X_IS_INITIALIZED". Keys for one AID never collide because each method has its own suffix. Every
 * method throws NullPointerException for a null aid.
 */
public class AidStorageKeys {
	/**
	 * Returns InitializationKey for given AID
	 * 
	 * @param aid
	 * @return
	 */
	public static String initializedKey(String aid) {
		if (aid == null)
			throw new NullPointerException("aid");
		return aid + "_IS_INITIALIZED";
	}

	/**
	 * Returns the automatic payment mode key for the aid
	 * 
	 * @param aid
	 * @return
	 */
	public static String automaticPaymentModeKey(String aid) {
		if (aid == null)
			throw new NullPointerException("aid");

		return aid + "_IS_AUTOMATIC_PAYMENT_MODE";
	}

	/**
	 * key of the issuer update ip address for AID
	 * 
	 * @param aid
	 * @return
	 */
	public static String issuerUpdateIpAddressKey(String aid) {
		if (aid == null)
			throw new NullPointerException("aid");

		return aid + "_ISSUER_UPDATE_IP_ADDRESS";
	}

	/**
	 * key of the issuer update port number for AID
	 * 
	 * @param aid
	 * @return
	 */
	public static String issuerUpdatePortNumberKey(String aid) {
		if (aid == null)
			throw new NullPointerException("aid");

		return aid + "_ISSUER_UPDATE_PORT_NUMBER";
	}

	/**
	 * key of the issuer country code for AID
	 * 
	 * @param aid
	 * @return
	 */
	public static String issuerCountryCodeKey(String aid) {
		if (aid == null)
			throw new NullPointerException("aid");

		return aid + "_ISSUER_COUNTRY_CODE";
	}

	/**
	 * key of the application currency for AID
	 * 
	 * @param aid
	 * @return
	 */
	public static String applicationCurrencyKey(String aid) {
		if (aid == null)
			throw new NullPointerException("aid");

		return aid + "_APPLICATION_CURRENCY";
	}

	/**
	 * key of the issuer update required according to Application Transaction
	 * Counter
	 * 
	 * @param aid
	 * @return
	 */
	public static String issuerUpdateRequiredByAtcKey(String aid) {
		if (aid == null)
			throw new NullPointerException("aid");

		return aid + "_ISSUER_UPDATE_REQUIRED_BY_ATC";
	}

	/**
	 * Builds its key the same way as the others, with the suffix
	 * "_ISSUER_UPDATE_DONE_AFTER_BLOCKED".
	 */
	public static String issuerUpdateDoneAfterBlockedKey(String aid) {
		if (aid == null)
			throw new NullPointerException("aid");

		return aid + "_ISSUER_UPDATE_DONE_AFTER_BLOCKED";
	}

}
