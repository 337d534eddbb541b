package com.jaldalor.wallet.user.client.image;

/**
 * The Array compound resource identifier. 
 */
public class PairedResourceId extends NamedResourceId
{
	//MEMBERS
	private String first = null;
	private String second = null;
	
	/**
	 * Create a new compound resource id. 
	 * @param name The name of the resource id.
	 * @param first The first part of the compound data.
	 * @param second The second part of the compound data. 
	 */
	public PairedResourceId(String name, String first, String second)
	{
		super(name);
		
		this.first = first;
		this.second = second;
	}
	
	/**
	 * Get the second part of the id's compound data.
	 * @return The value representing the second part of the compound data.   
	 */
	public String getSecond()
	{
		return this.second;
	}
	
	/**
	 * Get the first part of the id's compound data.
	 * @return The value representing the first part of the compound data.   
	 */
	public String getFirst()
	{
		return this.first;
	}

	@Override
	public boolean equals(Object object)
	{
		boolean result = false;
		
		if (this == object)
		{
			result = true;
		}
		else if (null != object && object.getClass() == this.getClass())
		{
			PairedResourceId other = (PairedResourceId)object;
			// NamedResourceId.equals compares the name.
			result = super.equals(object)
				&& (null == this.getSecond()
					? null == other.getSecond()
					: this.getSecond().equals(other.getSecond()))
				&& (null == this.getFirst()
					? null == other.getFirst()
					: this.getFirst().equals(other.getFirst()));
		}
		
		return result;
	}
	
	@Override
	public int hashCode()
	{
		// With name hash n, second hash s and first hash f, the result is ((7 + n) * 31 + s) * 31
		// + f; null parts count as 0.
		return (super.hashCode() * 31
			+ (this.second == null ? 0 : this.second.hashCode())) * 31
			+ (this.first == null ? 0 : this.first.hashCode());
	}
	
	@Override
	public String toString()
	{
		// Prints the hash of first rather than its text, and throws NullPointerException when
		// first is null; a null second prints as "null".
		return getName() +
			"_" + getFirst().hashCode() + "_" + getSecond();
	}
}
