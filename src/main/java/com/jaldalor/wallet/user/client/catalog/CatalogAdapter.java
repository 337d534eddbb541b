/*
 * RecyclerView adapter that binds catalog entries to card views and records whether the user has
 * opened an entry. The list is shared with each view holder, so a click can find its entry by
 * position and call openEntry. Managed entries get an image: a bitmap the entry already holds, a
 * resource drawable, or a thumbnail loaded asynchronously by the image worker, with a progress
 * bar. The fragment reads isEntryOpened to decide how the back button behaves and what to save in
 * its instance state.
 */
package com.jaldalor.wallet.user.client.catalog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.image.IntResourceId;
import com.jaldalor.wallet.user.client.image.ResourceId;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.imageloader.ProcessingImageWorker;

import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<CatalogViewHolder> {

        private ProcessingImageWorker imageLoader = null;
        private int layoutRes;
        private List entries;
        private CatalogManager manager = null;
        /**
         * Static, so one flag is shared by every adapter instance. Each new adapter resets it to
         * false, which is why the fragment also saves the flag in its own state.
         */
        private static boolean entryOpened;

        public CatalogAdapter(Context context, List entries, int layoutRes,
                        ProcessingImageWorker imageLoader, CatalogManager manager) {
                this.layoutRes = layoutRes;
                this.imageLoader = imageLoader;
                this.manager = manager;
                this.entries = entries;
                entryOpened = false;
        }

        static void openEntry(Context context, CatalogEntry catalogEntry) {

                if (context == null) {
                        throw new NullPointerException("context");
                }

                if (catalogEntry == null) {
                        throw new NullPointerException("catalogEntry");
                }
                // The flag is set before initialize runs, so it stays true even if creating the
                // item throws a ClientException.
                entryOpened = true;

                catalogEntry.initialize(context);
        }

        @Override
        public int getItemCount() {

                // A null list counts as empty, which gives zero rows instead of a
                // NullPointerException.
                return (entries == null ? 0 : entries.size());
        }

        @Override
        public CatalogViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
                // The holder gets the same list reference as the adapter, so its click handler
                // indexes the same entries that onBindViewHolder binds.
                return new CatalogViewHolder(itemView, viewGroup.getContext(), entries);
        }

        @Override
        public void onBindViewHolder(CatalogViewHolder cardViewHolder, int position) {
                if (this.entries != null) {
                        CatalogEntry item = (CatalogEntry) entries.get(position);
                        cardViewHolder.getDescriptionView().setText(item.getDescription());
                        cardViewHolder.getNameView().setText(item.getTitle());

                        ImageView imageView = cardViewHolder.getImageView();
                        ProgressBar progressBar = cardViewHolder.getProgressBar();
                        // Unmanaged entries get no image; INVISIBLE rather than GONE keeps the
                        // image's space, so the card layout stays aligned.
                        if (item.isManaged()) {

                                if (item.getBitmap() == null) {
                                        imageView.setVisibility(View.VISIBLE);
                                        // The manager, not the entry, supplies the image: it looks
                                        // the id up in the catalog store and may return null if no
                                        // entry matches.
                                        ResourceId image = this.manager.getImage(item.getId());

                                        // Integer resource ids are drawn straight from app
                                        // resources. Any other ResourceId goes through the
                                        // asynchronous thumbnail path below.
                                        if (image instanceof IntResourceId) {
                                                this.imageLoader.loadResourceDrawable((IntResourceId) image, imageView);
                                        } else {

                                                // The key sizes the image to the device's thumbnail
                                                // width and height, so cards load a scaled image and
                                                // not the full one.
                                                ImageKey key = new ImageKey(this.manager.getImage(item.getId()),
                                                                ImageUtils.getThumbnailWidth(cardViewHolder.getContext()),
                                                                ImageUtils.getThumbnailHeight(cardViewHolder.getContext()),
                                                                0);

                                                LoadingParameters parameters = new LoadingParameters(key, imageView);
                                                // The worker is given the progress bar, so it can
                                                // handle the bar while the thumbnail loads.
                                                parameters.setProgressBar(progressBar);

                                                imageLoader.loadImage(parameters);
                                        }
                                } else {
                                        imageView.setImageBitmap(item.getBitmap());
                                        imageView.setVisibility(View.VISIBLE);
                                }

                                imageView.setContentDescription(item.getContentDescription());
                        } else {
                                imageView.setVisibility(View.INVISIBLE);
                        }
                }
        }

        public boolean isEntryOpened() {
                return entryOpened;
        }
}
