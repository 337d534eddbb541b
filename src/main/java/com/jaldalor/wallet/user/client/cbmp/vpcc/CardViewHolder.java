/*
 * Holds the four views of one card row. The constructor looks them up once so that CardAdapter can
 * bind text and images without searching the layout again. The row layout must contain all four
 * ids, or the getters return null.
 */
package com.jaldalor.wallet.user.client.cbmp.vpcc;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.shell.components.RecyclingImageView;
import com.jaldalor.wallet.user.client.wallegro.R;

class CardViewHolder extends RecyclerView.ViewHolder {

    private final TextView issuerName;
    private final TextView activationInfo;
    private ProgressBar progressBar;
    private final RecyclingImageView issuerImage;

    public CardViewHolder(View view) {
        super(view);

        this.issuerName = (TextView) view.findViewById(R.id.text_issuer_name);
        this.activationInfo = (TextView) view.findViewById(R.id.text_issuer_activation_info);
        this.progressBar = (ProgressBar) view.findViewById(R.id.issuer_image_view_progress);
        // The view with this id must be a RecyclingImageView, or this cast throws
        // ClassCastException.
        this.issuerImage = (RecyclingImageView) view.findViewById(R.id.issuer_image_view);
    }

    public TextView getIssuerName() {
        return issuerName;
    }

    public TextView getActivationInfo() {
        return activationInfo;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public RecyclingImageView getIssuerImage() {
        return issuerImage;
    }
}
