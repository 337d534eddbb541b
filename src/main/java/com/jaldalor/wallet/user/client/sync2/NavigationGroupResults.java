/*
 * Gathers the resource data from one navigation group download in three lists;
 * downloadNavigationGroup attaches groups, failures and skipped to its item as groups, labels and
 * actions.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.image.ResourceData;

import java.util.ArrayList;
import java.util.List;

class NavigationGroupResults {
   private List groups = null;
   private List failures = null;
   private List skipped = null;

    public List getGroups() {
        return groups;
    }

    public void addGroup(ResourceData groupItem) {
        this.groups.add(groupItem);
    }

    public List getFailures() {
        return failures;
    }

    public void addFailure(ResourceData labelItem) {
        this.failures.add(labelItem);
    }

    public List getSkipped() {
        return skipped;
    }

    public void addSkipped(ResourceData actionItem) {
        this.skipped.add(actionItem);
    }

    /**
     * The lists are created here, so the add methods never meet null; the getters return these
     * same live lists, not copies.
     */
    public NavigationGroupResults() {
        this.groups = new ArrayList();
        this.failures = new ArrayList();
        this.skipped = new ArrayList();
    }
}
