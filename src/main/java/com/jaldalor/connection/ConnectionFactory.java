package com.jaldalor.connection;

/**
 * Factory class to create a Connection of a specific type. It will create an instance of a Connection by specify a
 * specific type.
 */
public class ConnectionFactory {

    /**
     * The method to create a Connection of a specific type.
     * 
     * @param connectionType
     *        the ConnectionType need to be created. the only supported type is INET_SOCKET.
     * @return an instance of a Connection.
     */
    public static Connection create(ConnectionType connectionType) {
        // Switching on a null type throws NullPointerException. Each call returns a new, unopened
        // connection; open() must succeed before its streams can be used.
        switch (connectionType) {
        case INET_SOCKET:
            return new SocketConnection();
        default:
            throw new IllegalArgumentException("Unexpected connection type: " + connectionType);
        }
    }
}
