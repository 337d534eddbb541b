/*
 * Joins the group store and sync updater contracts in one interface.
 */
package com.jaldalor.wallet.user.client.navigation.group.manager;

public interface NavigationGroupService extends NavigationGroupStore, NavigationGroupUpdater {
}
