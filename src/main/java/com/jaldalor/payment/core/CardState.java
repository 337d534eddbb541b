/*
 * Maps each card state to the set of payment commands allowed in it, and turns model-layer card
 * statuses into these coarser states. A caller converts a status with fromStatus and then checks a
 * command against getOperations of the result; an unmapped status throws instead of yielding a
 * state.
 */
package com.jaldalor.payment.core;

import com.jaldalor.payment.core.secureelement.PaymentCommand;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/**
 * State of a payment card.
 *
 */
public enum CardState {
    /**
     * READY allows all nine listed commands, and every other state allows a subset of them; for
     * example, the blocked states keep only mode, issuer-information and transaction-history
     * access.
     */
    READY(PaymentCommand.START_PAYMENT, PaymentCommand.SET_PAYMENT_MODE, PaymentCommand.CHANGE_SETTINGS, PaymentCommand.GET_CARD_DETAILS, PaymentCommand.GET_TRANSACTIONS, PaymentCommand.GET_ISSUER_INFORMATION,
            PaymentCommand.PERFORM_ISSUER_UPDATE, PaymentCommand.PERFORM_COUNTER_RESET, PaymentCommand.CHANGE_PIN),
    CHANGE_PIN_REQUIRED(PaymentCommand.SET_PAYMENT_MODE, PaymentCommand.GET_ISSUER_INFORMATION, PaymentCommand.GET_TRANSACTIONS, PaymentCommand.CHANGE_PIN),
    ONLINE_UPDATE_REQUIRED(PaymentCommand.SET_PAYMENT_MODE, PaymentCommand.CHANGE_SETTINGS,
            PaymentCommand.GET_TRANSACTIONS, PaymentCommand.GET_ISSUER_INFORMATION, PaymentCommand.PERFORM_ISSUER_UPDATE,
            PaymentCommand.PERFORM_COUNTER_RESET, PaymentCommand.CHANGE_PIN),
    PIN_BLOCKED(PaymentCommand.SET_PAYMENT_MODE, PaymentCommand.GET_ISSUER_INFORMATION, PaymentCommand.PERFORM_ISSUER_UPDATE, PaymentCommand.GET_TRANSACTIONS),
    APPLICATION_BLOCKED(PaymentCommand.SET_PAYMENT_MODE, PaymentCommand.GET_ISSUER_INFORMATION, PaymentCommand.PERFORM_ISSUER_UPDATE, PaymentCommand.GET_TRANSACTIONS),
    APPLICATION_PERMANENTLY_BLOCKED(PaymentCommand.SET_PAYMENT_MODE, PaymentCommand.GET_ISSUER_INFORMATION, PaymentCommand.GET_TRANSACTIONS),
    /**
     * No commands are passed, so this state's operation set stays empty and no command is
     * permitted.
     */
    NOT_INITIALIZED();

    /**
     * Each constant fills its own set in the constructor, and getOperations hands out this same
     * mutable set, so a change made through it alters that state's permissions everywhere.
     */
    private EnumSet<PaymentCommand> operations = EnumSet.noneOf(PaymentCommand.class);

    private CardState(PaymentCommand... operations) {
        // Duplicate commands in the argument list collapse, because the target is a set.
        this.operations.addAll(Arrays.asList(operations));
    }

    public static CardState fromStatus(com.jaldalor.payment.model.CardState status) {
        CardState state;

        // A null status makes the enum switch throw NullPointerException before any case is
        // tested.
        switch (status) {
            case NOT_INITIALIZED:
                state = NOT_INITIALIZED;
                break;

            // Three distinct statuses collapse into READY, so callers cannot tell them apart from
            // the resulting state.
            case VALID:
            case AUTHENTICATION_REQUIRED:
            case USER_PRESENCE_REQUIRED:
                state = READY;
                break;

            case CHANGE_PIN_REQUIRED:
                state = CHANGE_PIN_REQUIRED;
                break;

            case PERMANENTLY_BLOCKED:
            case PERMANENTLY_BLOCKED_ISSUER_APPROVAL:
                state = APPLICATION_PERMANENTLY_BLOCKED;
                break;

            // Both statuses lead to a state that allows issuer update and counter reset but not
            // START_PAYMENT.
            case LOST_AND_STOLEN_COUNTER_RESET_REQUIRED:
            case ISSUER_APPROVAL_REQUIRED:
                state = ONLINE_UPDATE_REQUIRED;
                break;

            case PIN_BLOCKED:
                state = PIN_BLOCKED;
                break;
            case BLOCKED:
                state = APPLICATION_BLOCKED;
                break;

            // A status without a case here is rejected rather than mapped to a fallback state, so
            // new card states need a case.
            default:
                throw new IllegalArgumentException("unknown payment card status");
        }

        return state;
    }

    public Set<PaymentCommand> getOperations() {
        return operations;
    }
}
