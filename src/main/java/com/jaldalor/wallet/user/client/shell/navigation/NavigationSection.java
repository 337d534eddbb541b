/*
 * Section tags stored in each navigation item's type field.
 */
package com.jaldalor.wallet.user.client.shell.navigation;

public enum NavigationSection {
USER_PROFILE,
WALLET_ITEMS,
CONFLICTS,
VIRTUAL_PAYMENT_CARD_CONTAINERS,
NAVIGATION_GROUPS,
NAVIGATION_ITEMS;
}
