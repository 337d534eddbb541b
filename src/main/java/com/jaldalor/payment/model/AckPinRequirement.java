package com.jaldalor.payment.model;

/**
 * Configuration entities
 *
 * to configure an ack pin enabled flag and requirement for specific operation exist two main entities
 * - OptionRequirement
 * - OptionEntry
 *
 * @see OptionRequirement and OptionEntry.
 *  */

public enum AckPinRequirement {
    /**
     * Each constant pairs ack or pin with whether a currency is provided.
     */
    AckAlwaysRequiredIfCurrencyProvided,
    AckAlwaysRequiredIfCurrencyNotProvided,
    PinAlwaysRequiredIfCurrencyProvided,
    PinAlwaysRequiredIfCurrencyNotProvided
}
