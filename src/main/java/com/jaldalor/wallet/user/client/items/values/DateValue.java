/*
 * A deprecated serializable ItemValue holding one Date reference set at construction; getValue
 * returns that same reference, which may be null.
 */
package com.jaldalor.wallet.user.client.items.values;

import java.io.Serializable;
import java.util.Date;

@Deprecated
public class DateValue extends ItemValue implements Serializable {
	private static final long serialVersionUID = -2946674680598727076L;
	private Date value;
	public DateValue(Date value) {
		this.value = value;
	}
	public Date getValue() {
		return value;
	}
}
