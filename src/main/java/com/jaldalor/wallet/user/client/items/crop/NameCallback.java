/*
 * Single-method callback that receives the edited item name as text.
 */
package com.jaldalor.wallet.user.client.items.crop;

public interface NameCallback {
    void onNameChanged(String name);
}
