/*
 * Payload NavigationGroupObservable sends to observers when the group with this id changes.
 */
package com.jaldalor.wallet.user.client.navigation.group.cache;

public class NavigationGroupChange {

    final NavigationGroupObservable source;
    private String groupId;

    public NavigationGroupChange(NavigationGroupObservable source, String groupId) {
        this.source = source;
        this.groupId = groupId;
    }
}
