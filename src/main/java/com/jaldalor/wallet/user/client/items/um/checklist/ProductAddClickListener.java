/*
 * Adds a product entry named by the edit view's input field when the add-product button is
 * clicked.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.view.View;

class ProductAddClickListener implements View.OnClickListener {
        final CheckListEditView owner;

        ProductAddClickListener(CheckListEditView owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            owner.addNewItem(ItemType.PRODUCT);
        }
    };
