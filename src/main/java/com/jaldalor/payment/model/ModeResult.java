/*
 * Records the outcome of a ModeRequest. It holds an allowed flag, a decline reason, an optional
 * message and detail, a confirmed flag and a handled flag. Only handled can change after
 * construction, through setHandled, and it always starts false.
 */
package com.jaldalor.payment.model;

import com.jaldalor.payment.transaction.mode.ModeDeclineReason;
import com.jaldalor.payment.transaction.mode.ModeRequest;

public class ModeResult {

    private ModeRequest request;
    private boolean allowed;
    /**
     * Holds the text message; the enum decline reason is kept separately in declineReason.
     */
    private String reason;
    private String detail;
    private ModeDeclineReason declineReason;
    private boolean confirmed;
    private boolean handled;

    /**
     * The short form leaves the message and detail null and confirmed false.
     */
    public ModeResult(ModeRequest request, boolean allowed, ModeDeclineReason reason) {
        this.allowed = allowed;
        this.declineReason = reason;
        this.request = request;
        this.reason = null;
        this.detail = null;
        this.confirmed = false;
        this.handled = false;
    }

    /**
     * The reason parameter becomes declineReason, and reasonMessage becomes reason. isConfirmed
     * later returns whatever was passed as needConfirmation.
     */
    public ModeResult(ModeRequest request, boolean allowed, ModeDeclineReason reason, String reasonMessage, String detail, boolean needConfirmation) {
        this.allowed = allowed;
        this.declineReason = reason;
        this.request = request;
        this.reason = reasonMessage;
        this.detail = detail;
        this.confirmed = needConfirmation;
        this.handled = false;
    }

    public String getReason() {
        return reason;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public ModeRequest getRequest() {
        return request;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public ModeDeclineReason getDeclineReason() {
        return declineReason;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public boolean isHandled() {
        return handled;
    }
}
