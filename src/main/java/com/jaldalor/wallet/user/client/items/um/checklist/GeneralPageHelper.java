/*
 * Editor for the general check-list page. It supplies its own layout, and each loadItem runs the
 * base load followed by onDataLoaded. When its views are bound while the fragment is active, it
 * stores half of the larger screen dimension, and both getTitleId and getImageHeight return that
 * value.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.view.View;

import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.items.crop.UserManagedItemActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

class GeneralPageHelper extends AbstractCheckListEditor {
    /**
     * Zero until bindViews sees an active fragment, so the two getters return 0 before then.
     */
    private int themeColor = 0;

    public GeneralPageHelper(UserManagedItemActivity fragment, CheckListViewModel viewModel) {
        super(fragment, viewModel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.umwi_check_list_edit_view_page_general;
    }

    @Override
    protected int getTitleId() {
        return themeColor;
    }

    @Override
    protected int getImageHeight() {
        return themeColor;
    }

    @Override
    protected boolean canDiscard() {
        return false;
    }

    @Override
    public void loadItem() {
        super.loadItem();
        // Runs after the base load on every reload, not only the first.
        onDataLoaded();
    }

    @Override
    protected void bindViews(View view) {
        if (view == null) {
            throw new NullPointerException("view");
        }
        if (fragment.isFragmentActive()) {
            themeColor = ImageUtils.getHalfLargerScreenDimension(fragment.getWalletActivity());
        }
    }
}
