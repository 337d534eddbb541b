/*
 * Events published to group observers without a per-group payload.
 */
package com.jaldalor.wallet.user.client.navigation.group.cache;

public enum NavigationGroupEvent {
    NAVIGATION_GROUPS_NUMBER_CHANGED, RESET, ENVIRONMENT_CHANGED
}
