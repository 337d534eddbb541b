/*
 * Passes names reported through NameCallback into the view model's name field.
 */
package com.jaldalor.wallet.user.client.items.crop;

class ItemNameSetter implements NameCallback {
    final ItemEditView view;
    ItemNameSetter(ItemEditView view) {
        this.view = view;
    }
    @Override
    public void onNameChanged(String name) {
        view.itemViewModel.setName(name);
    }
}
