package com.bralevo.lib;

import java.io.IOException;

/**
 * This class encompasses the error table utilities.
 */
public class ErrorTable {

	/** Available error table entries */
	private static ErrorEntry[] errors = { new ErrorEntry(0x0000, "Success"),

	        new ErrorEntry(0x0032, "Invalid session"),
			new ErrorEntry(0x0033, "Invalid licenseKey"),
			new ErrorEntry(0x0034, "Incompatible Firmware"),
			new ErrorEntry(0x003C, "Function Failed"),
			new ErrorEntry(0x003D, "Illegal Instruction"),
			new ErrorEntry(0x003E, "Bad Instruction Param"),
			new ErrorEntry(0x003F, "Error occcurred during processing"),
			new ErrorEntry(0x0040, "Polling Timeout"),


			// disk and data transfer error codes
            new ErrorEntry(0x0064, "Open disk failure"),
			new ErrorEntry(0x0065, "Close disk failure"),
			new ErrorEntry(0x0066, "Write disk failure"),
			new ErrorEntry(0x0067, "Read disk failure"),
			new ErrorEntry(0x0068, "No data transmission"),
			new ErrorEntry(0x0069, "No data reception"),
            new ErrorEntry(0x0069, "No data reception"),
            new ErrorEntry(0x00B0, "Contactless Enabled"),

			
			// smart card error codes
            new ErrorEntry(0x00E0, "(SC) NO_ATR"),
			new ErrorEntry(0x00E1, "(SC) TS of ATR Error"),
			new ErrorEntry(0x00E2, "(SC) TCK of ATR Error"),
			new ErrorEntry(0x00E3, "(SC) Read SC Timeout"),
			new ErrorEntry(0x00E4, "(SC) ACK Error"),
			new ErrorEntry(0x00E5, "(SC) SW1 Error"),
			new ErrorEntry(0x00E6, "(SC) EDC Error"),
			new ErrorEntry(0x0194, "AS3922 Error"),
			
			// parameter errors
            new ErrorEntry(0x012c, "Data payload length error"),
			new ErrorEntry(0x012d, "Customer length error"),

            new ErrorEntry(0x0190, "No appilcation device"),
			new ErrorEntry(0x0191, "Not a valid microSD"),
			new ErrorEntry(0x0193, "Not enought space on microSD for TEMP_SYS.DFI file"),
			
			// T=1 protocol errors
			new ErrorEntry(0x0195, "t=1 Protocol Error"),
			new ErrorEntry(0x0196, "t=1 Protocol Error Bad Checksum"),
			new ErrorEntry(0x0197, "t=1 Protocol Error Bad Response from SE"),
			new ErrorEntry(0x0198, "t=1 Protocol Error No Response from SE"),
			new ErrorEntry(0x0199, "t=1 Protocol Error Abort Response from SE"),

			// other Errors
			new ErrorEntry(0x03E6, "This Android OS has a bug that does not allow APi to function"),

			new ErrorEntry(0x03e7, "Bad file retry open Session") };
			



	/**
	 * Utility method which throws IOException if a valid error code is found.
	 * 
	 */
	public static void throwIfError(int errorCode) throws IOException {
		// Scans in table order and throws for the first entry whose code matches. The "Success"
		// entry and codes not in the table return without throwing.
		for (int i = 1; i < errors.length; i++) {
			if (errorCode == errors[i].code) {
				Logger.log("send exception");
				// The exception carries only the table text, so callers can see the message but
				// not the numeric code.
				throw new IOException(errors[i].message);
			}
		}
	}

	/**
	 * Utility method used for display purposes to convert error codes to
	 * appropriate messages. The "Success" entry is not searched.
	 * 
	 * @return message Error message
	 */
	public static String getErrorMessage(int errorCode) {
		// Starting at index 1 skips the "Success" entry, so code 0 gets the same empty result as
		// an unknown code.
		for (int i = 1; i < errors.length; i++) {
			if (errors[i].code == errorCode) {
				return errors[i].message;
			}
		}
		// Unknown codes give an empty string, never null.
		return "";
	}
}
