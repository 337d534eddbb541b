/*
 * Serializable value pairing a RequirementType with an enabled flag. Instances are compared and
 * hashed by both fields, and copy and clone return a new instance with the same type and flag.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import java.io.Serializable;

/**
 * A class used in the payment process. See more: {@link SmwiPaymentCard}.
 * Stores a payment requirement type and a boolean value that indicates if the requirement is enabled or not.
 */
class PaymentRequirements implements Serializable
{
    private RequirementType requirementType = null;
    private boolean enabled = false;

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public PaymentRequirements(RequirementType requirementType, boolean enabled)
    {
        this.requirementType = requirementType;
        this.enabled = enabled;
    }

    /**
     * Builds a new instance by mapping each constant to itself. Since enum constants are
     * singletons, and a null type stays null, the copy always equals this object.
     */
    public PaymentRequirements copy()
    {
        RequirementType copyType = null;

        // The null check is needed because switching on a null enum throws NullPointerException.
        if (requirementType != null) switch (requirementType)
        {
            case ACK_ALWAYS_REQUIRED_IF_CURRENCY_PROVIDED:
                copyType = RequirementType.ACK_ALWAYS_REQUIRED_IF_CURRENCY_PROVIDED;
                break;
            case ACK_ALWAYS_REQUIRED_IF_CURRENCY_NOT_PROVIDED:
                copyType = RequirementType.ACK_ALWAYS_REQUIRED_IF_CURRENCY_NOT_PROVIDED;
                break;
            case PIN_ALWAYS_REQUIRED_IF_CURRENCY_PROVIDED:
                copyType = RequirementType.PIN_ALWAYS_REQUIRED_IF_CURRENCY_PROVIDED;
                break;
            case PIN_ALWAYS_REQUIRED_IF_CURRENCY_NOT_PROVIDED:
                copyType = RequirementType.PIN_ALWAYS_REQUIRED_IF_CURRENCY_NOT_PROVIDED;
                break;
        }

        return new PaymentRequirements(copyType, enabled);
    }

    public RequirementType getRequirementType()
    {
        return requirementType;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Exact class comparison rather than instanceof, so an instance of a subclass never equals
        // a PaymentRequirements.
        if (o == null || o.getClass() != this.getClass()) return false;

        PaymentRequirements other = (PaymentRequirements) o;
        // A null type matches only another null type; otherwise enum equality decides. The flags
        // must agree in both branches.
        if (this.getRequirementType() == null)
            return other.getRequirementType() == null && this.getEnabled() == other.getEnabled();
        else
            return this.getRequirementType().equals(other.getRequirementType()) &&
                this.getEnabled() == other.getEnabled();
    }

    @Override
    public int hashCode()
    {
        int primarySeed = 31, secondarySeed = 31;
        int result = 1;

        // Standard 31-multiplier hash where a null type contributes 0. For example, (null, true)
        // gives 31*(31*1+0)+1 = 962, and (null, false) gives 961.
        result = primarySeed * result + (getRequirementType() == null ? 0 : getRequirementType().hashCode());
        result = secondarySeed * result + (getEnabled() ? 1 : 0);

        return result;
    }

}
