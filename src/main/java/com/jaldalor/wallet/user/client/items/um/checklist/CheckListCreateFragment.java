/*
 * Fragment for creating a check list. initViews gives it a new CheckListViewModel with an empty
 * entry list. onCreate wraps that model in a CheckListTabFragment presenter, which then builds the
 * view, saves and restores state, and loads the item on every resume. The cast in onCreate
 * requires viewModel to already be a CheckListViewModel, as initViews sets it.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.crop.FieldBinder;

import java.util.ArrayList;
import java.util.List;

public class CheckListCreateFragment extends FieldBinder {
    private CheckListTabFragment presenter = null;

    @Override
    protected Integer getTrackingId() {
        return com.jaldalor.wallet.user.client.wallegro.R.string.umwi_check_list_creation_view_tracking_name;
    }

    @Override
    protected boolean isTitleEnabled() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return presenter.createView(inflater, container, false);
    }

    @Override
    public void onImageLoaded(Bitmap image, String imageName) {
        super.onImageLoaded(image, imageName);

        // Images that arrive while the fragment is inactive are dropped. The only name accepted is
        // "Image", and any other name throws.
        if (isFragmentActive()) {
            if (imageName.equals("Image")) {
                viewModel.setImage(image);
            } else {
                throw new IllegalStateException("Not handled resource type has been requested: " + imageName);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CheckListTabFragment(this, (CheckListViewModel) viewModel, getTitleResId());
    }

    @Override
    public void bindField(WalletItem item) {

    }

    @Override
    protected void initViews() {
        List<CheckListEntry> entries = new ArrayList<CheckListEntry>();

        viewModel = new CheckListViewModel(null, getImageLoader(), entries);
    }

    @Override
    public int getTitleResId() {
        return com.jaldalor.wallet.user.client.wallegro.R.string.umwi_check_list_create_title;
    }

    @Override
    public void saveItemState(Bundle outState) {
        Logger.verbose(getLogTag(), Logger.callerMethodName());

        Bundle state = presenter.saveState();
        // The presenter's bundle is merged into outState, and its keys overwrite any keys already
        // there with the same name.
        outState.putAll(state);
    }

    @Override
    public void restoreItemState(Bundle savedInstanceState) {
        Logger.verbose(getLogTag(), Logger.callerMethodName());

        if (savedInstanceState != null) {
            presenter.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Called on every resume, not only the first, so the item is reloaded each time the screen
        // comes back.
        presenter.loadItem();
    }
}
