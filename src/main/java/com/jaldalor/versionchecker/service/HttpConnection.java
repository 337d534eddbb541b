/*
 * Wraps an HttpURLConnection for the service layer. open builds a connection to the service URL
 * that is set up to send a binary body, and the two stream getters read from that connection. open
 * must be called before either getter, because the connection field starts out null.
 */
package com.jaldalor.versionchecker.service;

import com.jaldalor.versionchecker.annotation.Connection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class HttpConnection implements Connection {

    private HttpURLConnection connection;
    private String cookie;

    HttpConnection() {
        this.cookie = null;
        this.connection = null;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return this.connection.getOutputStream();
    }

    public void open(String serviceUrl) throws IOException {
        if (serviceUrl == null) {
            throw new NullPointerException("serviceUrl");
        }

        URL url;
        try {
            url = new URL(serviceUrl);
        } catch (MalformedURLException e) {
            // Turns a malformed URL into an IOException so that callers handle only one exception
            // type.
            throw new IOException("Provided service url is invalid.");
        }
        this.connection = (HttpURLConnection) url.openConnection();
        this.connection.setDoOutput(true);
        // With both timeouts at 30000 ms, a stalled connect or read fails with an exception after
        // 30 seconds.
        this.connection.setConnectTimeout(30000);
        this.connection.setReadTimeout(30000);

        // The Cookie header is sent only when a cookie has been set.
        if (this.cookie != null) {
            connection.setRequestProperty("Cookie", this.cookie);
        }
        connection.setRequestProperty("content-type", "application/octet-stream");
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Binary error responses are read from the error stream.
        if (this.connection.getResponseCode() != HttpURLConnection.HTTP_OK && "application/octet-stream"
                .equalsIgnoreCase(this.connection.getContentType())) {
            return new BufferedInputStream(connection.getErrorStream());
        } else {
            // This branch is also reached for non-200 responses with any other content type, where
            // HttpURLConnection throws an IOException for 4xx and 5xx codes.
            return new BufferedInputStream(this.connection.getInputStream());
        }
    }
}
