/*
 * Caches the child views of one inflated drawer row so getView can rebind it without repeated
 * lookups; the adapter creates one per inflated row and stores it in the row's tag.
 */
package com.jaldalor.wallet.user.client.shell.navigation;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.wallegro.R;

/* holds the views of a single item in the list view of the side menu */
class NavigationViewHolder{
	
	/**
	 * Outer container whose background shows the highlight for selected action and resource rows.
	 */
	RelativeLayout navItemLayout;
	
	/**
	 * Views for ActionNavigationItem rows, including the image and the progress bar handed to the
	 * image loader.
	 */
	RelativeLayout dynamicItemLayout;
	TextView dynamicTitle;
	RelativeLayout dynamicImageLayout;
	ImageView dynamicImage;
	ProgressBar dynamicProgress;

	/**
	 * Views for GroupNavigationItem header rows.
	 */
	RelativeLayout groupItemLayout;
	TextView groupTitle;

	/**
	 * Views for resource and counter rows; counterInformation is shown only for
	 * CounterNavigationItem.
	 */
	RelativeLayout menuItemLayout;
	TextView title;
	TextView counterInformation;
	ImageView itemImage;
	
	public NavigationViewHolder(View view){
		
		navItemLayout = (RelativeLayout)view.findViewById(R.id.nav_item_layout);
		
		dynamicItemLayout = (RelativeLayout)view.findViewById(R.id.nav_dynamic_item_layout);
		dynamicTitle = (TextView)view.findViewById(R.id.nav_drawer_dynamic_title);
		dynamicImageLayout = (RelativeLayout) view.findViewById(R.id.nav_drawer_dynamic_image_layout);
		dynamicImage = (ImageView)view.findViewById(R.id.nav_drawer_dynamic_image);
		dynamicProgress = (ProgressBar) view.findViewById(R.id.nav_drawer_dynamic_progress);
		
		groupItemLayout = (RelativeLayout)view.findViewById(R.id.nav_group_item_layout);
		groupTitle = (TextView)view.findViewById(R.id.nav_drawer_group_title);
		
		menuItemLayout = (RelativeLayout)view.findViewById(R.id.nav_menu_item_layout);
		title = (TextView)view.findViewById(R.id.text_title);
		counterInformation = (TextView)view.findViewById(R.id.text_counter_information);
		itemImage = (ImageView)view.findViewById(R.id.nav_drawer_item_image);
	}
		
}
