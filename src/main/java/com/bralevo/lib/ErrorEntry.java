package com.bralevo.lib;

/**
 * This class encapsulates a single error table entry.
 */
final class ErrorEntry {
	/**
	 * Plain fields, read directly by ErrorTable when it searches the table.
	 */
	public int code;
	public String message;

	ErrorEntry(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
