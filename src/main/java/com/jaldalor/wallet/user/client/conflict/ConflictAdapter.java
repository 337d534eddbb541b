/*
 * Binds the store's conflict entries to list rows and starts resolution for a chosen entry. Each
 * row shows the stored wallet item's image and description, looked up by the conflict's
 * getMessage() value, plus two lines for the local and server revisions. The row's action button
 * calls showResolutionDialog, which asks the activity to modify the item with a
 * ModifyCallbackImpl. Through ResolutionHandler, that callback later sets and clears pendingItemId
 * and refreshes the adapter. ConflictListFragment reads pendingItemId to cancel an unfinished
 * modification when its state is saved.
 */
package com.jaldalor.wallet.user.client.conflict;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.imageloader.ProcessingImageWorker;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.cache.ItemStore;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.List;

public class ConflictAdapter extends RecyclerView.Adapter {

    private final String TAG = ConflictAdapter.class.getSimpleName();

    private List items;
    private ItemStore itemStore;
    WalletActivity activity;
    private ProcessingImageWorker imageLoader;
    private int imageWidth;
    private int imageHeight;
    private int itemLayoutId;
    /**
     * Id of the item whose resolution dialog is open, or null when nothing is pending.
     * ModifyCallbackImpl sets it when a dialog opens, and ResolutionHandler and
     * showResolutionDialog clear it.
     */
    String pendingItemId = null;

    public ConflictAdapter(WalletActivity context, int itemLayoutId, List items,
            ProcessingImageWorker imageLoader) {
        itemStore = null;
        activity = null;
        pendingItemId = null;
        this.imageLoader = null;
        imageWidth = 0;
        imageHeight = 0;

        activity = context;
        this.itemLayoutId = itemLayoutId;
        this.imageLoader = imageLoader;
        itemStore = WalletApplication.getItemStore(context);
        // Thumbnail size is read once here and reused for every row's image key.
        imageWidth = ImageUtils.getThumbnailWidth(context);
        imageHeight = ImageUtils.getThumbnailHeight(context);
        this.items = items;

    }

    /**
     * Throws on null. The pending id is cleared first and is set again only if the activity calls
     * onItemSelected on the new ModifyCallbackImpl.
     */
    void showResolutionDialog(ConflictItem conflictItem) {
        if (conflictItem == null) throw new NullPointerException("conflictItem");
        pendingItemId = null;
        activity.modifyWalletItem(
                conflictItem.getMessage(),
                new ModifyCallbackImpl(this, conflictItem),
                -1);
    }

    final WalletActivity getActivity() {
        return activity;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return items == null ? 0 : items.size();
    }

    /**
     * The index is ignored, so every row uses itemLayoutId. The row is inflated without attaching
     * it to the parent, because RecyclerView attaches it.
     */
    public ConflictViewHolder inflateViewHolder(ViewGroup viewGroup, int index) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayoutId, viewGroup,
                false);
        return new ConflictViewHolder(view);
    }

    /**
     * Fills the row at position i and does nothing when the list is null. The cast requires every
     * entry to be a ConflictItem.
     */
    public void bindConflictItem(ConflictViewHolder uchi, int i) {
        if (items != null) {
            final ConflictItem item = (ConflictItem) items.get(i);
            // Only items with a conflict check open the details view on click. Other rows are made
            // non-clickable.
            if (item.getItem().isConflictCheckEnabled()) {
                uchi.getRootView().setClickable(true);
                uchi.getRootView().setOnClickListener(new ItemDetailClickListener(this, item));
            } else {
                uchi.getRootView().setClickable(false);
            }
            // The action button opens resolution for every row, whether or not the conflict check
            // is enabled.
            uchi.getActionButton().setOnClickListener(new ResolveClickListener(this, item));
            uchi.getActionButton().setText(R.string.umwi_synch_conflict_default_action_title);
            WalletItem payload;
            // If the store lookup fails, payload stays null and the image, name and content
            // description are cleared for this row.
            try {
                payload = itemStore.getWalletItem(item.getMessage());
            } catch (WalletException ex) {
                Logger.errorWithCause(TAG, "Failed to get wallet item", ex);
                payload = null;
            }
            final ImageView itemImage = uchi.getImageView();
            if (payload != null) {
                // Payloads with their own image load their icon at thumbnail size, with the row's progress
                // bar. Others load their image straight into the view.
                if (payload.hasImage()) {
                    itemImage.setVisibility(View.VISIBLE);
                    ImageKey key = new ImageKey(payload.getIcon(), imageWidth, imageHeight, 0);
                    LoadingParameters parameters = new LoadingParameters(key, itemImage);
                    parameters.setProgressBar(uchi.getProgressBar());
                    imageLoader.loadImage(parameters);
                } else {
                    imageLoader.loadResourceDrawable(payload.getImage(), itemImage);
                }
                uchi.getNameView().setText(payload.getDescription());
                itemImage.setContentDescription(
                        activity
                                .getString(R.string.shell_wallet_item_image_content_description,
                                        payload.getDescription()));
            } else {
                itemImage.setImageDrawable(null);
                uchi.getNameView().setText("");
                itemImage.setContentDescription(null);
            }
            // Builds two lines: first the local revision, then a newline and the server revision.
            // Each side shows either the discarded text or a revision number. For example, a
            // MODIFIED conflict with store position 3 and code 5 shows revision 3 on the local
            // line and revision 5 on the server line.
            String info = "";
            // if the item was deleted on client we want to tell user
            // that the version of the client is discarded
            if (item.getConflictType() == ConflictType.DELETED_ON_CLIENT) {
                info += getActivity().getString(R.string.umwi_synch_conflict_view_local_revision_info,
                        getActivity().getString(R.string.umwi_synch_conflict_discarded_info));
            } else {
                // The store position serves as the local revision. If the lookup throws, the value
                // stays 0 and revision 0 is shown.
                int localRev = 0;
                try {
                    localRev = itemStore.getItemPosition(item.getMessage());
                } catch (WalletException ex) {
                    Logger.errorWithCause(TAG, "Failed to get local revision of wallet item", ex);
                }
                String revision = getActivity().getString(R.string.umwi_synch_conflict_view_revision, localRev);
                info += getActivity().getString(R.string.umwi_synch_conflict_view_local_revision_info, revision);
            }
            // Checked independently of the local branch: MODIFIED and DELETED_ON_CLIENT conflicts
            // show a server revision, and only DELETED_ON_SERVER shows the server side as
            // discarded.
            if (item.getConflictType() == ConflictType.DELETED_ON_SERVER) {
                info += "\n" + getActivity().getString(R.string.umwi_synch_conflict_view_server_revision_info,
                        getActivity().getString(R.string.umwi_synch_conflict_discarded_info));
            } else {
                // The server revision shown is the conflict's getCode() value.
                String revision = getActivity().getString(R.string.umwi_synch_conflict_view_revision, item.getCode());
                info += "\n" + getActivity().getString(R.string.umwi_synch_conflict_view_server_revision_info, revision);
            }
            uchi.getDescriptionView().setText(info);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rowViewHolder, int i) {
        // The cast holds because onCreateViewHolder only creates ConflictViewHolder instances.
        bindConflictItem((ConflictViewHolder) rowViewHolder, i);
    }

    /**
     * Read by ConflictListFragment in onSaveInstanceState to cancel a modification left open.
     */
    public String getPendingItemId() {
        return pendingItemId;
    }
}
