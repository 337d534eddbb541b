package com.jaldalor.wallet.user.client.sync;

/**
 * Category carried by ClientException; a null type falls back to GENERAL.
 */
public enum ErrorType {
    GENERAL,
    SERVER_ERROR,
    COMMUNICATION_ERROR,
    //no valid network connection
    NO_VALID_NETWORK,
    //no network connectivity at all
    NO_NETWORK,
    INVALID_CREDENTIALS,
    CONFLICT,
    BUSINESS_LOGIC,

    //Not compatible Service interface protocol version at the Client and the Server
    INVALID_SERVICE_PROTOCOL;

}
