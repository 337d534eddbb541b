package com.jaldalor.connection;

/**
 * Specifies the types of Connection.<br>
 * <strong>Note:</strong> currently only the tpye INET_SOCKET is supported.
 * <li>INET_SOCKET: Socket type connection</li>
 */
public enum ConnectionType {
    /**
     * A new constant also needs a case in ConnectionFactory.create, which otherwise throws
     * IllegalArgumentException.
     */
    INET_SOCKET
}
