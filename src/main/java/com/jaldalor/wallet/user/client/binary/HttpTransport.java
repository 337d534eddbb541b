/*
 * Carries a binary request and its reply over HTTP as a Channel2. A caller must call open first:
 * it builds the shared HttpURLConnection with output enabled, 30-second connect and read timeouts,
 * the octet-stream content type and, when cookie is set, a Cookie header. openOutput and openInput
 * then work on that one connection, and before open they throw a NullPointerException because
 * connection is still null.
 */
package com.jaldalor.wallet.user.client.binary;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class HttpTransport implements Channel2 {

	private String cookie = null;
	private HttpURLConnection connection = null;
	
	@Override
	public OutputStream openOutput() throws IOException {
		return connection.getOutputStream();
	}

	public void open(final String serviceUrl) throws IOException {
		if (serviceUrl == null) {
			throw new NullPointerException("serviceUrl");
		}

		URL url;
		try {
			url = new URL(serviceUrl);
		} catch (MalformedURLException e) {
			throw new IOException("Provided service url is invalid.");
		}

		this.connection = (HttpURLConnection) url.openConnection();
		this.connection.setDoOutput(true);
		this.connection.setConnectTimeout(30 * 1000);
		this.connection.setReadTimeout(30 * 1000);
		if (this.cookie != null) {
            this.connection.setRequestProperty("Cookie", this.cookie);
        }
		this.connection.setRequestProperty("content-type", "application/octet-stream");
	}

	@Override
	public InputStream openInput() throws IOException {
		// On a non-200 status an octet-stream body is returned from the error stream so the caller
		// can still decode the server's binary reply. The match is exact apart from case, so a
		// type such as "application/octet-stream; charset=x" falls through to getInputStream,
		// which throws an IOException on error statuses.
		if (this.connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            if (this.connection.getContentType() != null && this.connection.getContentType().equalsIgnoreCase("application/octet-stream"))
                return new BufferedInputStream(this.connection.getErrorStream());
        }

        return new BufferedInputStream(this.connection.getInputStream());
	}
}
