/*
 * Binds navigation items to rows of the side-menu list. Each row layout holds three alternative
 * sections, and getView shows the one that matches the item's class. Action items get a title and
 * an icon loaded through a ProcessingImageWorker, group items get a header title, and every other
 * item is treated as a ResourceNavigationItem with a resource icon and an optional counter.
 * Callers set the highlighted row with setSelectedPosition and replace the list with setItems.
 */
package com.jaldalor.wallet.user.client.shell.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.imageloader.ProcessingImageWorker;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter {
    private Context context;
    /**
     * getCount, getItem and getView read this field instead of the list handed to ArrayAdapter, so
     * contents must be replaced through setItems.
     */
    private List items;
	private ProcessingImageWorker imageLoader = null;
	/**
	 * Null means no row is highlighted; otherwise the row at this position gets the accent text
	 * color and the highlight background.
	 */
	private Integer selectedPosition = null;
	private int imageSize = 0;
    
	public NavigationDrawerAdapter(Context context, List objects) {
		super(context, 0, objects);
		this.context = context;
		this.items = objects;
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		imageLoader = new ProcessingImageWorker((Activity)context, WalletApplication.getResourceLoader(context));
		imageLoader.setCacheParams(WalletApplication.getImageLoader(context));
		imageSize = ImageUtils.getNavigationIconSize(context);
	}

    public NavigationItem getItemAt(int position) {
    	return (NavigationItem) items.get(position);
    }
    
	
    /**
     * Only stores the position and does not call notifyDataSetChanged, so the highlight shows only
     * on rows bound after this call.
     */
    public void setSelectedPosition(Integer selectedPosition) {
    	this.selectedPosition = selectedPosition;
	}

	public void setItems(List items) {
		if (items == null) {
			throw new NullPointerException("drawerItems");
		}
		this.items = items;
		notifyDataSetChanged();
	}


	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return getItemAt(position);
	}

	/**
	 * Ids equal positions, so an item's id changes when it moves.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row keeps its holder in the tag, so the view lookups happen once per inflated
		// row.
		if (convertView == null) {
			LayoutInflater li = LayoutInflater.from(context);
			convertView = li.inflate(R.layout.shell_navigation_drawer_item, parent, false);
			convertView.setTag(new NavigationViewHolder(convertView));
		}

		Resources res = context.getResources();
		
		NavigationViewHolder holder = (NavigationViewHolder) convertView.getTag();
		NavigationItem item = (NavigationItem) items.get(position);
		
		
		if (item instanceof ActionNavigationItem) {
			ActionNavigationItem dynamicItem = (ActionNavigationItem)item;
			// Every branch sets the visibility of all three sections, because a recycled row may
			// still show the section of a different item type.
			holder.dynamicItemLayout.setVisibility(View.VISIBLE);
			holder.groupItemLayout.setVisibility(View.GONE);
			holder.menuItemLayout.setVisibility(View.GONE);
			holder.dynamicTitle.setText(dynamicItem.getTitle());
			// A null action hides the image area. Otherwise the worker loads the image keyed by
			// the action at the navigation icon size and is given the row's progress bar.
			if (dynamicItem.getAction() != null) {
				holder.dynamicImageLayout.setVisibility(View.VISIBLE);
				ImageKey imageKey = new ImageKey(dynamicItem.getAction(), imageSize, 0, 0);
				LoadingParameters ip = new LoadingParameters(imageKey, holder.dynamicImage);
				ip.setProgressBar(holder.dynamicProgress);
				imageLoader.loadImage(ip);
			} else {
				holder.dynamicImageLayout.setVisibility(View.GONE);
			}
			if (selectedPosition != null && selectedPosition == position) {
				holder.dynamicTitle.setTextColor(res.getColor(R.color.color_accent));
				holder.navItemLayout.setBackgroundColor(res.getColor(R.color.color_additional_2));
			} else {
				holder.dynamicTitle.setTextColor(res.getColor(R.color.color_text_primary));
				holder.navItemLayout.setBackgroundColor(res.getColor(android.R.color.transparent));
			}
		} else if (item instanceof GroupNavigationItem) {
			holder.dynamicItemLayout.setVisibility(View.GONE);
			holder.groupItemLayout.setVisibility(View.VISIBLE);
			holder.menuItemLayout.setVisibility(View.GONE);
			holder.groupTitle.setText(item.getTitle());
			// Group rows ignore selectedPosition; the background is reset to transparent in case
			// the recycled row was highlighted.
			holder.navItemLayout.setBackgroundColor(res.getColor(android.R.color.transparent));
		} else {
			holder.dynamicItemLayout.setVisibility(View.GONE);
			holder.groupItemLayout.setVisibility(View.GONE);
			holder.menuItemLayout.setVisibility(View.VISIBLE);
			
			// Any item that is neither an action nor a group must be a ResourceNavigationItem, or
			// this cast throws ClassCastException.
			ResourceNavigationItem resItem = (ResourceNavigationItem)item;
			
			holder.title.setText(resItem.getTitle());
			
			// Resource ids of 0 or less mean none; clearing the description stops a recycled row
			// from announcing the previous item's text.
			if (resItem.getDescriptionRes() > 0) {
				holder.itemImage.setContentDescription(res.getString(resItem.getDescriptionRes()));
			} else {
				holder.itemImage.setContentDescription(null);
			}
			
			if (resItem instanceof CounterNavigationItem) {
				CounterNavigationItem counterItem = (CounterNavigationItem) resItem;
				holder.counterInformation.setVisibility(View.VISIBLE);
				holder.counterInformation.setText(counterItem.getCounterText());
			} else {
				holder.counterInformation.setVisibility(View.GONE);
			}
			
			// When the row is selected, selectedIconRes is used if positive, else iconRes; e.g.
			// iconRes 5 and selectedIconRes 0 show icon 5 in both states. An iconRes of 0 or less
			// hides the image in either state.
			if (selectedPosition != null && selectedPosition == position) {
				holder.title.setTextColor(res.getColor(R.color.color_accent));
				if (resItem.getIconRes() > 0) {
					holder.itemImage.setVisibility(View.VISIBLE);
					if (resItem.getSelectedIconRes() > 0) {
						holder.itemImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), resItem.getSelectedIconRes(), null));
					} else  {
						holder.itemImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), resItem.getIconRes(), null));
					}
				} else {
					holder.itemImage.setImageDrawable(null);
					holder.itemImage.setVisibility(View.GONE);
				}
				holder.navItemLayout.setBackgroundColor(res.getColor(R.color.color_additional_2));
			} else {
				holder.title.setTextColor(res.getColor(R.color.color_text_primary));
				if (resItem.getIconRes() > 0) {
					holder.itemImage.setVisibility(View.VISIBLE);
					holder.itemImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), resItem.getIconRes(), null));
				} else {
					holder.itemImage.setImageDrawable(null);
					holder.itemImage.setVisibility(View.GONE);
				}
				holder.navItemLayout.setBackgroundColor(res.getColor(android.R.color.transparent));
			}
		}
		
		return convertView;
	}
	
	/**
	 * Return 'true' for each item that can be selected or clicked.
	 * 
	 * Only groups (having no action initiator) cannot be selected...so only groups have to return 'false'...
	 */
	@Override
	public boolean isEnabled(int position) {
		return !(getItemAt(position) instanceof GroupNavigationItem);
	}

}
