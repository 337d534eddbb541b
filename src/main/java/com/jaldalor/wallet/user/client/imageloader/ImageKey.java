package com.jaldalor.wallet.user.client.imageloader;

import com.jaldalor.wallet.user.client.image.NamedResourceId;
import com.jaldalor.wallet.user.client.image.ResourceId;

import java.util.Locale;

/***
 * Represents the identification of an image and
 * its associated styles (that describe the image create behavior).
 * In order to use the image image load fetching mechanism within
 * the wallet app it must be possible to identify a resource
 * by its id and some styling for that resource (size, rotation etc).
 * Resources can be everything from images to text information.
 * 
 * 
 */
public class ImageKey
{
	/**
	 * The style of the image.
	 */
	private ImageStyle  style 		= null;
	
	/**
	 * Resource id of the current resource for this Key
	 */
	private ResourceId 	resourceId  = null;

	/**
	 * Constructs an ImageKey with a named resource id and the given style.
	 * @param resourceId	the given resource id.
	 * @param style			the creation style of this Key.
	 */
	public ImageKey(NamedResourceId resourceId, ImageStyle style)
	{
		if (resourceId == null)
			throw new NullPointerException("resourceId");
		
		if (style == null)
			throw new NullPointerException("style");
		
		this.resourceId = resourceId;
		this.style = style;
	}
	
	/**
	 * Constructs an ImageKey with a named resource id and square style.
	 * @param resourceId	the given resource id.
	 * @param squareStyle	
	 */
	public ImageKey(NamedResourceId resourceId, int squareStyle, int rotation)
	{
		if (resourceId == null)
			throw new NullPointerException("resourceId");
		
		this.resourceId = resourceId;
		// One size is used for both width and height. For example, 64 gives 64 x 64.
		this.style = new ImageStyle(squareStyle, squareStyle, rotation);
	}
	
	/**
	 * Constructs an ImageKey with a resource id and the given size and rotation.
	 * @param resourceId	the given resource id.
	 */
	public ImageKey(ResourceId resourceId, int width, int height, int rotation)
	{
		if (resourceId == null)
			throw new NullPointerException("resourceId");
		
		this.resourceId = resourceId;
		// Accepts any ResourceId. loadImage handles an IntResourceId directly, while BitmapLoader
		// rejects any id that is not a NamedResourceId.
		this.style = new ImageStyle(width, height, rotation);
	}

	/***
	 * Check if the image style (size and rotation) are equal
	 * to the passed image key style.
	 * @param cachedResourceId	the given cache resourceId.
	 * @return	the result (equal or not).
	 */
	private boolean isStyleEqual(ImageKey cachedResourceId)
	{
		if (cachedResourceId == null)
			throw new NullPointerException("cachedResourceId");
		
		final ImageStyle otherStyle = cachedResourceId.getStyle();
		final ImageStyle myStyle    = getStyle();
				
		// Values are compared rather than style objects, so separately built keys with the same
		// size and rotation match.
		return 	myStyle.getHeight()   == otherStyle.getHeight() && 
				myStyle.getWidth()    == otherStyle.getWidth() &&
				myStyle.getRotation() == otherStyle.getRotation();
		
	}
	
	/**
	 * Get the resource id.
	 * @return	the resource id.
	 */
	public ResourceId getResourceId()
	{
		return (resourceId);
	}
	
	/**
	 * Get the style of this resource.
	 * @return	the image style.
	 */
	public ImageStyle getStyle()
	{
		return (style);
	}
	
	@Override
	public boolean equals(Object object)
	{
		// equals and hashCode use the same fields (id, width, height, rotation), so equal keys
		// hash alike as LruCache lookups need. The getClass check means a subclass instance never
		// equals a plain ImageKey.
		boolean result = true;
		
		// Same exact object?
		if (this != object) 
		{
			// Same type?
			if (object == null || object.getClass() != this.getClass())
				result = false;
			else
			{
				// Cast to the same type.
				final ImageKey cachedResourceId = (ImageKey) object;

				// Are the resources themselves equal?
				if (this.getResourceId() == null)
					result = (cachedResourceId.getResourceId() == null ? isStyleEqual(cachedResourceId) : false);
				else
					result = this.getResourceId().equals(cachedResourceId.getResourceId()) && isStyleEqual(cachedResourceId);
			}
		}
		
		return(result);
	}	
	
	@Override 
	public int hashCode()
	{
		int result = 0;

		int temp = 0;
		
		// Get a reference to the image style.
		final ImageStyle style = getStyle();
		
		// Add height, width & rotation
		temp   = 7;			
		// Worked example for width 10, height 20, rotation 0: 7 becomes 31 * 7 + 20 = 237, then 31
		// * 237 + 10 = 7357, then 31 * 7357 + 0 = 228067. Overflow simply wraps.
		temp   = 31 * temp + style.getHeight();
		temp   = 31 * temp + style.getWidth();
		temp   = 31 * temp + style.getRotation();
		result = 31 * result + temp;
		
		// Add the resource id
		result = 31 * result + (resourceId == null ? 0 : resourceId.hashCode());
		
		return(result);
	}

	@Override
	public String toString()
	{
		// Used in debug logging of keys.
		return (String.format(Locale.ROOT, "Id: %s, Style: %s", getResourceId() == null ? super.toString() : getResourceId().toString(), getStyle() == null ? "" : getStyle().toString()));
	}
}
