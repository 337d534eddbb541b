package com.jaldalor.cdi;

import com.jaldalor.e.a.payment.CardStatus;
import com.jaldalor.e.a.payment.StatusException;
import com.jaldalor.payment.model.TransactionOutcome;
import com.jaldalor.payment.codec.HexUtils;

/**
 * Wraps four status bytes. The flags come from bytes 1 and 2, the outcome code comes from byte 3,
 * and the setters change only byte 4.
 */
class CdiStatus {
    private byte outcomeCode = 0;
    private byte statusByte1;
    private byte statusByte2;
    private byte statusByte3;
    private byte statusByte4;

    public CdiStatus(byte[] cdiData) {
        if (cdiData == null){
            throw new NullPointerException("cdiData");
        }

        if (cdiData.length != 4){
            throw new IllegalArgumentException("Length of cdiData must be 4");
        }

        statusByte1 = cdiData[0];
        statusByte2 = cdiData[1];
        statusByte3 = cdiData[2];
        statusByte4 = cdiData[3];
        // The outcome code is the upper nibble of byte 3, so it ranges from 0 to 15. Masking after
        // int promotion avoids any sign problem: 0x35 gives 3 and 0xA0 gives 10.
        outcomeCode = (byte)((statusByte3 & 0xf0) >> 4);
    }

    /**
     * Check if disabled or permanently blocked and throw StatusException if true.
     * @throws StatusException
     */
    private void checkNotBlocked() throws StatusException{
        // This runs first in both validation paths, so a permanently blocked status is reported
        // ahead of every other flag.
        if (isPermanentlyBlocked()) {
            // Either the issuer approval flag or the issuer update flag marks the block as
            // changeable.
            if (isIssuerApprovalRequired() || isIssuerUpdateRequired()){
                throw new StatusException(CardStatus.PERMANENTLY_BLOCKED_CHANGEABLE, "Application is blocked or disabled. An issuer update can be performed.");
            } else {
                throw new StatusException(CardStatus.PERMANENTLY_BLOCKED, "Application permanently blocked or disabled. No issuer update can be performed.");
            }
        }
    }

    /**
     * Check if disabled.
     * @return true if disabled (0x40 of byte 2 is set)
     */
    private boolean isPermanentlyBlocked(){
        return HexUtils.isBitSet(statusByte2, (byte)0x40);
    }

    private boolean isBlockedAfterUpdate(){
        return HexUtils.isBitSet(statusByte2, (byte)0x80);
    }

    private boolean isIssuerUpdateRequired() {
        return HexUtils.isBitSet(statusByte1, (byte)0x02);
    }

    private boolean isPasscodeDefaultSet() {
        return HexUtils.isBitSet(statusByte1, (byte)0x40);
    }

    /**
     * Set disabled flag.
     * @param isDisabled
     */
    public void setDisabled(boolean isDisabled){
        // Only byte 4 changes here. checkNotBlocked reads byte 2, so this setter has no effect on
        // the validation methods.
        statusByte4 = HexUtils.setBit(statusByte4, (byte)0x40, isDisabled);
    }
    /**
     * Returns true if PIN is requested.
     * @return
     */
    public boolean isPinRequired() {
        return outcomeCode == 1;
    }

    /**
     * Runs the status checks and returns true if isEnciphered or pinRequired is set.
     */
    public boolean validateAuthentication(boolean isEnciphered, boolean pinRequired, boolean issuerApprovalAllowed) throws StatusException {
        // Checks run in a fixed order. When several flags are set, the first failing check decides
        // which StatusException is thrown.
        boolean mustResetCounter = false;

        checkNotBlocked();

        // issuerApprovalAllowed lets the approval-required and update-required flags through. The
        // default-passcode check just below still throws regardless.
        if (isIssuerApprovalRequired() && ! issuerApprovalAllowed){
            throw new StatusException(CardStatus.ISSUER_APPROVAL_REQUIRED, "Issuer approval after issuer update required.");
        }

        if (this.isPasscodeDefaultSet()){
            throw new StatusException(CardStatus.SET_PASSCODE_REQUIRED, "Default passcode is set after issuer update.");
        }

        if (this.isIssuerUpdateRequired() && ! issuerApprovalAllowed){
            throw new StatusException(CardStatus.ISSUER_APPROVAL_REQUIRED, "Default passcode is set after issuer update.");
        }

        if (isBlockedAfterUpdate()){
            throw new StatusException(CardStatus.BLOCKED, "Application blocked after issuer update.");
        }

        // pinRequired and isEnciphered only affect the return value. Any later failing check still
        // throws.
        if (pinRequired){
            mustResetCounter = true;
        }

        if (isPasscodeBlocked()){
            throw new StatusException(CardStatus.PASSCODE_BLOCKED, "Passcode blocked after issuer update.");
        }

        if (isEnciphered){
            mustResetCounter = true;
        }
        
        if (isCtcnpResetThresholdExceeded()){
            throw new StatusException(CardStatus.AUTHENTICATION_REQUIRED, "CTCNP reset treshold is exceeded.");
        }
        if (isConsumerVerificationRequired()){
            throw new StatusException(CardStatus.AUTHENTICATION_REQUIRED, "Consumer device requires cardholder verification.");
        }

        return mustResetCounter;
    }


    public void setBlocked(boolean isBlocked) {
        // Only byte 4 changes. isBlockedAfterUpdate reads byte 2, so the checks are unaffected.
        statusByte4 = HexUtils.setBit(statusByte4, (byte)0x80, isBlocked);
    }


    /**
     * Checks if the "Disabled" flag is set.
     * @return true if Disabled flag set, otherwise false.
     */
    public boolean isDisabled() {
        final int flagDisabled =  0x40;
        return (statusByte4 & flagDisabled) == flagDisabled;
    }

     /**
     * Checks if the "C1" flag is set.
     * @return true if "C1" flag set, otherwise false.
     */
    public boolean isFlagC1Set() {
        final int flagC1 =  0x01;
        return (statusByte3 & flagC1) == flagC1;
    }

    /**
     * Checks if the "Blocked" flag is set.
     * @return true if Blocked flag set, otherwise false.
     */
    public boolean isBlocked() {
        // Both sides promote to int -128 through sign extension, so the comparison holds exactly
        // when the top bit is set.
        return (statusByte4 & (byte) 0x80) == (byte) 0x80;
    }

    /**
     * Checks if passcode is blocked.
     * @return true if passcode blocked, otherwise false.
     */
    public boolean isPasscodeBlocked() {
        return HexUtils.isBitSet(statusByte1, (byte)0x20);
    }

    /**
     * Clears the CDI status.
     */
    public void reset() {
        // Bytes 1 and 2 are kept, so every flag check still sees them. outcomeCode is cleared with
        // byte 3, so isPinRequired, getTransactionOutcome and requiresOnline match toBytes.
        statusByte3 = 0;
        statusByte4 = 0;
        outcomeCode = 0;
    }

    /**
     * Get the status bytes.
     * @return statusBytes as byte[]
     */
    public byte[] toBytes(){
        // A new array is built on each call and reflects any setter changes made to byte 4.
        return new byte[] {statusByte1, statusByte2, statusByte3, statusByte4};
    }

    public boolean isFlagA4Set() {
        return HexUtils.isBitSet(statusByte1, (byte)0x4);
    }

    /**
     * Checks if the "CTCNP Reset Threasshold Exceeded" flag is set.
     * @return true if A8 flag set, otherwise false.
     */
    public boolean isCtcnpResetThresholdExceeded() {
        return HexUtils.isBitSet(statusByte1, (byte)0x08);
    }

    public boolean isFlagA16Set() {
        return HexUtils.isBitSet(statusByte1, (byte)0x10);
    }

    /**
     * Checks if the "Consumer Verification Required" flag is set.
     * @return true if A128 flag set, otherwise false.
     */
    public boolean isConsumerVerificationRequired() {
        return HexUtils.isBitSet(statusByte1, (byte)0x80);
    }


    public boolean isFlagB16Set() {
        return HexUtils.isBitSet(statusByte2, (byte)0x10);
    }

   /**
     * Get the TransactionOutcome.
     * @return transactionOutcome as TransactionOutcome
     */
    public TransactionOutcome getTransactionOutcome() {
        TransactionOutcome transactionOutcome = TransactionOutcome.NO_TRANSACTION;
        // Codes 3, 4 and 6 all map to SUCCESS. Codes 7 to 15 fall through to NO_TRANSACTION.
        switch (outcomeCode) {
            case 0:
                transactionOutcome = TransactionOutcome.NO_TRANSACTION;
                break;

            case 1:
                transactionOutcome = TransactionOutcome.REQUIRES_CARD_PIN_FOR_TRANSACTION_DETAILS;
                break;

            case 2:
                transactionOutcome = TransactionOutcome.DECLINED_OFFLINE;
                break;

            case 3:
                transactionOutcome = TransactionOutcome.SUCCESS;
                break;

            case 4:
                transactionOutcome = TransactionOutcome.SUCCESS;
                break;

            case 5:
                transactionOutcome = TransactionOutcome.NO_CONTACLESS_PATH;
                break;

            case 6:
                transactionOutcome = TransactionOutcome.SUCCESS;
                break;

            default:
                break;
        }

        return transactionOutcome;
    }

    /**
     * Checks if an online transaction needs to be performed.
     * @return true if transaction requires online processing, false if online processing is not needed.
     */
    public boolean requiresOnline() {
        // Only codes 1 to 5 need online processing. Code 6 is SUCCESS without going online, and
        // codes 0 and 7 to 15 also return false.
        switch (outcomeCode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }

    public boolean isIssuerApprovalRequired() {
        return HexUtils.isBitSet(statusByte2, (byte)0x20);
    }

    /**
     * Unlike validateAuthentication, nothing can be allowed here. The passcode-blocked check comes
     * before the issuer approval check, so the precedence differs between the two methods.
     */
    public void checkStatus() throws StatusException {
        
        checkNotBlocked();

        if (isBlockedAfterUpdate()){
            throw new StatusException(CardStatus.BLOCKED, "Blocked, issuer must unblock.");
        }

        if (isPasscodeBlocked()){
            throw new StatusException(CardStatus.PASSCODE_BLOCKED, "Passcode is blocked.");
        }

        if (isIssuerApprovalRequired()){
            throw new StatusException(CardStatus.ISSUER_APPROVAL_REQUIRED, "Issuer approval is required");
        }

        if (isPasscodeDefaultSet()){
            throw new StatusException(CardStatus.SET_PASSCODE_REQUIRED, "Default passcode is set only.");
        }

        if (isIssuerUpdateRequired()){
            throw new StatusException(CardStatus.ISSUER_APPROVAL_REQUIRED, "Issuer update is required");
        }

        if (isCtcnpResetThresholdExceeded()){
            throw new StatusException(CardStatus.AUTHENTICATION_REQUIRED, "CTCNP reset treshold is exceeded.");
        }

        if (isConsumerVerificationRequired()){
            throw new StatusException(CardStatus.AUTHENTICATION_REQUIRED, "Consumer device requires cardholder verification.");
        }
    }
}
