/*
 * Turns the stored check list data into a short summary of how many items are still unchecked, for
 * the string cache. The value is parsed with UmwiCheckList.parseItems. requiresManipulation and
 * getFallbackString both depend on isUseListEnabled. Manipulation is asked for only when the use
 * list is enabled, and a fallback text is given only when it is not.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.stringcache.CachedResourceId;
import com.jaldalor.wallet.user.client.stringcache.StringManipulator;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.List;

class CheckListInfoProvider implements StringManipulator {

    final UmwiCheckList checkList;

    CheckListInfoProvider(UmwiCheckList out) {
        checkList = out;
    }

    @Override
    public CachedResourceId getResourceId() {
        // The cache key is the check list's dataManager.
        return checkList.dataManager;
    }

    @Override
    public String manipulate(String value) {

        // Stays empty when parsing fails, so an unreadable value gives an empty string instead of
        // an exception.
        String ret = "";

        if (value == null) {
            ret = checkList.getShell().getNavigator().getContext().getString(R.string.umwi_check_list_info_no_items);
        }
        else {
            try {

                // Counting happens before the empty check. A list holding only headers is not
                // empty but has zero remaining, so it gets the no-remained text rather than the
                // no-items text.
                List<CheckListEntry> entries = UmwiCheckList.parseItems(value);

                // count items that are not checked
                int remainingCount = 0;

                for (CheckListEntry entry : entries) {
                    if (entry.getType() == CheckListEntryType.CHECK_LIST_ITEM) {
                        if (!((CheckListItem)entry).isChecked()) {
                            remainingCount++;
                        }
                    }
                }


                if (entries.size() == 0) {
                    ret = checkList.getShell().getNavigator().getContext().getString(R.string.umwi_check_list_info_no_items);
                }
                else if (remainingCount == 0) {
                    ret = checkList.getShell().getNavigator().getContext().getString(R.string.umwi_check_list_info_no_remained_items); // all marks are set
                }
                else if (remainingCount == 1) { // one mark to be set
                    ret = checkList.getShell().getNavigator().getContext().getString(R.string.umwi_check_list_info_remained_items_singular);
                }
                else { // several ticks to be set
                    ret = checkList.getShell().getNavigator().getContext().getString(R.string.umwi_check_list_info_remained_items_plural, remainingCount);
                }

            }
            catch (WalletException we) {
                // the data could not be parsed, so an empty string is returned
            }


        }

        return ret;
    }

    @Override
    public String getFallbackString() {
        // Null while the use list is enabled; otherwise the no-items text.
        return checkList.isUseListEnabled() ? null : checkList.getShell().getNavigator().getContext().getString(R.string.umwi_check_list_info_no_items);
    }

    @Override
    public boolean requiresManipulation() {
        return checkList.isUseListEnabled();
    }
}
