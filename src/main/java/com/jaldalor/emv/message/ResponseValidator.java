package com.jaldalor.emv.message;

import com.jaldalor.e.a.errors.CodedException;

/**
 * Checks the frames that the mobile gateway sends: STX (02), the body length in two bytes, the
 * body, ETX (03). A body starts with the message type (e.g. 01 04), the message id 01 and the
 * gateway's request status (0 ok, 2 bad request, others failure).
 */
class ResponseValidator {

    /**
     * @param minimumLength the fewest bytes that the whole frame needs.
     * @throws CodedException 19 when the frame is malformed or too short.
     */
    static void validateResponse(byte[] data, int minimumLength) throws CodedException {
        if (data.length < 4 || data[0] != 0x02 || data[data.length - 1] != 0x03
                || (((data[1] & 0xFF) << 8) | (data[2] & 0xFF)) != data.length - 4
                || data.length < minimumLength) {
            throw new CodedException(19, "PCE mobile gateway response format failure.");
        }
    }

    /**
     * Checks the frame, its message type and the request status.
     *
     * @throws CodedException 19 for a wrong frame or type, 21 for a bad request, 20 otherwise.
     */
    static void validateMessage(byte[] data, int messageType) throws CodedException {
        validateResponse(data, 8);
        if (data[3] != (byte) (messageType >> 8) || data[4] != (byte) messageType || data[5] != 0x01) {
            throw new CodedException(19, "PCE mobile gateway response format failure.");
        }
        if (data[6] == 2) {
            throw new CodedException(21, "PCE mobile gateway communication bad request.");
        } else if (data[6] != 0) {
            throw new CodedException(20, "PCE mobile gateway communication failure.");
        }
    }
}
