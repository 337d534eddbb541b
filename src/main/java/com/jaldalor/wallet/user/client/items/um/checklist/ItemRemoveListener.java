package com.jaldalor.wallet.user.client.items.um.checklist;

import com.mobeta.android.dslv.t;

class ItemRemoveListener implements t {
        final CheckListEditView owner;

        ItemRemoveListener(CheckListEditView owner) {
            this.owner = owner;
        }

        @Override
        public void a(int i) {
            owner.adapter.addItem((CheckListEntry)owner.adapter.getItem(i));
        }
    };
