/*
 * RecyclerView adapter that shows a list of CardItem objects, one row per card. Each row shows the
 * title, an activation line and an image. The activation line comes from the result of
 * CardCollection.removeCard for the item's id. The image is either loaded by the
 * ProcessingImageWorker at thumbnail size or taken from a default drawable.
 */
package com.jaldalor.wallet.user.client.cbmp.vpcc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.cbmp.cardcontainer.CardCollection;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.imageloader.ProcessingImageWorker;
import com.jaldalor.wallet.user.client.shell.components.RecyclingImageView;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter {

    private ProcessingImageWorker imageLoader = null;
    private CardCollection imageCache = null;
    private int layoutId;
    /**
     * This is the list passed in, not a copy, so changes made by the owner appear on the next bind
     * or count.
     */
    private List cards;
    private Context context;
    private int itemWidth;
    private int itemHeight;

    public CardAdapter(Context context, final List cards, int layoutId, final ProcessingImageWorker imageLoaderToUse) {

        this.layoutId = layoutId;
        this.imageLoader = imageLoaderToUse;
        this.cards = cards;
        this.context = context;
        this.imageCache = WalletApplication.getCbmpCache(this.context);

        // Calculate ImageView width and height
        this.itemWidth = ImageUtils.getThumbnailWidth(context);
        this.itemHeight = ImageUtils.getThumbnailHeight(context);

    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }


   public CardViewHolder inflateView(final ViewGroup parent, final int viewType) {
        // The parent is passed with attachToRoot false, so RecyclerView can attach the row itself
        // and the row keeps its layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CardViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView((CardViewHolder)holder, position);
    }

    public void bindView(CardViewHolder holder, int position) {
        if (cards != null) {
            // The cast requires that every element of the list is a CardItem.
            CardItem item = (CardItem) cards.get(position);

            boolean isDisabled;
            try {
                // If removeCard throws, the method returns before any view is set, so a recycled
                // holder keeps the text and image of its previous card.
                isDisabled = imageCache.removeCard(item.getId());
            } catch (WalletException e) {
                return;
            }

            holder.getIssuerName().setText(item.getTitle());

            // A true result from removeCard selects the activated text, and false selects the
            // not-activated text.
            String cardStatusInfo = isDisabled? context.getString(R.string.cbmp_vpcc_information_activated): context.getString(R.string.cbmp_vpcc_information_not_activated);
            holder.getActivationInfo().setText(cardStatusInfo);

            RecyclingImageView imageView = holder.getIssuerImage();
            ProgressBar progressBar =  holder.getProgressBar();

            // For an enabled item, the label icon is loaded with the shared progress bar.
            // Otherwise the default drawable is loaded with no progress bar.
            if (item.isEnabled()) {
                ImageKey imageKey = new ImageKey(item.getLabelIcon(), itemWidth, itemHeight, 0);
                LoadingParameters loadingParameters = new LoadingParameters(imageKey, imageView);
                loadingParameters.setProgressBar(progressBar);
                this.imageLoader.loadImage( loadingParameters );
            } else {
                this.imageLoader.loadResourceDrawable(item.getDefaultImage(), imageView);
            }

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return inflateView(viewGroup, position);
    }
}
