package com.jaldalor.wallet.user.client.imageloader;

import java.util.Locale;

/**
 * Represents the style of the image being loaded.
 * 
 * 
 */
public class ImageStyle
{

	/**
	 * Size information, width, height and rotation.
	 */
	private int width    	= 0;
	private int height   	= 0;
	private int rotation 	= 0;
	
	/**
	 * Constructor ImageStyle.
	 * @param width the given width.
	 * @param height the given height.
	 * @param rotation the given rotation.
	 */
	public ImageStyle(int width, int height, int rotation)
	{
		super();
		// No range checks. Zero or negative sizes and any rotation are stored as given;
		// BitmapLoader only rotates when rotation is above zero.
		this.width  	= width;
		this.height 	= height;
		this.rotation   = rotation;
	}
	
	/**
	 * Get the height.
	 * @return	the height.
	 */
	public int getHeight()
	{
		return height;
	}
	
	/**
	 * Get the width
	 * @return	the width.
	 */
	public int getWidth()
	{
		return width;
	}
	
	/**
	 * Get the rotation.
	 * @return the rotation.
	 */
	public int getRotation()
	{
		return rotation;
	}
	
	@Override
	public String toString()
	{
		// Locale.ROOT keeps the output independent of the device locale.
		return (String.format(Locale.ROOT, "Width: %d, height: %d, rotation: %d", getWidth(), getHeight(), getRotation()));
	}
	
}
