package com.jaldalor.wallet.user.client.shell.main;

import com.jaldalor.wallet.user.client.items.base.WalletItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Compares wallet items by their description, using the default locale's collation.
 * Items without a description are sorted before the others.
 */
class ItemNameComparator implements Comparator {

    /** {@link WalletItemsFragment} reference. */
    final WalletItemsFragment fragment;
    private Collator collator = null;
    private Locale locale = Locale.getDefault();

    public ItemNameComparator(WalletItemsFragment fragment) {
        this.fragment = fragment;
        collator = Collator.getInstance(locale);
        // Primary strength counts only base-letter differences, so names differing only in case
        // compare as equal.
        collator.setStrength(Collator.PRIMARY);
        collator.setDecomposition(Collator.NO_DECOMPOSITION);
    }

    /**
     * An item that is null or has a null description sorts before any described item. Two
     * described items are compared by locale collation on lower-cased text.
     */
    public int compareItems(WalletItem firstItem, WalletItem secondItem) {
        if (firstItem != null && firstItem.getDescription() != null) {
            if (secondItem != null && secondItem.getDescription() != null) {
                // Lower-casing uses the same locale as the collator, so case mapping follows that
                // locale.
                return collator.compare(firstItem.getDescription().toLowerCase(locale), secondItem.getDescription().toLowerCase(locale));
            } else {
                return 1;
            }
        } else if (secondItem != null && secondItem.getDescription() != null) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Compares two wallet items, see {@link #compareItems(WalletItem, WalletItem)}.
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((WalletItem) lhs, (WalletItem) rhs);
    }
}
