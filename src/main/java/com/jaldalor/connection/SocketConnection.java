package com.jaldalor.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Basic concrete implementation of Connection based on a standard Socket () object.
 */
public class SocketConnection implements Connection {

    /** The socket used by this Connection */
    private Socket socket = null;

    @Override
    public void close() {
        if (socket != null) {
            try {
                // A failure while closing is ignored; the socket is dropped either way, so later
                // stream calls throw IOException and a second close does nothing.
                socket.close();
            }
            catch (IOException e) {
            }
            socket = null;
        }
    }

    @Override
    public void open(String url) throws IOException {
        if (url == null) {
            throw new NullPointerException("url");
        }

        // The host is everything between "//" and the first colon after it, the port everything after it.
        // Without "//" the search starts at the beginning: "example:4000" gives host "example",
        // port 4000. A non-numeric port throws NumberFormatException.
        String host =
                url.substring(url.indexOf("//") < 0 ? 0 : url.indexOf("//") + 2,
                              url.indexOf(":", url.indexOf("//")));
        Integer port =
                Integer.valueOf(url.substring(url.indexOf(":", url.indexOf("//")) + 1,
                                              url.length()));

        InetSocketAddress socketAddres =
                new InetSocketAddress(host, port);

        socket = new Socket();
        socket.connect(socketAddres);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (socket == null) {
            throw new IOException("No connection available.");
        }
        return socket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (socket == null) {
            throw new IOException("No connection available.");
        }
        return socket.getOutputStream();
    }
}
