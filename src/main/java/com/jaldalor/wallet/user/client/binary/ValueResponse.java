package com.jaldalor.wallet.user.client.binary;

import com.jaldalor.wallet.user.client.info.protocol.wrapper.inner.holder.Header;

/** Service exception which carries a value. */
@SuppressWarnings("serial")
public final class ValueResponse extends ServiceException {


	/** Carried value. */
	private Header value;

	/**
	 * Leaves the value null, so getValue returns null.
	 */
	public ValueResponse()
	{
	}

	/**
	* Initializes a new response.
	*/
	public ValueResponse(final Header value){
		this.value = value;
	}
	
	public Header getValue()
	{
		return value;
	}

}
