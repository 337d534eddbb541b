/*
 * The two filter states the check list screen switches between, saves and restores.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

enum FilterCriteria {
    FILTER_SHOW_ALL,
    FILTER_SHOW_UNDONE
}
