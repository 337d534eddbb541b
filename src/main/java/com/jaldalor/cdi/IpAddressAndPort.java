/*
 * Holds a host string and port pair returned by MobileGatewayAddressParser; both are set once in
 * the constructor and never changed.
 */
package com.jaldalor.cdi;

public class IpAddressAndPort {
    private String host = null;
    private Integer port = null;

    public IpAddressAndPort(String host, Integer port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }
}
