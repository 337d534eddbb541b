/*
 * Holds seven constant three-element int tables whose first values are 6, 6, 4, 4, 3, 2 and 1;
 * only secondaryLengths is visible outside the class.
 */
package com.bralevo.lib;

/**
 * This class holds static three-value tables.
 */
public class TimingTables {

	private static int primaryLengths[] = { 6, 0, 50 };
	public static int secondaryLengths[] = { 6, 0, 0 };

	private static int extendedLengths[] = { 4, 0, 50 };

	private static int shortLengths[] = { 4, 0, 0 };

	private static int thirdLengths[] = { 3, 0, 0 };

	private static int minorLengths[] = { 2, 0, 0 };

	private static int unitLengths[] = { 1, 0, 0 };

}
