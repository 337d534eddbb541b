package com.jaldalor.wallet.user.client.image;

/**
 * Array resource integer id.
 */
public class IntResourceId extends ResourceId
{
	private int value = 0;
	
	/**
	 * Create a new integer resource identifier.
	 * Note: This class is serializable.
	 * @param value The value of the identifier.   
	 */
	public IntResourceId(int value)
	{
		this.value = value;
	}
	
	/**
	 * Get the value of the identifier.
	 * @return The identifier's value.   
	 */
	public int getValue()
	{
		return this.value;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		
		if (this == obj)
		{
			result = true;
		}
		else if (null != obj && obj.getClass() == this.getClass())
		{
			IntResourceId other = (IntResourceId)obj;
			result = getValue() == other.getValue();
		}
		
		return result;
	}
	
	@Override
	public int hashCode()
	{
		// Example: value 5 gives 7 * 31 + 5 = 222; equal values always give equal hashes.
		return super.hashCode() * 31 + value;
	}
	
	@Override
	public String toString()
	{
		return String.valueOf(value);
	}
}
