/*
 * Appends log callbacks to a text file as lines of level, tag and message, such as "INFO : Net :
 * started", with a separator line after each entry. Every call reopens the file in append mode,
 * writes and closes it, so no handle is kept between calls. Nothing is written while the enabled
 * flag is false.
 */
package com.jaldalor.wallet.user.client.util.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class FileLogger extends BaseLogger {

	private String fileName = "";

	private String separator = "";

	public FileLogger(String fileName, String separator, boolean enabled) {
		super(enabled);

		if (fileName == null) {
			throw new NullPointerException("fileName");
		}

		if (separator == null) {
			throw new NullPointerException("separator");
		}

		this.fileName = fileName;
		this.separator = separator;
	}

	/**
	 * Creates the file if it is missing, then writes the text, a newline, the separator and
	 * another newline. Any I/O failure is rethrown as an unchecked RuntimeException naming the
	 * file, so a logging failure reaches the caller.
	 */
	private void writeLine(String text) {

		File f = new File(fileName);

		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {

				throw new RuntimeException("Cannot create file: " + fileName, e);
			}
		}

		BufferedWriter bw = null;

		try {

			bw = new BufferedWriter(new FileWriter(f, true));

			bw.append(text);
			bw.newLine();
			bw.append(separator);
			bw.newLine();

			bw.close();

		} catch (IOException e) {

			throw new RuntimeException("Logging failed: " + fileName + ", "
					+ text, e);
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	@Override
	public void onVerbose(String tag, String message) {
		if(enabled)
			writeLine("VERBOSE : " + tag + " : " + message);
	}

	@Override
	public void onErrorWithCause(String tag, String message,
			Throwable throwable) {
		// throwable.toString() adds only the class name and message, not the stack trace; a null
		// throwable throws here.
		if(enabled)
			writeLine("ERROR : " + tag + " : " + message + " : " + throwable.toString());
	}

	@Override
	public void onWarn(String tag, String message) {
		if(enabled)
			writeLine("WARNING : " + tag + " : " + message);
	}

	@Override
	public void onDebug(String tag, String message) {
		if(enabled)
			writeLine("DEBUG : " + tag + " : " + message);
	}

	@Override
	public void onInfo(String tag, String message) {
		if(enabled)
			writeLine("INFO : " + tag + " : " + message);
	}
}
