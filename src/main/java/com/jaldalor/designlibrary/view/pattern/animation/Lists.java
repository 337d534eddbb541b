/*
 * Factory returning a new, empty raw ArrayList for code that works with untyped lists.
 */
package com.jaldalor.designlibrary.view.pattern.animation;

import java.util.ArrayList;

public class Lists
{
	public static ArrayList newList()
	{
		return new ArrayList<>();
	}
}
