/*
 * Collects the values decoded by DataTagHandler and ProtectedDataTemplate.parseGatewayAddress.
 * Every field starts null and stays null until its tag is seen, and the owner's getters report
 * that as a null result.
 */
package com.jaldalor.cdi;

import com.jaldalor.payment.codec.HexBuffer;

class ParsedFields {

    final ProtectedDataTemplate owner;
    MavConfiguration mavConfiguration;
    MavIuroConfiguration mavIuroConfiguration;
    HexBuffer dataFieldOne;
    HexBuffer dataFieldTwo;
    HexBuffer dataFieldThree;
    HexBuffer dataFieldFour;
    String gatewayHost;
    Integer gatewayPort;
    HexBuffer tokenData;

    ParsedFields(ProtectedDataTemplate owner) {
        this.owner = owner;
        this.mavConfiguration = null;
        this.mavIuroConfiguration = null;
        this.dataFieldOne = null;
        this.dataFieldTwo = null;
        this.dataFieldThree = null;
        this.dataFieldFour = null;
        this.gatewayHost = null;
        this.gatewayPort = null;
        this.tokenData = null;
    }
}
