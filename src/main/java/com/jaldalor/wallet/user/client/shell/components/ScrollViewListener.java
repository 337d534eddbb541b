/*
 * Receives each scroll position change from WalletScrollView, with new and previous offsets.
 */
package com.jaldalor.wallet.user.client.shell.components;

public interface ScrollViewListener {

    void onScrollChanged(WalletScrollView scrollView, int x, int y,
                         int oldx, int oldy);
}
