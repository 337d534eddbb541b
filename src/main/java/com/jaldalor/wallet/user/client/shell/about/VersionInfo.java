/*
 * Holds the version parts read from the package version name and parses them with a hand-written
 * scanner. parseVersion walks the name's characters with one shared cursor. readNumber and
 * readWord each consume a token and leave the cursor on the first character after it. parseVersion
 * then checks the expected delimiter at that position and steps past it. getVersionString reuses
 * parseVersion to build a slash-separated identifier.
 */
package com.jaldalor.wallet.user.client.shell.about;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaldalor.wallet.user.client.ClientException;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class holds the different version information read from the package version name.
 */
public class VersionInfo {

	/**
	 * The -1 defaults are replaced by the only constructor, so every instance carries the values
	 * passed in.
	 */
	private int versionMajor = -1;
	private int versionMinor = -1;
	private int versionPatch = -1;
	private String productName = null;
	private int revision = -1;
	private int buildNumber = -1;

	public VersionInfo(int versionMajor, int versionMinor, int versionPatch, String productName, int revision, int buildNumber) {
		this.versionMajor = versionMajor;
		this.versionMinor = versionMinor;
		this.versionPatch = versionPatch;
		this.productName = productName;
		this.revision = revision;
		this.buildNumber = buildNumber;
	}

	/**
	 * Parse versions from the package version name.
	 * 
	 * @param context the context
	 * @return version info
	 */
	public static VersionInfo parseVersion(Context context) {
		if (context == null) {
			throw new NullPointerException("context");
		}

		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new ClientException("Package not found: " + context.getPackageName());
		}

		// The expected shape is "<build> (<major>.<minor>.<patch> / <product>.<revision>)"; e.g.
		// "42 (1.2.3 / X.7)" yields build 42, version 1.2.3, product X and revision 7.
		char[] versionCode = pInfo.versionName.toCharArray();
		// AtomicInteger is used as a mutable index passed by reference, so the helpers advance the
		// same cursor that parseVersion reads.
		AtomicInteger idx = new AtomicInteger();

		// build number
		int buildNumber = Integer.parseInt(readNumber(versionCode, idx));
		// Each delimiter mismatch throws ClientException with the whole version name and the
		// cursor position; e.g. "42-(..." stops readNumber on '-' and fails at index 2.
		if (versionCode[idx.intValue()] != ' ') {
			throw new ClientException(String.valueOf(versionCode) + " @ " + idx.intValue());
		}
		idx.incrementAndGet();

		// (
		if (versionCode[idx.intValue()] != '(') {
			throw new ClientException(String.valueOf(versionCode) + " @ " + idx.intValue());
		}
		idx.incrementAndGet();

		// major version
		int versionMajor = Integer.parseInt(readNumber(versionCode, idx));
		if (versionCode[idx.intValue()] != '.') {
			throw new ClientException(String.valueOf(versionCode) + " @ " + idx.intValue());
		}
		idx.incrementAndGet();

		// minor version
		int versionMinor = Integer.parseInt(readNumber(versionCode, idx));
		if (versionCode[idx.intValue()] != '.') {
			throw new ClientException(String.valueOf(versionCode) + " @ " + idx.intValue());
		}
		idx.incrementAndGet();

		// patch version
		int versionPatch = Integer.parseInt(readNumber(versionCode, idx));
		if (versionCode[idx.intValue()] != ' ') {
			throw new ClientException(String.valueOf(versionCode) + " @ " + idx.intValue());
		}
		idx.incrementAndGet();

		// /
		if (versionCode[idx.intValue()] != '/') {
			throw new ClientException(String.valueOf(versionCode) + " @ " + idx.intValue());
		}
		idx.incrementAndGet();

		// ' '
		if (versionCode[idx.intValue()] != ' ') {
			throw new ClientException(String.valueOf(versionCode) + " @ " + idx.intValue());
		}
		idx.incrementAndGet();

		// product name
		String productName = readWord(versionCode, idx);

		// .
		if (versionCode[idx.intValue()] != '.') {
			throw new ClientException(String.valueOf(versionCode) + " @ " + idx.intValue());
		}
		idx.incrementAndGet();

		// revision
		int revision = Integer.parseInt(readNumber(versionCode, idx));

		// )
		if (versionCode[idx.intValue()] != ')') {
			throw new IllegalStateException(String.valueOf(versionCode) + " @ " + idx.intValue());
		}

		return new VersionInfo(versionMajor, versionMinor, versionPatch, productName, revision, buildNumber);
	}

	/**
	 * Takes the character at the cursor unconditionally, then keeps appending while the next one
	 * is a digit, so the cursor ends on the first non-digit. A token that is not a valid int makes
	 * the caller's Integer.parseInt throw NumberFormatException.
	 */
	private static String readNumber(char[] str, AtomicInteger idx) {
		StringBuilder value = new StringBuilder();
		do {
			value = value.append(str[idx.intValue()]);
			idx.incrementAndGet();
		} while (str[idx.intValue()] >= '0' && str[idx.intValue()] <= '9');
		return value.toString();
	}

	/**
	 * Produces product/build/major.minor.patch/revision, with build number 0 written as
	 * "development"; e.g. "42 (1.2.3 / X.7)" gives "X/42/1.2.3/7" and "0 (1.2.3 / X.7)" gives
	 * "X/development/1.2.3/7".
	 */
	public static String getVersionString(Context context) {
		if (context == null) {
			throw new NullPointerException("context");
		}

		VersionInfo versionInfo = parseVersion(context);
		StringBuffer version = new StringBuffer();
		version.append(versionInfo.getProductName());
		version.append("/");
		
		if (versionInfo.getBuildNumber() == 0) {
			version.append("development");
		} else {
			version.append(versionInfo.getBuildNumber());
		}
		version.append("/");
		version.append(versionInfo.getVersionMajor()).append('.').append(versionInfo.getVersionMinor()).append('.')
				.append(versionInfo.getVersionPatch());
		version.append("/");
		version.append(versionInfo.getRevision());
		return version.toString();
	}

	/**
	 * As in readNumber, the first character is taken unconditionally. Scanning then continues over
	 * characters in the tested range, underscores and hyphens, so the word ends at the '.' that
	 * parseVersion expects before the revision.
	 */
	private static String readWord(char[] str, AtomicInteger idx) {
		StringBuilder value = new StringBuilder();
		do {
			value = value.append(str[idx.intValue()]);
			idx.incrementAndGet();
		} while (str[idx.intValue()] >= 'A' && str[idx.intValue()] <= '\247' || str[idx.intValue()] == '_'
				|| str[idx.intValue()] == '-');
		return value.toString();
	}

	public int getVersionMajor() {
		return versionMajor;
	}

	public int getVersionMinor() {
		return versionMinor;
	}

	public int getVersionPatch() {
		return versionPatch;
	}

	public String getProductName() {
		return productName;
	}

	public int getRevision() {
		return revision;
	}

	public int getBuildNumber() {
		return buildNumber;
	}

}
