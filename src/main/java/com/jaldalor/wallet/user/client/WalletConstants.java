package com.jaldalor.wallet.user.client;

/**
 * Holds shell application relevant constants
 */
public final class WalletConstants {
}
