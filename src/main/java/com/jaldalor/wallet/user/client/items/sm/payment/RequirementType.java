package com.jaldalor.wallet.user.client.items.sm.payment;

/**
 * Defines payment requirement types
 */
enum RequirementType
{
    /**
     * Acknowledgement always required. Applies if payment currency is provided
     */
    ACK_ALWAYS_REQUIRED_IF_CURRENCY_PROVIDED,

    /**
     * Acknowledgement always required. Applies if payment currency is not provided
     */
    ACK_ALWAYS_REQUIRED_IF_CURRENCY_NOT_PROVIDED,

    /**
     * PIN always required. Applies if payment currency is provided
     */
    PIN_ALWAYS_REQUIRED_IF_CURRENCY_PROVIDED,

    /**
     * PIN always required. Applies if payment currency is not provided
     */
    PIN_ALWAYS_REQUIRED_IF_CURRENCY_NOT_PROVIDED
}
