/*
 * Screen for editing an existing generic card. Its view model is a GenericCardItem built from the
 * fragment's wallet item, and a GenericCardEditView controller builds the layout, reloads images
 * on resume, clears them on stop, and saves and restores its state. Images delivered by the image
 * picker are routed into the view model by type string, but only while the fragment is active.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.items.crop.AbstractItemActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

public class GenericCardEditFragment extends AbstractItemActivity
{

    private GenericCardEditView controller = null;

    @Override
    protected Integer getTrackingId()
    {
        return R.string.umwi_generic_card_edit_view_tracking_name;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return controller.createView(inflater, container, false);
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String type)
    {
        super.onImageLoaded(bitmap, type);
        // The superclass always sees the result, but the view model is changed only while the
        // fragment is active, so late results for a closed screen are dropped.
        if ( isFragmentActive() )
        {
            // Only "Image" (the front side) and "BackSideImage" are handled, and any other type
            // throws IllegalStateException.
            if ( type.equals("Image") )
            {
                viewModel.setImage(bitmap);
            }
            else if ( type.equals("BackSideImage") )
            {
                ((GenericCardItem) viewModel).setBackImage(bitmap);
            }
            else
            {
                throw new IllegalStateException("Not handled resource type has been requested: " + type);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cast requires viewModel to be the GenericCardItem that initViews creates.
        controller = new GenericCardEditView(this, (GenericCardItem) viewModel);
    }

    @Override
    protected void initViews()
    {
        // Seeds the view model from the existing wallet item, which the create screen replaces
        // with null.
        viewModel = new GenericCardItem(getWalletItem(), getImageLoader());
    }

    @Override
    public void saveItemState(Bundle outState)
    {
        Logger.verbose(getLogTag(), Logger.callerMethodName());
        outState.putAll(controller.saveState());
    }

    @Override
    public void restoreItemState(Bundle savedInstanceState)
    {
        Logger.debug(getLogTag(), Logger.callerMethodName());
        if ( savedInstanceState != null )
        {
            // Without a saved bundle the controller keeps its fresh state.
            controller.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        controller.loadItem();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        controller.clearImage();
    }
}
