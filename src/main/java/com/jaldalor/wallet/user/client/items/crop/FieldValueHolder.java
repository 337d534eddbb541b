package com.jaldalor.wallet.user.client.items.crop;

/**
 * 
 * Holds the value managed by {@link ModifiableValue} and corresponding to one view
 * field.
 * 
 */
class FieldValueHolder {

	/**
	 * The owner is fixed at construction. The value starts null and is replaced without checks.
	 */
	final ModifiableValue owner;
	private Object value;

	FieldValueHolder(ModifiableValue owner) {
		this.owner = owner;
		value = null;
	}

	/**
	 * @return the value
	 * 
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 * 
	 */
	public void setValue(Object value) {
		this.value = value;
	}

}
