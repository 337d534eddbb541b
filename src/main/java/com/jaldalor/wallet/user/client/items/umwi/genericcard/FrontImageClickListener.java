/*
 * Opens a preview of the card's front image when tapped. It hands the details fragment that
 * image's resource and the localized front-image description, and the fragment shows the preview
 * screen.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.view.View;

import com.jaldalor.wallet.user.client.wallegro.R;

class FrontImageClickListener implements View.OnClickListener
{
    final GenericCardDetailsFragment detailsFragment;
    final UmwiGenericCard card;

    FrontImageClickListener(GenericCardDetailsFragment detailsFragment, UmwiGenericCard item)
    {
        this.detailsFragment = detailsFragment;
        this.card = item;
    }

    @Override
    public void onClick(View v)
    {
        detailsFragment.loadThumbnail(card.getFrontImage(), detailsFragment.getActivity().getString(R.string.umwi_generic_card_front_image_description));
    }
}
