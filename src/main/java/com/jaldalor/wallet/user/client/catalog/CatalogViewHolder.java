package com.jaldalor.wallet.user.client.catalog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.shell.components.RecyclingImageView;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.List;

/**
 * View holder for one catalog card. It finds the card's views once and hides the wallet action
 * row. It keeps the adapter's entry list and the context, so its click listener can open the entry
 * at the holder's position. CatalogAdapter fills the views through the getters in
 * onBindViewHolder.
 */
class CatalogViewHolder extends RecyclerView.ViewHolder {

        private Context context = null;
        private final TextView nameView;
        private final TextView descriptionView;
        private final RecyclingImageView imageView;

        private final RelativeLayout selectableArea;
        private ProgressBar progressBar;
        private List entries = null;

        public CatalogViewHolder(View itemView, Context context, List entries) {
                super(itemView);

                this.context = context;
                selectableArea = (RelativeLayout) itemView.findViewById(R.id.item_selectable_area);
                LinearLayout walletItemAction = (LinearLayout) itemView.findViewById(R.id.layout_wallet_action);
                // Catalog cards reuse the wallet card layout, but the per-item action row does not
                // apply to catalog entries, so it is removed from the layout.
                walletItemAction.setVisibility(View.GONE);

                nameView = (TextView) itemView.findViewById(R.id.text_wallet_card_name);
                descriptionView = (TextView) itemView.findViewById(R.id.text_wallet_card_description);
                // Caps long catalog descriptions at four lines.
                descriptionView.setMaxLines(4);
                imageView = (RecyclingImageView) itemView.findViewById(R.id.item_image_view);
                // Called on the image view as soon as the holder is built.
                imageView.keepDrawableOnDetach();
                progressBar = (ProgressBar) itemView.findViewById(R.id.item_image_view_progress);

                // The same list reference the adapter binds from, so positions line up between
                // binding and clicks.
                this.entries = entries;

                // Only the selectable area responds to clicks; one listener per holder resolves
                // the position at click time.
                selectableArea.setOnClickListener(new EntryClickListener(this));
        }

        final List getEntries() {
                return this.entries;
        }

        final Context getContext() {
                return this.context;
        }

        public TextView getNameView() {
                return nameView;
        }

        public TextView getDescriptionView() {
                return descriptionView;
        }

        public ImageView getImageView() {
                return imageView;
        }

        public ProgressBar getProgressBar() {
                return this.progressBar;
        }
}
