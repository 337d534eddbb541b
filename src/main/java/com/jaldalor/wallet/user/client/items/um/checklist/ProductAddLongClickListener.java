/*
 * Long-pressing the add-product button shows a hint toast instead of adding an entry.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.view.View;

import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.wallegro.R;

class ProductAddLongClickListener implements View.OnLongClickListener {
        final CheckListEditView owner;

        ProductAddLongClickListener(CheckListEditView owner) {
            this.owner = owner;
        }

        @Override
        public boolean onLongClick(View view) {
            AppUtils.showToastResource(view, R.string.umwi_check_list_add_product_button_hint);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    };
