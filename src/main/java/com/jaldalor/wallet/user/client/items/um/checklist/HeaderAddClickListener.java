/*
 * Adds a header entry named by the edit view's input field when the add-header button is clicked.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.view.View;

class HeaderAddClickListener implements View.OnClickListener {
        final CheckListEditView owner;

        HeaderAddClickListener(CheckListEditView owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            owner.addNewItem(ItemType.HEADER);
        }
    };
