/*
 * Categories of GatewayException; GatewayException assigns GENERAL when no type is given.
 */
package com.jaldalor.payment.transaction;

public enum GatewayErrorType {
    SECURE_ELEMENT_COMMUNICATION_ERROR,
    GATEWAY_CONNECTION_ERROR,
    GENERAL
}
