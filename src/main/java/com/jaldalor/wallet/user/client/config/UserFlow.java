/*
 * User flows named within the config package, three in all.
 */
package com.jaldalor.wallet.user.client.config;

enum UserFlow
{
    USER_REGISTRATION,
    PASSWORD_RESET,
    SUPPORT_CENTER,
}
