/*
 * Parses a gateway response byte array, checking it step by step. The first check that fails
 * raises a CodedException with code 19, 20 or 21. Only when every check passes are the eight bytes
 * from index 7 stored in the public payload field; otherwise payload stays null.
 */
package com.jaldalor.emv.message;

import com.jaldalor.e.a.errors.CodedException;

import lombok.SneakyThrows;

public class GatewayResponse {
	public byte[] payload;
	
	/**
	 * SneakyThrows lets the checked exceptions thrown during parsing leave the constructor without
	 * a throws clause.
	 */
	@SneakyThrows
	public GatewayResponse(byte[] responseData) {
		if (responseData == null) {
            throw new NullPointerException("responseData is null.");
        }

        parsePayload(responseData);
	}

    @SneakyThrows
    private void parsePayload(byte[] data) {
        if (data == null) {
            throw new NullPointerException("data is null.");
        }

        // ResponseValidator runs before any byte below is read.
        ResponseValidator.validateResponse(data, 0x10);

        // verify pce mobile gateway payload
        // 0x0104 -> ok, anything else -> format failure

        byte[] statusCode = { data[0x03], data[0x04] };

        // Bytes 3 and 4 must be exactly 0x01 and 0x04, in that order.
        if (statusCode[0x00] != 0x01 || statusCode[0x01] != 0x04) {
            throw new CodedException(
                19,
                "PCE mobile gateway response format failure."
            );
        }

        // pce message id, 0x01 expected
        if (data[0x05] != 0x01) {
            throw new CodedException(
                    19,
                    "PCE mobile gateway response format failure."
            );
        }

        // gateway request status code
        switch (data[0x06]) {
            case 0:
                break;
            case 2:
                throw new CodedException(
                        21,
                        "PCE mobile gateway communication bad request."
                );
            default:
                throw new CodedException(
                        20,
                        "PCE mobile gateway communication failure."
                );
        }

        // status code was valid, copy the gateway payload
        payload = new byte[8];
        // Copies data[7] through data[14].
        System.arraycopy(data, 0x07, payload, 0x00, payload.length);
    }
}
