/*
 * Groups a card image view and its number text view for reuse.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.widget.ImageView;
import android.widget.TextView;

class CardViewHolder {
    ImageView image;
    TextView numberText;
}
