/*
 * Screen for creating a new generic card. Its view model is a blank GenericCardItem built with no
 * wallet item, wrapped by a GenericCardEditView controller. The controller builds the layout,
 * loads images on resume, clears them on stop, and saves and restores its state through the
 * fragment's bundles. Images delivered by the image picker are routed into the view model by their
 * type string.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.crop.FieldBinder;
import com.jaldalor.wallet.user.client.wallegro.R;

public class CreateGenericCardFragment extends FieldBinder
{

    private GenericCardEditView controller = null;

    @Override
    protected Integer getTrackingId()
    {
        return R.string.umwi_generic_card_creation_view_tracking_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Uses the controller built in onCreate, which Android runs before onCreateView.
        return controller.createView(inflater, container, false);
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String type)
    {
        super.onImageLoaded(bitmap, type);
        // Only "Image" (the front side) and "BackSideImage" are accepted, and any other type
        // throws. A new image type therefore needs its own branch here.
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

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.verbose(getLogTag(), Logger.callerMethodName());
        // The cast requires viewModel to be the GenericCardItem that initViews creates.
        controller = new GenericCardEditView(this, (GenericCardItem) viewModel);
    }

    @Override
    public void bindField(WalletItem walletItem)
    {

    }

    @Override
    protected void initViews()
    {
        // Passing null as the wallet item makes this an empty card, unlike the edit screen, which
        // seeds the model from an existing item.
        viewModel = new GenericCardItem(null, getImageLoader());
    }

    @Override
    public int getTitleResId()
    {
        return R.string.umwi_generic_card_create_title;
    }


    @Override
    public void saveItemState(Bundle outState)
    {
        Logger.verbose(getLogTag(), Logger.callerMethodName());
        // Merges the controller's bundle into outState so the entered fields survive recreation.
        outState.putAll(controller.saveState());
    }

    @Override
    public void restoreItemState(Bundle savedInstanceState)
    {
        Logger.verbose(getLogTag(), Logger.callerMethodName());
        if ( savedInstanceState != null )
        {
            controller.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Images are reloaded on every resume and dropped again in onStop, so bitmaps are held
        // only while the screen is visible.
        controller.loadItem();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        controller.clearImage();
    }
}
