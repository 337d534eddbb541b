package com.jaldalor.versionchecker.service;

import com.jaldalor.versionchecker.annotation.Connection;
import com.jaldalor.versionchecker.annotation.ConnectionFactory;

import java.io.IOException;

class ServiceProvider implements ConnectionFactory {

    /**
     * The instance is created once, and the URL from the first call is stored. Later calls return
     * the same instance, and their URL only passes the null check.
     */
    private static ServiceProvider instance = null;
    private String serviceUrl;
    private ServiceProvider(String serviceUrl){
        this.serviceUrl = serviceUrl;
    }

    public static ConnectionFactory getInstance(String serviceUrl) {
        if (serviceUrl == null) {
            throw new NullPointerException("serviceUrl");
        }
        if (ServiceProvider.instance == null) {
            ServiceProvider.instance = new ServiceProvider(serviceUrl);
        }

        return ServiceProvider.instance;
    }

    // / <summary>
    // / Creates a new connection to the service.
    // / </summary>
    // / <returns> Fresh connection.</returns>
    @Override
    public Connection openConnection() throws IOException {
        HttpConnection httpConnection = new HttpConnection();
        httpConnection.open(this.serviceUrl);
        return httpConnection;
    }
}
