/*
 * The screens a configuration can name as the first one shown.
 */
package com.jaldalor.wallet.user.client.config;

public enum StartScreen
{
    LOGIN_SCREEN,
    LOGIN_OR_REGISTER_DIALOG,
    MAIN_SCREEN,
}
