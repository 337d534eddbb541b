/*
 * Server-managed wallet item that opens a configured web address. Its card action goes through
 * loadUrl, which opens the URL in an external browser, first filling in location placeholders when
 * the item's config enables them. open instead shows the page inside the app in a BrowserFragment.
 * URL, placeholder flag and card title are read from the item's BrowserItemState, so getData must
 * return that type.
 */
package com.jaldalor.wallet.user.client.items.sm.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.LocationTask;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.IntResourceId;
import com.jaldalor.wallet.user.client.items.base.IdentifiedItem;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.items.sm.base.ServerWalletItem;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.util.LocationUrlBuilder;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.wallegro.R;

import android.content.Context;

/**
 * wallet item for opening a web site
 * 
 */
public final class SmwiBrowser extends ServerWalletItem 
{
  /**
   * Set only when a location lookup is started; CancelFetchListener reads it to cancel that
   * lookup.
   */
  LocationTask loadTask;
  final static private int[] ids=new int[] { 1 };

  /**
   * Construct a item for given shell with given item key
   *
   * @param s shell
   * @param k item key
   */
  public SmwiBrowser(ShellHost s, String k)
  {
    super(s, k);
  }

  /*package*/ DialogInterface.OnCancelListener cancelListener =new CancelFetchListener(this);
 
  /*package*/ void openInExternalBrowser(String url,LocationCallback  callback)
  {
     final Intent intent=new Intent(Intent.ACTION_VIEW);
     intent.setData(Uri.parse(url));
     
     // Reports through the callback instead of throwing: onError when no activity resolves the
     // intent, onSuccess with null otherwise.
     if (!getShell().getNavigator().startActivityIfResolvable(intent))
    	 callback.onError(new WalletException("Cannot execute intent for open "+url+"in external browser"));
     
     else
       callback.onSuccess(null);
  }
  
  /*package*/ final void loadUrl(LocationCallback callback)
  {

	final Context context = getShell().getNavigator().getContext();
	String url = getUrl();

	// Three paths: with placeholders off the URL opens as is; with them on and location parameters
	// present a LocationTask runs first; with them on and no such parameters the URL is built with
	// a null location at once.
	if (isPlaceholderEnabled()) {

		if (LocationUrlBuilder.hasLocationParams(url)) {
			// Opening happens later in LocationUrlCallback, so this method returns before the
			// callback fires.
			loadTask = new LocationTask(getShell().getNavigator().getContext(), new LocationUrlCallback(this, context, url, callback));
			loadTask.execute();  
		} else {
			openInExternalBrowser(LocationUrlBuilder.buildLocationUrl(context, url,null),callback);
		} 
	} else {
		openInExternalBrowser(url,callback);
	}
  }
  
  public String getUrl()
  {
	  return AppUtils.getLocalizedString(((BrowserItemState)getData()).getUrl());
  }
  
  public static int[] getIds(){
	    return ids;
  }

  public static String getClassName(){
    	return SmwiBrowser.class.getName();
  }
  
  private String getCardTitle()
  {
	  NamedAttributes attrs = ((BrowserItemState)getData()).getPlaceholderUrl();
	  String s = null;
	  
	  // An absent or empty placeholder text falls back to the default weblink label.
	  if (attrs != null) {
		  s= AppUtils.getLocalizedString(attrs);
		  if (s == null || s.equals("")) {
			  s = getShell().getNavigator().getContext().getString(R.string.smwi_browser_card_action_weblink_text);
		  }
	  } else {
		  s = getShell().getNavigator().getContext().getString(R.string.smwi_browser_card_action_weblink_text);
	  }
	  
	  return s;
  }
  
  @Override
  public IntResourceId getImage()
  {
    // The default image is created on first use and reused afterwards.
    if (defaultImage == null) defaultImage=new IntResourceId(R.drawable.smwi_browser_item_default_image_128x80);
    return defaultImage;
  }
  
  @Override
  public IdentifiedItem[] getActions()
  {
	  // Each call builds a fresh OpenAction and offers it as the card's only action, labelled by
	  // getCardTitle.
	  OpenAction action=new OpenAction(this);
	  
	  return new IdentifiedItem[] {new IdentifiedItem( getCardTitle(), action) };
  }
  
  @Override
  public void open()
  {
	  final BrowserFragment fragment = new BrowserFragment();
	  Bundle args=new Bundle();
	  // These keys match the ones BrowserFragment.onCreateView reads, and key_url is required
	  // there.
	  args.putString("wallet_item_key_id",getId());
	  args.putString("key_url", getUrl());
	  args.putBoolean("key_is_url_placeholder_enabled", isPlaceholderEnabled());
	  fragment.setArguments(args);
	  getShell().getNavigator().showFragment(fragment,getId(),true);
  }
  
  @Override
  protected WalletItemActionsFragment createDetailsFragment()
  {
	  throw new ClientException("Details fragment is implemented here");
  }
  
  public boolean isPlaceholderEnabled() {
	  return ((BrowserItemState)getData()).isPlaceholderEnabled();
  }
}
