/*
 * Shows one wallet item's synchronization conflict as a stack of titled cells, each comparing a
 * local value with a server value. showConflictDetails reads the conflict record and its details
 * from the item store. buildRows pairs each detail with its resolved name, and buildDetailViews
 * inflates a text or image entry per row; bindImageValue fills the image slots. The view is
 * rebuilt on item updates and, through RefreshRunnable on the UI thread, when the number of
 * conflicts changes. The options menu starts the modification that leads to the resolution dialog.
 */
package com.jaldalor.wallet.user.client.conflict;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.ImageWorker;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.imageloader.ProcessingImageWorker;
import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;
import com.jaldalor.wallet.user.client.items.cache.ItemStore;
import com.jaldalor.wallet.user.client.items.list.ItemEventType;
import com.jaldalor.wallet.user.client.items.list.ItemNotifier;
import com.jaldalor.wallet.user.client.shell.components.CellContainer;
import com.jaldalor.wallet.user.client.shell.components.RecyclingImageView;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class ConflictDetailsFragment extends WalletItemFragment
{
  /**
   * Conflict type.
   */
  private ConflictType conflictType = null;

  /**
   * Target for the generated cells; null until onCreateView runs, and showConflictDetails does
   * nothing while it is null.
   */
  private LinearLayout itemsContainer = null;
  /**
   * Rebuilds append to this list without clearing it, so views from earlier rebuilds stay here
   * until onDestroyView empties it.
   */
  private final List<RecyclingImageView> imageViews = new ArrayList<RecyclingImageView>();
  
  @Override
  protected Integer getTrackingId() {
    return R.string.shell_conflict_details_tracking_name;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.umwi_synch_conflict_details_layout, container, false);
    this.itemsContainer = (LinearLayout)view.findViewById(R.id.layout_umwi_synch_conflict_details_container);
    // Fills the rows right after inflation; showConflictDetails does nothing unless all of its
    // preconditions hold.
    showConflictDetails();
    return view;
  }

  @Override
  public void onItemUpdated() {
    showConflictDetails();
  }
  
  @Override
  public void onViewStateRestored(Bundle bundle) {
    super.onViewStateRestored(bundle);
    // A resolution dialog does not survive a restore, so the modification it started is ended.
    if (this.getWalletActivity() != null && this.getItemKeyId() != null) {
      this.getWalletActivity().cancelModification(this.getItemKeyId());
    }
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Cancels pending loads and drops drawables so bitmaps are not held past the view. The list
    // holds the views of every image row built, the last one's included.
    for (RecyclingImageView imageView : imageViews) {
      if (imageView != null) {
        ImageWorker.cancelWork(imageView);
        imageView.setImageDrawable(null);
      }
    }
    imageViews.clear();
  }

  private void showConflictDetails()
  {
    // All three conditions must hold; with any of them missing the current cells stay as they are.
    if (isFragmentActive() && this.itemsContainer != null && this.getItemKeyId() != null) {
      ItemStore itemStore = WalletApplication.getItemStore(this.getActivity());

      ConflictItem conflictItem = null;
      try {
        conflictItem = itemStore.getItemDetails(this.getItemKeyId());
        // A missing conflict record also leaves the old cells in place, because this return comes
        // before the container is cleared.
        if (conflictItem == null) {
          return;
        }
      } catch (WalletException e) {
        Logger.errorWithCause(getLogTag(), "Failed to get conflicted item", e);
        return;
      }

      // extract the conflict type
      this.conflictType = conflictItem.getConflictType();

      // clear container
      this.itemsContainer.removeAllViews();
      
      // Starts empty so that if the lookup below fails, the container stays cleared and no cells
      // are added.
      List<ConflictDetail> detailsList = new ArrayList<ConflictDetail>();
      // get detailed list
      try {
        detailsList = itemStore.getWalletItem(getItemKeyId()).getConflicts(conflictItem, this.conflictType);
      } catch (WalletException e) {
        Logger.errorWithCause(getLogTag(), "Failed to get wallet item", e);
      }

      // Cells are added in the order the store returned the details.
      for (View view: buildDetailViews(buildRows(detailsList))) {
        this.itemsContainer.addView(view);
      }
    }
  }
  
  /**
   * Resolves each detail's name resource id to text here, so rows carry display strings; an empty
   * detail list gives no rows.
   */
  private List<ConflictRow> buildRows(List<ConflictDetail> conflictDetails) {
    List<ConflictRow> rows = new ArrayList<ConflictRow>();
    
    for (ConflictDetail detail: conflictDetails) {
      ConflictRow row = new ConflictRow(this, getString(detail.getNameResId()),
        detail.getLocalValue(), detail.getServerValue());
      
      rows.add(row);
    }
    
    return rows;
  }
  
  /**
   * Fills one image slot. Stored bytes are decoded at once. Otherwise a referenced item is loaded
   * as a thumbnail sized for the activity. With neither, or when the payload is not present, the
   * placeholder shows instead. Every branch sets the image and the placeholder as a pair, so
   * exactly one of them is visible.
   */
  private void bindImageValue(RecyclingImageView imageView, TextView placeholderTextView, ItemPayload resourceConflictValue) {
    if (imageView == null) {
      throw new NullPointerException("imageView");
    }
    
    if (placeholderTextView == null) {
      throw new NullPointerException("placeholderTextView");
    }
   
    if (resourceConflictValue == null) {
      throw new NullPointerException("resourceConflictValue");
    }

    ProcessingImageWorker imageLoader = getImageLoader();
    
    byte[] imageBuf = resourceConflictValue.getBytes();

    if (resourceConflictValue.isPresent())
    {
      if (imageBuf != null)
      {
        imageView.setImageBitmap(ImageUtils.decodeBytes(imageBuf));
        imageView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden view's layout space.
        placeholderTextView.setVisibility(View.INVISIBLE);
      } else if (resourceConflictValue.getItem() != null) {
        imageView.setVisibility(View.VISIBLE);
        placeholderTextView.setVisibility(View.INVISIBLE);
        
        int thumbWidth = ImageUtils.getThumbnailWidth(getActivity());
        int thumbWidthHeight = ImageUtils.getThumbnailHeight(getActivity());
        
        final ImageKey imageKey = new ImageKey(
          resourceConflictValue.getItem(),
          thumbWidth, thumbWidthHeight, 0);

        // The loader fills imageView asynchronously; onDestroyView cancels this work per view.
        imageLoader.loadImage(new LoadingParameters(imageKey, imageView));
      } else
      {
        imageView.setVisibility(View.INVISIBLE);
        placeholderTextView.setVisibility(View.VISIBLE);
      }
    }
    else
    {
      imageView.setVisibility(View.INVISIBLE);
      placeholderTextView.setVisibility(View.VISIBLE);
    }
  }

  @SuppressLint("InflateParams")
  private List<View> buildDetailViews(List<ConflictRow> rows) {
    List<View> cells = new ArrayList<View>();

    int rowCount = rows.size();

    String notProvided = null;
    String discarded = null;
       
    // Chooses the fallback text for an empty local slot (notProvided) and an empty server slot
    // (discarded). A client-side deletion marks the local side as discarded and a server-side
    // deletion marks the server side; a plain modification uses the not-provided text for both.
    if (this.conflictType == ConflictType.MODIFIED) {
      notProvided = getString(R.string.umwi_synch_conflict_item_details_not_provided_info);
      discarded = getString(R.string.umwi_synch_conflict_item_details_not_provided_info);
    } else if (this.conflictType == ConflictType.DELETED_ON_CLIENT) {
      notProvided = getString(R.string.umwi_synch_conflict_item_detail_discarded_info);
      discarded = getString(R.string.umwi_synch_conflict_item_details_not_provided_info);
    } else if (this.conflictType == ConflictType.DELETED_ON_SERVER) {
      notProvided = getString(R.string.umwi_synch_conflict_item_details_not_provided_info);
      discarded = getString(R.string.umwi_synch_conflict_item_detail_discarded_info);  
    } else {
      // A null conflict type from the record also ends here.
      throw new ClientException("Invalid conflict type");
    }
    
    for (int i = 0; i < rowCount; i++) {
      ConflictRow row = rows.get(i);
      
      ConflictValue localValue = row.getLocalValue();
      ConflictValue serverValue = row.getServerValue();
  
      LayoutInflater inflater = (LayoutInflater) this.getActivity()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      
      View view = null;
      // init by null to satisfy compiler  
      String localTextValue = null;
      String remoteTextValue = null;
      
      // The local value decides the layout, and the server value's type only counts when the local
      // value is null. Example: local null with a TextConflictValue on the server gives a text
      // entry, while a local ItemPayload gives an image entry. Both values null ends in the
      // ClientException below.
      if (localValue == null && serverValue instanceof TextConflictValue || 
        localValue != null && localValue instanceof TextConflictValue) {
        // text conflict appears
        view = inflater.inflate(R.layout.umwi_synch_conflict_details_text_entry, null);
        
        TextView localView = (TextView) view.findViewById(R.id.text_umwi_synch_conflict_details_text_entry_local_value);
        TextView remoteView = (TextView) view.findViewById(R.id.text_umwi_synch_conflict_details_text_entry_server_value);
        
        if (localValue == null) {
          localTextValue = null;
        } else {
          localTextValue = ((TextConflictValue) localValue).getText();    
        }
        
        if (serverValue == null) {
          remoteTextValue = null;
        } else {
          remoteTextValue = ((TextConflictValue) serverValue).getText();
        }
        
        // Null and empty text are treated alike. For example, a local "" under DELETED_ON_CLIENT
        // shows the discarded text.
        if (localTextValue != null && localTextValue.length() > 0) {
          localView.setText(localTextValue);
        } else {
          localView.setText(notProvided);
        }
        
        if (remoteTextValue != null && remoteTextValue.length() > 0) {
          remoteView.setText(remoteTextValue);
        } else {
          remoteView.setText(discarded);
        }       
      } else if (localValue == null && serverValue instanceof ItemPayload|| 
        localValue != null && localValue instanceof ItemPayload) {

        view = inflater.inflate(R.layout.umwi_synch_conflict_details_image_entry, null);
        
        RecyclingImageView localImageView = (RecyclingImageView) view.findViewById(R.id.image_umwi_synch_conflict_details_cell_image_entry_local_value);
        RecyclingImageView serverImageView = (RecyclingImageView) view.findViewById(R.id.image_umwi_synch_conflict_details_cell_image_entry_server_value);
        // Registered before binding so that onDestroyView can cancel any thumbnail load started
        // below.
        imageViews.add(localImageView);
        imageViews.add(serverImageView);
        
        TextView localImageNotProvidedPlaceHolder = (TextView) view.findViewById(R.id.text_umwi_synch_conflict_details_not_provided_local_placeholder);
        TextView remoteImageNotProvidedPlaceHolder = (TextView) view.findViewById(R.id.text_umwi_synch_conflict_details_not_provided_server_placeholder);
        
        ItemPayload local = null;
        ItemPayload server = null;
        
        if (localValue == null) {
          local = null;
        } else {
          local = (ItemPayload) localValue;
        }
        
        if (serverValue == null) {
          server = null;
        } else {
          server = (ItemPayload) serverValue;
        }
        
        // The text is set first; bindImageValue may then switch the placeholder's visibility
        // according to the payload.
        localImageNotProvidedPlaceHolder.setText(notProvided);
        
        // A null local value shows the placeholder and leaves the image view untouched, so the
        // image view keeps the visibility declared in the layout.
        if (localValue == null) {   
          localImageNotProvidedPlaceHolder.setVisibility(View.VISIBLE);
        } else {
          localImageNotProvidedPlaceHolder.setVisibility(View.INVISIBLE);
          bindImageValue(localImageView, localImageNotProvidedPlaceHolder, local);  
        }
        
        remoteImageNotProvidedPlaceHolder.setText(discarded);
        
        if (server == null) {
          remoteImageNotProvidedPlaceHolder.setVisibility(View.VISIBLE);
        } else {
          remoteImageNotProvidedPlaceHolder.setVisibility(View.INVISIBLE);
          bindImageValue(serverImageView, remoteImageNotProvidedPlaceHolder, server);
        }       
      } else {
        throw new ClientException("Conflict type not handled");
      }

      // wrap the entry into a titled cell
      CellContainer card = new CellContainer(getActivity(), true);

      // The header is the name that buildRows already resolved from its resource id.
      card.setHeaderTitle(row.getName());
      card.setBodyView(view);
      cells.add(card);
    }

    return cells;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    super.onCreateOptionsMenu(menu, inflater);

    MenuItem action = menu.findItem(R.id.action_main);

    // Without an item key the main action is hidden and disabled, so it cannot be chosen with a
    // null key.
    if (this.getItemKeyId() == null) 
    {
      action.setVisible(false);
      action.setEnabled(false);
    } else {
      action.setVisible(true);
      action.setEnabled(true);
  
      Resources res = this.getResources();
  
      Drawable icon = ResourcesCompat.getDrawable(res, R.drawable.ic_menu_wi_conflicts_action_resolve_24x24, null);
  
      action.setIcon(icon);
      action.setTitle(R.string.umwi_synch_conflict_default_action_title);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == R.id.action_main)
    {
      // ConflictActionCallback then shows either the denial message or the resolution dialog;
      // cancelling that dialog ends this modification again.
      this.getWalletActivity().modifyWalletItem(this.getItemKeyId(), new ConflictActionCallback(this), -1);
      return true;
    }
    else
    {
      return super.onOptionsItemSelected(item);
    }
  }
  
  @Override
  public int getTitleResId()
  {
    return R.string.umwi_synch_conflict_details_view_title;
  }

  @Override
  protected boolean isDeletedDialogEnabled()
  {
    return false;
  }

  @Override
  public void update(Observable observable, Object data) {
    // Only a change in the number of conflict items triggers a rebuild. Posting to the UI thread
    // keeps view changes there whatever thread delivers the notification, and the activity check
    // stops a detached fragment from posting.
    if (observable instanceof ItemNotifier && data instanceof ItemEventType && 
      (ItemEventType) data == ItemEventType.CONFLICT_ITEMS_NUMBER_CHANGED && getActivity() != null) {
      getActivity().runOnUiThread(new RefreshRunnable(this));
    } 
  }
}
