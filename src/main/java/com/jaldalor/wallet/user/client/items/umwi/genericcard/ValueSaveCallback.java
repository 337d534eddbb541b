package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import com.jaldalor.wallet.user.client.items.crop.NameCallback;

class ValueSaveCallback implements NameCallback {
    final GenericCardEditView owner;
    final GenericCardItem target;

    ValueSaveCallback(GenericCardEditView owner, GenericCardItem item) {
        this.owner = owner;
        this.target = item;
    }

    @Override
    public void onNameChanged(String name) {
        // Each change is written straight to the item's card number, with no trimming or checking.
        target.setCardNumber(name);
    }
}
