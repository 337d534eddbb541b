package com.jaldalor.versionchecker.service;

import com.jaldalor.versionchecker.annotation.Connection;
import com.jaldalor.versionchecker.annotation.ConnectionFactory;

import java.io.IOException;

class ServiceProvider implements ConnectionFactory {

    /**
     * The instance is created for the first URL and stored. Later calls with the same URL return
     * the same instance; a call with a different URL creates and stores a new instance.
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
        if (ServiceProvider.instance == null || !ServiceProvider.instance.serviceUrl.equals(serviceUrl)) {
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
