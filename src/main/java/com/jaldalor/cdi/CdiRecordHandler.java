package com.jaldalor.cdi;

import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;
import com.jaldalor.emv.currency.CurrencyCode;
import com.jaldalor.payment.codec.BcdUtils;
import com.jaldalor.payment.codec.ShortBytes;

/**
 * Stores values by tag. A repeated tag overwrites the earlier value, and unknown tags are ignored.
 * Absent tags leave fields null, or 0 for the primitive fields.
 */
class CdiRecordHandler implements TlvHandler {
    private byte logSfi, logRecordNumber;
    private byte[] issuerData = null, proprietaryData = null, transactionData = null;
    private CurrencyCode applicationCurrency = null;
    private String issuerCountryCode = null;
    private Long cumulativeTotalUpperLimit = null, cumulativeTotalAmount = null, offlineSpendingAmount = null;
    private int atc = 0;
    
    @Override
    public void handle(int tag, byte[] data, int offset, int length) throws TlvHandlerException {
        switch (tag){
            case 0x9F4F:
                // The value is copied, so later writes to the source array do not show here. The
                // same applies to the other byte-array tags.
                transactionData = new byte[length];
                System
                    .arraycopy(data, offset, transactionData, 0, length);
                break;

            case 0x9F51:
                if (length != 2){
                    throw new TlvHandlerException("Length of application currency must be 2");
                }
                // Two BCD bytes are read as a decimal number. For example, 0x12 0x34 gives 1234.
                applicationCurrency = new CurrencyCode((int)BcdUtils.bcdToLong(data, offset, length));
                break;

            case 0x9F57:
                if (length != 2){
                    throw new TlvHandlerException("Length of issuer country code must be 2");
                }
                // The string comes from a number, so leading zeros are dropped. For example, 0x01
                // 0x23 gives "123".
                issuerCountryCode = String.valueOf(BcdUtils.bcdToLong(data, offset, length));
                break;

            case 0x9F4D:
                if (length != 2){
                    throw new TlvHandlerException("Length of log entry parameter must be 2");
                }
                short logEntry = ShortBytes.readShort(data, offset);
                // One byte of the entry is shifted left by 3, so the stored value sits in the
                // upper five bits. For example, 0x0B becomes 0x58.
                logSfi = (byte)(ShortBytes.getShortByte(logEntry, true) << 3);
                logRecordNumber = ShortBytes.getOtherShortByte(logEntry, true);
                break;

            case 0x9F50:
                issuerData = new byte[length];
                System
                    .arraycopy(data, offset, issuerData, 0, length);
                break;

            case 0xCF:
                proprietaryData = new byte[length];
                System
                    .arraycopy(data, offset, proprietaryData, 0, length);
                break;

            case 0x9F5C:
                if (length != 6){
                    throw new TlvHandlerException("Length of cttaul must be 6");
                }
                // Six BCD bytes hold up to 12 digits, which fits easily in a Long.
                cumulativeTotalUpperLimit = BcdUtils.bcdToLong(data, offset, 6);
                break;

            case 0x9F54:
                if (length != 6){
                    throw new TlvHandlerException("Length of cttal must be 6");
                }
                cumulativeTotalAmount = BcdUtils.bcdToLong(data, offset, 6);
                break;

            case 0x9F5D:
                if (length != 6){
                    throw new TlvHandlerException("Length of aosa must be 6");
                }
                offlineSpendingAmount = BcdUtils.bcdToLong(data, offset, 6);
                break;

            case 0x9F36:
                if (length != 2){
                    throw new TlvHandlerException("Length of ATC must be 2");
                }
                // The short is widened with sign extension, so 0x8000 becomes -32768.
                atc = ShortBytes.readShort(data, offset);
                break;

            default: // Ignore tag
                break;
        }
    }

    /**
     * Gets the issuer account data object.
     * @return issuerData or null if not found.
     */
    public byte[] getIssuerData() {
        // The stored array itself is returned, so a caller's changes show in later calls. The same
        // holds for the other byte-array getters.
        return issuerData;
    }

    /**
     * Gets the proprietary data object.
     * @return proprietaryData or null if not found.
     */
    public byte[] getProprietaryData() {
        return proprietaryData;
    }

    /**
     * Gets the log file SFI.
     * @return logSfi, 0 if no log file present
     */
    public byte getLogSfi() {
        return logSfi;
    }

    /**
     * Gets the number of log records in the log file.
     * @return logRecordNumber, 0 if no log file present
     */
    public byte getLogRecordNumber() {
        return logRecordNumber;
    }

    /**
     * Gets the application currency code.
     * @return application currency code or null if not found.
     */
    public CurrencyCode getApplicationCurrency() {
        return applicationCurrency;
    }

    /**
     * Gets the issuer country code.
     * @return issuer country code or null if not found.
     */
    public String getIssuerCountryCode() {
        return issuerCountryCode;
    }

    /**
     * Gets the offline spending amount tag.
     * @return offlineSpendingAmount or null if tag no found.
     */
    public Long getOfflineSpendingAmount() {
        return offlineSpendingAmount;
    }

    /**
     * Gets the cumulative total upper limit tag.
     * @return cumulativeTotalUpperLimit or null if tag no found
     */
    public Long getCumulativeTotalUpperLimit() {
        return cumulativeTotalUpperLimit;
    }

    /**
     * Gets the atc tag.
     * @return atc or 0 if tag not found.
     */
    public int getAtc() {
        return atc;
    }

    /**
     * Gets the cumulative total amount tag.
     * @return cumulativeTotalAmount or null if tag not found.
     */
    public Long getCumulativeTotalAmount() {
        return cumulativeTotalAmount;
    }

    /**
     * Gets the transaction data tag.
     * @return transactionData or null if tag not found.
     */
    public byte[] getTransactionData(){
        return transactionData;
    }
}
