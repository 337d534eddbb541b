/*
 * Orders TaskInfo objects by ascending flags(); ClientConfiguration passes itself in and sorts its
 * parsed wallet items with it.
 */
package com.jaldalor.wallet.user.client.config;

import java.util.Comparator;

class WalletItemPriorityComparator implements Comparator {

    final ClientConfiguration owner;

    WalletItemPriorityComparator(ClientConfiguration config) {
        this.owner = config;
    }

    public int comparePriority(TaskInfo a, TaskInfo b) {
        // Comparing instead of subtracting cannot overflow; equal values give 0.
        return (a.flags() < b.flags() ? -1 : (a.flags() == b.flags() ? 0 : 1));
    }

    @Override
    public int compare(Object a, Object b) {
        return comparePriority((TaskInfo) a, (TaskInfo)b);
    }

}
