package com.jaldalor.wallet.user.client.image;

/**
 * Language resource identifier. 
 * Resource identifier that includes the language information. 
 * It is used to differentiate between the requests for the same 
 * resource in different languages.
 */
public abstract class LanguageResourceId extends NamedResourceId
{
	//MEMBERS
	private String variant = null;
	private String language = null;
	
	/**
	 * Create a language resource identifier.
	 * The variant element of the resource is left null.
	 * @param name The resource name.
	 * @param language The resource language. 
	 */
	public LanguageResourceId(String name, String language)
	{
		super(name);
		
		this.language = language;
		// Set to null explicitly, so this form equals a three-argument id created with a null
		// variant.
		this.variant = null;
	}

	/**
	 * Create language resource identifier. 
	 * @param name The resource name.
	 * @param language The resource language.
	 * @param variant The resource variant. 
	 */
	public LanguageResourceId(String name, String language, String variant)
	{
		super(name);
		
		this.variant = variant;
		this.language = language;
	}
	
	/**
	 * Get the resource language.
	 * @return The resource language.   
	 */
	public String getLanguage()
	{
		return this.language;
	}

	/**
	 * Get the base name of the resource (its name).
	 * @return The resource base name.
	 */
	public String getBaseName()
	{
		return getName();
	}
	
	/**
	 * The variant element is optional and may be null.
	 * @return Additional variant tag.
	 */
	public String getVariant()
	{
		return this.variant;
	}
	
	/**
	 * Check equality of to resource identifiers.
	 */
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
			LanguageResourceId other = (LanguageResourceId)obj;
			
			// NamedResourceId.equals compares the name, then language and variant are compared;
			// two null values count as equal.
			result = super.equals(obj)
				&& (null == this.getLanguage()
					? null == other.getLanguage()
					: this.getLanguage().equals(other.getLanguage()))
				&& (null == this.getVariant()
					? null == other.getVariant()
					: this.getVariant().equals(other.getVariant()));
		}
		
		return result;
	}
	
	@Override
	public int hashCode()
	{
		// With name hash n, language hash l and variant hash v, the result is ((7 + n) * 31 + l) *
		// 31 + v; null fields count as 0.
		return (super.hashCode() * 31
			+ (this.language == null ? 0 : this.language.hashCode())) * 31
			+ (this.variant == null ? 0 : this.variant.hashCode()); 
	}
	
	/**
	 * Default implementation of toString() provided by the 
	 * language resource identifier.
	 * @return The resource identifier as string. 
	 */
	public String toString()
	{
		// A null language or variant prints as "null".
		return getName() +
				"_" + language + " language: " + getVariant();
	}
}
