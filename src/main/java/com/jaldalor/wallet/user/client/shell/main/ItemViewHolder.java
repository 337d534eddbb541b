/*
 * Plain holder of the widgets of one item row, from the root layout and title down to four
 * buttons, the icon, label, description and progress bar, plus a string item id; it has no
 * behavior of its own.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.shell.components.EllipsizingTextView;
import com.jaldalor.wallet.user.client.shell.components.RecyclingImageView;

class ItemViewHolder {
    RelativeLayout root;
    TextView title;
    LinearLayout buttons;
    Button firstButton;
    Button secondButton;
    Button thirdButton;
    Button fourthButton;
    RecyclingImageView icon;
    TextView label;
    EllipsizingTextView description;
    ProgressBar progress;
    String itemId;
}
