/*
 * Builds an ascending item order whose field list holds the classes named by the configured
 * templates and whose comparator sorts by description through ItemNameComparator. The classes are
 * resolved once, in the constructor.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.content.Context;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.config.TaskInfo;
import com.jaldalor.wallet.user.client.items.cache.ItemOrder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Item order providing the configured template classes and sorting items by name.
 */
class TemplateItemOrder implements ItemOrder {

    /** {@link WalletItemsFragment} reference. */
    final WalletItemsFragment fragment;
    private Comparator comparator = null;
    private List classes = null;

    public TemplateItemOrder(WalletItemsFragment fragment, Context context) {
        this.fragment = fragment;
        comparator = new ItemNameComparator(fragment);
        List templates = WalletApplication.getConfiguration(context).getTemplates();
        // The list is sized to the template count, but a label that names no loadable class is
        // logged and skipped, so the list can end up shorter than the templates.
        classes = new ArrayList(templates.size());
        for (TaskInfo template : (List<TaskInfo>) templates) {
            try {
                // Each template's label is used as a fully qualified class name.
                classes.add(Class.forName(template.label()));
            } catch (ClassNotFoundException e) {
                String message = "Class not found for template class: " + template.label();
                Logger.error(fragment.getLogTag(), message);
            }
        }
    }

    @Override
    public boolean isAscending() {
        return true;
    }

    @Override
    public List getFields() {
        return classes;
    }

    @Override
    public Comparator getComparator() {
        return comparator;
    }
}
