/*
 * Posted to the UI thread by ItemEditView.setImageLoading to switch the image area between a
 * loading state and a ready state. Each widget is null-checked because a layout may omit it.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.view.View;

class ImageVisibilityUpdater implements Runnable {
    final ItemEditView view;
    final boolean visible;
    ImageVisibilityUpdater(ItemEditView view, boolean visible) {
        this.view = view;
        this.visible = visible;
    }

    @Override
    public void run() {
        // While loading, the capture and discard buttons lose their click listeners as well as
        // being hidden, so no chooser or delete dialog can start mid-load.
        if (visible) {
            // Image is loading: hide the image and its buttons
            if (view.imageView != null) {
                view.imageView.setVisibility(View.INVISIBLE);
            }
            if (view.captureView != null) {
                view.captureView.setVisibility(View.GONE);
                view.captureView.setOnClickListener(null);
            }
            if (view.discardView != null) {
                view.discardView.setVisibility(View.GONE);
                view.discardView.setOnClickListener(null);
            }
        } else {
            if (view.imageView != null) {
                view.imageView.setVisibility(View.VISIBLE);
            }
            if (view.captureView != null) {
                view.captureView.setVisibility(View.VISIBLE);
                view.captureView.setOnClickListener(new PhotoClickListener(this));
            }

            // Discard appears only when the model reports a visible image; a fresh listener is
            // attached each time the ready state is applied.
            if (view.discardView != null) {
                if (view.itemViewModel.isVisible()) {
                    view.discardView.setVisibility(View.VISIBLE);
                    view.discardView.setOnClickListener(new DeletePhotoClickListener(this));
                } else {
                    view.discardView.setVisibility(View.GONE);
                }
            }
        }
    }
}
