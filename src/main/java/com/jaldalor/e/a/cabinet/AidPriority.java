package com.jaldalor.e.a.cabinet;

import com.jaldalor.apdu.Aid;

/**
 * A wrapper class holding an AID and its priority.
 */
class AidPriority {

    private Aid aid;
    private int priority;

    /**
     * Wraps an Aid and its priority.
     * @param aid the Aid
     * @param priority its priority
     */
    public AidPriority(final Aid aid, final int priority) {
        // The AID must be present, while the priority has no range check.
        if (aid == null) throw new NullPointerException("aid");
        this.aid = aid;
        this.priority = priority;
    }

    /**
     * Returns the AID.
     * @return the stored Aid
     */
    public Aid getAid() {
        return aid;
    }

    /**
     * Updates the priority.
     * @param priority its new priority
     */
    public void setPriority(final int priority) {
        // In the PaymentManager cache, 1 marks the AID as selected and any other value marks it as
        // not selected.
        this.priority = priority;
    }

    /**
     * Returns the stored priority.
     * @return the stored priority
     */
    public int getPriority() {
        return priority;
    }
}
