/*
 * Mutable pair of an AckPinRequirement and an enabled flag. Until they are set, requirement is
 * null and enabled is false.
 */
package com.jaldalor.payment.model;

public class OptionEntry {
    private AckPinRequirement requirement;
    private boolean enabled;

    public AckPinRequirement getRequirement() {
        return requirement;
    }

    public void setRequirement(AckPinRequirement requirement) {
        this.requirement = requirement;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
