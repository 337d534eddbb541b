package com.jaldalor.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This Interface provides basic functions to open a connection, send request and receive response.
 */
public interface Connection {

    /**
     * Close the connection.
     */
    public void close();

    /**
     * Create a connection to the URL and prepares to send request and receive response.
     * 
     * @param url
     *        the URL to connect.
     * @throws IOException
     *         if it fails to open the connection.
     */
    public void open(String url) throws IOException;

    /**
     * Returns an input stream for this connection.
     * 
     * @return An input stream for reading from this connection.
     * @throws IOException
     *         if an I/O error occurs.
     */
    public InputStream getInputStream() throws IOException;

    /**
     * Returns an output stream for this connection.
     * 
     * @return An output stream for writing to this connection.
     * @throws IOException
     *         if an I/O error occurs.
     */
    public OutputStream getOutputStream() throws IOException;
}
