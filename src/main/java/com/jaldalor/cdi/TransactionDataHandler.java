/*
 * Gathers transaction values from TLV entries as a parser reports them and exposes them through
 * getters. Each known tag has a fixed length that is checked before decoding, and a mismatch
 * raises TlvHandlerException; unknown tags are skipped. State persists across calls, so one
 * instance fed several lists keeps the last value of each tag. Fields whose tag never appears keep
 * their defaults: zero amounts, a null currency, merchant id, date and type, and authStatus 0.
 */
package com.jaldalor.cdi;

import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;
import com.jaldalor.payment.codec.BcdUtils;
import com.jaldalor.emv.currency.CurrencyCode;
import com.jaldalor.payment.model.TransactionStatus;
import com.jaldalor.payment.model.TransactionType;

import java.util.Currency;
import java.util.Date;

class TransactionDataHandler implements TlvHandler {
    private long amountAuthorized = 0;
    private long amountOther = 0;
    private Currency currency;
    private String merchantId;
    private TransactionType transactionType;
    /**
     * Holds the top two bits of the 0x9F27 byte, from 0 to 3; because it starts at 0, getOutcome
     * reports DECLINED_OFFLINE even when that tag was never seen.
     */
    private int authStatus;
    private Date date;

    private String lengthErrorMessage(int actual, int expected) {
        return new String("Unexpected length received for tag date: " + actual + " instead of " + expected);
    }

    /**
     * Both amounts must be exactly 6 bytes long and are decoded by BcdUtils.bcdToLong.
     */
    private long parseBcdAmount(byte[] data, int length, int offset) throws TlvHandlerException {
        if (length != 6)
            throw new TlvHandlerException(lengthErrorMessage(length, 6));

        return BcdUtils.bcdToLong(data, offset, length);
    }

    public Date getDate() {
        return date;
    }

    @Override
    public void handle(int tag, byte[] data, int offset, int length) throws TlvHandlerException {
        switch (tag) {
            case 0x9A:
                if (length != 3)
                    throw new TlvHandlerException(lengthErrorMessage(length, 3));

                byte[] dateBytes = new byte[length];
                System.arraycopy(data, offset, dateBytes, 0, length);
                date = BcdUtils.bcdDateToDate(dateBytes);
                break;
            case 0x9C:
                if (length != 1)
                    throw new TlvHandlerException(lengthErrorMessage(length, 1));

                // Zero means purchase and any value from 0x20 to 0x2F means refund; 0x01 or 0x30,
                // for example, map to UNKNOWN.
                byte transactionTypeNumber = data[offset];
                if (transactionTypeNumber == 0)
                    transactionType = TransactionType.PURCHASE;
                else if ((transactionTypeNumber & 0xF0) == 0x20)
                    transactionType = TransactionType.REFUND;
                else
                    transactionType = TransactionType.UNKNOWN;
                break;
            case 0x9F02:
                amountAuthorized = parseBcdAmount(data, length, offset);
                break;
            case 0x9F03:
                amountOther = parseBcdAmount(data, length, offset);
                break;
            // Only the length of this 2-byte entry is validated; its value is not stored.
            case 0x9F36:
                if (length != 2)
                    throw new TlvHandlerException(lengthErrorMessage(length, 2));
                break;
            case 0x5F2A:
                if (length != 2)
                    throw new TlvHandlerException(lengthErrorMessage(length, 2));
                // The two bytes go through BcdUtils.bcdToLong, not a binary read, before
                // CurrencyCode.getCurrency maps the number.
                currency = CurrencyCode.getCurrency((int) BcdUtils.bcdToLong(data, offset, length));
                break;
            case 0x9F27:
                if (length != 1)
                    throw new TlvHandlerException(lengthErrorMessage(length, 1));

                // Masking happens after promotion to int, so byte 0x80 gives (0x80 & 0xC0) >> 6 =
                // 2, 0x40 gives 1 and 0xC0 gives 3.
                authStatus = (data[offset] & 0xC0) >> 6;
                break;
            case 0x9F4E:
                if (length != 20)
                    throw new TlvHandlerException(lengthErrorMessage(length, 20));

                byte[] merchantIdTemp = new byte[length];
                System.arraycopy(data, offset, merchantIdTemp, 0, length);

                // The value ends at the first zero byte, if any
                int j = length;
                // Example: bytes 'A', 'B', 0, and so on give j = 2 and merchant id "AB"; with no
                // zero byte all 20 bytes are used, decoded with the platform default charset.
                for (int i = 0; i < length; i++) {
                    if (merchantIdTemp[i] == 0) {
                        j = i;
                        break;
                    }
                }
                merchantId = new String(merchantIdTemp, 0, j);
                break;
        }
    }

    /**
     * A purchase becomes PURCHASE_WITH_CASHBACK whenever the 0x9F03 amount is non-zero; every
     * other type is returned as stored, including null.
     */
    public TransactionType getTransactionType() {
        if (transactionType == TransactionType.PURCHASE && amountOther != 0)
            return TransactionType.PURCHASE_WITH_CASHBACK;

        return transactionType;
    }

    public long getAmountAuthorized() {
        return amountAuthorized;
    }

    public long getAmountOther() {
        return amountOther;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getMerchantId() {
        return merchantId;
    }

    /**
     * Status 3 maps to null, which isOutcomeKnown reports as false.
     */
    public TransactionStatus getOutcome() {
        TransactionStatus outcome;
        switch (authStatus) {
            case 0:
                outcome = TransactionStatus.DECLINED_OFFLINE;
                break;
            case 1:
                outcome = TransactionStatus.APPROVED_OFFLINE;
                break;
            case 2:
                outcome = TransactionStatus.SENT_ONLINE;
                break;
            default:
                outcome = null;
                break;
        }
        return outcome;
    }

    public boolean isOutcomeKnown() {
        return authStatus != 3;
    }
}
