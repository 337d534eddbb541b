/*
 * Looks up a conflict row's image, name, description, progress bar and action button once, when
 * the holder is created. ConflictAdapter can then rebind recycled rows without searching the view
 * again. The action button is made visible because every conflict row uses it, and the image view
 * is told to keep its drawable on detach.
 */
package com.jaldalor.wallet.user.client.conflict;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.shell.components.EllipsizingTextView;
import com.jaldalor.wallet.user.client.shell.components.RecyclingImageView;
import com.jaldalor.wallet.user.client.wallegro.R;

class ConflictViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private RecyclingImageView imageView;
    private TextView nameView;
    private EllipsizingTextView descriptionView;
    private Button actionButton;
    private ProgressBar progressBar;

    public ConflictViewHolder(View view) {
        super(view);
        rootView = view;
        // These casts require the layout to use a RecyclingImageView and an EllipsizingTextView at
        // these ids.
        imageView = (RecyclingImageView) view.findViewById(R.id.item_image_view);
        nameView = (TextView) view.findViewById(R.id.text_wallet_card_name);
        descriptionView = (EllipsizingTextView) view.findViewById(R.id.text_wallet_card_description);
        progressBar = (ProgressBar) view.findViewById(R.id.item_image_view_progress);
        actionButton = (Button) view.findViewById(R.id.wallet_item_action_button_1);
        actionButton.setVisibility(View.VISIBLE);
        imageView.keepDrawableOnDetach();
    }

    public EllipsizingTextView getDescriptionView() {
        return descriptionView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getNameView() {
        return nameView;
    }

    /**
     * Returned as a TextView, which is enough for the setText and setOnClickListener calls the
     * adapter makes.
     */
    public TextView getActionButton() {
        return actionButton;
    }

    public View getRootView() {
        return rootView;
    }
}
