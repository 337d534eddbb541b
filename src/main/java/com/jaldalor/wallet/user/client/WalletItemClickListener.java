package com.jaldalor.wallet.user.client;

import android.widget.AdapterView;

/**
 * Listener interface for clicks on wallet items.
 */
public interface WalletItemClickListener extends AdapterView.OnItemClickListener { }
