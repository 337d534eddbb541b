/*
 * An immutable pair of width and height integers, set once by the constructor.
 */
package com.jaldalor.wallet.user.client.items.base;

public class Size2 {
	private int width = 0;
	private int height = 0;
	
	public Size2(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
}
