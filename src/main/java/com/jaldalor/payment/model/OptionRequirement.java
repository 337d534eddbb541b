package com.jaldalor.payment.model;

/**
 *
 * this entity should be used with OptionEntry
 *
 * */
public class OptionRequirement {
    /**
     * Null until setRequirement is called; no default is applied.
     */
    private AckPinRequirement requirement;

    public AckPinRequirement getRequirement() {
        return requirement;
    }

    public void setRequirement(AckPinRequirement requirement) {
        this.requirement = requirement;
    }
}
