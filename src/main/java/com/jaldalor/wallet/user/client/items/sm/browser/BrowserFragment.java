/*
 * Shows an item's web page inside the app in a WebContentView and offers a menu action that
 * reopens the current page in an external browser. onCreateView reads the URL and placeholder flag
 * from the arguments and builds the view, onViewCreated starts loading it, and onItemUpdated
 * reloads it from the item's current data. WebView state goes through the instance-state bundle,
 * activity results with request code 111 are passed to the view, and onDestroyView destroys the
 * view before the parent tears down.
 */
package com.jaldalor.wallet.user.client.items.sm.browser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.wallegro.R;
import com.jaldalor.wallet.user.client.webview.WebContentView;

/**
 * Fragment with embedded browser
 *
 */
public final class BrowserFragment extends WalletItemActionsFragment
{
  /**
   * Construct a browser fragment.
   */
  public BrowserFragment()
  {
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// browserView is built in onCreateView, which runs before this callback, so it is non-null
		// here.
		browserView.load();
  }
  
  private String url;
  private boolean placeholderEnabled;
  
  
  private WebContentView browserView;
  
  /**
   * startActivity throws ActivityNotFoundException when no app handles the view intent;
   * onOptionsItemSelected catches it and shows an error dialog instead.
   */
  private void openUri(Context ctx, Uri uri) {
	  final Intent intent = new Intent(Intent.ACTION_VIEW);
	  intent.setData(uri);
	  ctx.startActivity(intent);
  }
  
  private void showUnreachableUrlError(String url) {
	  ShellDialog.forMessage(getActivity(), getString(R.string.smwi_browser_card_unreachable_url_error,url)).show();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  	final Bundle args = getArguments();
	    if (args == null) {
	      throw new ClientException("Url to show must be given as argument");
	    }
	    // The URL argument is required, because the view cannot be built without it, so a missing
	    // bundle or key fails with ClientException.
	    if (!args.containsKey("key_url")) {
	      throw new ClientException("Url to show must be given as argument");
	    }
	    
	    // create content view
	    if (savedInstanceState==null) {
	    	url=args.getString("key_url");
	      
	    // The placeholder flag is optional on first creation and defaults to false; on recreation
	    // getBoolean also yields false for a missing key.
	    if (args.containsKey("key_is_url_placeholder_enabled")) {
	    	placeholderEnabled = args.getBoolean("key_is_url_placeholder_enabled");
	        } else {
	        	placeholderEnabled = false;
	        }
	    } else {
	    	url = args.getString("key_url");
	    	placeholderEnabled=args.getBoolean("key_is_url_placeholder_enabled");
	    }
	    
	    browserView = new WebContentView(this,url, true, true,placeholderEnabled);
	    
	    return browserView;
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Request code 111 is treated as the web view's own request; any other code goes to the base
	  // fragment.
	  if (requestCode == 111) {
		  browserView.handleActivityResult(data, resultCode);
	  } else {
		  super.onActivityResult(requestCode, resultCode, data);
	  }
  }
  
  @Override
  protected int getDeleteConfirmationMessageId() {
	  throw new ClientException("Browser cannot be deleted");
  }

  /**
   * Get the tracking ID belonging to this screen.
   * @return the tracking ID for this screen
   */
  @Override
  protected Integer getTrackingId()
  {
	  return R.string.navigation_item_weblink_view_tracking_name;
  }
  
  @Override
  public void onPrepareOptionsMenu(Menu menu) {
	  super.onPrepareOptionsMenu(menu);
	  // The external-browser action is hidden while the navigation drawer is open and shown again
	  // once it is closed.
	  if (getActivity() instanceof MainActivity) {
		  MainActivity activity = (MainActivity)getActivity();
		  if (activity!=null) {
			  MenuItem mi = menu.findItem(R.id.action_main);
			  mi.setVisible(!activity.isDrawerOpen());
		  }
	  } else {
		  throw new ClientException("Activity should be of type MainActivity");
	  }
  }
  
  @Override
  public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
	  super.onCreateOptionsMenu(menu,inflater);
	  MenuItem mi = menu.findItem(R.id.action_main);
	  mi.setTitle(R.string.smwi_browser_card_action_external_browser_text);
	  mi.setIcon(R.drawable.ic_menu_smwi_browser_card_external_action_24x24);
	  mi.setEnabled(true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
	  switch (item.getItemId()) {
	  	case R.id.action_main:
	  		// Opens the page the view last reached rather than the initial URL, so navigation
	  		// inside the fragment carries over to the external browser.
	  		final String lastKnownUrl = browserView.getLastKnownUrl();
			final Uri uri = Uri.parse(browserView.getLastKnownUrl());
			try {
				openUri(getActivity(),uri);
			} catch (ActivityNotFoundException x) {
				showUnreachableUrlError(lastKnownUrl);
			}
	  		return true;
	  	default:
	  		return super.onOptionsItemSelected(item);
	  }
  }

  public WebView getWebView() {
    return browserView.getWebView();
  }

  @Override
  public int getTitleResId() {
    return -1;
  }
  
  @Override
  public void onItemUpdated() 
  {
	  // Refreshes url and placeholderEnabled from the item, which must be an SmwiBrowser, and
	  // reloads the view with the new values.
	  SmwiBrowser browser = (SmwiBrowser)getWalletItem();
	  url = browser.getUrl();
	  placeholderEnabled = browser.isPlaceholderEnabled();
	  browserView.load(url, placeholderEnabled, true);
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState) {
    
    super.onSaveInstanceState(outState);
    
    Bundle b = outState;
    if (b==null) b=new Bundle();
    // The WebView writes its navigation state into the same bundle the fragment saves, and
    // onActivityCreated restores it from there.
    if (getWebView() !=null) getWebView().saveState(b);
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
    Bundle b = savedInstanceState;
    if (b!=null) {
    	if (getWebView()!=null) getWebView().restoreState(b);
    	b.putString("key_url", url);
    	b.putBoolean("key_is_url_placeholder_enabled", placeholderEnabled);
    }
    
  }
  
  @Override
  public void onDestroyView() {
	  browserView.destroy();
	  super.onDestroyView();
  }
  
}
