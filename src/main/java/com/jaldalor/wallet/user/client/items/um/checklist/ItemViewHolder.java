/*
 * Holds a row's root layout, stored in the view tag and reused.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.widget.LinearLayout;

class ItemViewHolder {
    LinearLayout row = null;
}
