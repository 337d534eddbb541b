/*
 * Tap handler for the single-image view. It opens the preview for the stored image resource and
 * resolves the description string resource through the fragment's activity only when clicked.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.view.View;

import com.jaldalor.wallet.user.client.image.ResourceId;

class ImageClickListener implements View.OnClickListener
{
    final GenericCardDetailsFragment detailsFragment;
    final ResourceId image;
    final int descriptionId;

    ImageClickListener(GenericCardDetailsFragment detailsFragment, ResourceId image, int descriptionId)
    {
        this.detailsFragment = detailsFragment;
        this.image = image;
        this.descriptionId = descriptionId;
    }

    @Override
    public void onClick(View v)
    {
        detailsFragment.loadThumbnail(image, detailsFragment.getActivity().getString(descriptionId));
    }
}
