/*
 * Posted to the UI thread by CheckListTabFragment.update. If the update is a saveable
 * DataValidationResult with an error on the item-name field or the item image, it smoothly
 * switches the pager to page 0, the general page, and stops at the first such error.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import com.jaldalor.wallet.user.client.items.crop.DataValidationResult;
import com.jaldalor.wallet.user.client.items.crop.ValidationError;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.List;

class ScrollToItemRunnable implements Runnable {
    final CheckListTabFragment tabFragment;
    final Object value;

    ScrollToItemRunnable(CheckListTabFragment tabFragment, Object value) {
        this.tabFragment = tabFragment;
        this.value = value;
    }

    @Override
    public void run() {
        // Any other kind of update value does nothing.
        if (this.value instanceof DataValidationResult) {
            DataValidationResult result = (DataValidationResult) this.value;
            if (result.isSaveable()) {
                // The cast is unchecked, so getErrors must hold only ValidationError objects.
                for (ValidationError error : (List<ValidationError>) result.getErrors()) {
                    if (error.getViewId() == R.id.edt_item_name || error.getViewId() == R.id.item_image_view) {
                        tabFragment.viewPager.setCurrentItem(0, true);
                        return;
                    }
                }
            }
        }
    }
}
