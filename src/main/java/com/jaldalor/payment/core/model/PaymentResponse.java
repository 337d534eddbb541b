package com.jaldalor.payment.core.model;

/**
 * The issuer's contact data that a card holds: phone, website and a message. Each may be null.
 */
public class PaymentResponse {
    private String phone;
    private String website;
    private String message;

    public PaymentResponse(String phone, String website, String message) {
        this.phone = phone;
        this.website = website;
        this.message = message;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    public String getMessage() {
        return message;
    }
}
