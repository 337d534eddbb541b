package com.jaldalor.wallet.user.client.navigation.item.weblink;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItemFragment;
import com.jaldalor.wallet.user.client.wallegro.R;
import com.jaldalor.wallet.user.client.webview.WebContentView;

/**
 * Displays a web link in a web content view.
 * 
 */
public class WebLinkFragment extends NavigationItemFragment
{
    /**
     * The key used for url in creation data.
     */
    public static final String KEY_URL = "key_url";
    
    /**
     * Optional in the arguments. onCreateView treats a missing key as false.
     */
    public static final String KEY_URL_PLACEHOLDER_ENABLED = "key_is_url_placeholder_enabled";


    /**
     * The component within the layout in which the fragment will show the URL.
     */
    private WebContentView webContent;
    
    /**
     * The current url.
     */
    private String url;
    
    /**
     * Does the URL contain a 'placeholder' for inserting additional information?
     */
    private boolean placeholderEnabled;

    @Override
    protected Integer getTrackingId()
    {
        return R.string.navigation_item_weblink_view_tracking_name;
    }
    
    
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // This bundle must exist and hold KEY_URL, or creating the view throws ClientException.
        // Both branches below read from it.
        Bundle args = getArguments();
        if( args == null )
        {
            throw new ClientException("Url to show must be given as argument");
        }
        if( !args.containsKey(KEY_URL) )
        {
            throw new ClientException("Url to show must be given as argument");
        }

        if( savedInstanceState == null )
        {
            // Use initial values from arguments
            //
            url = args.getString(KEY_URL);
            // A missing flag means the URL has no placeholder.
            if( args.containsKey(KEY_URL_PLACEHOLDER_ENABLED) )
            {
                placeholderEnabled = args.getBoolean(KEY_URL_PLACEHOLDER_ENABLED);
            }
            else
            {
                placeholderEnabled = false;
            }
        }
        else
        {
            url = savedInstanceState.getString(KEY_URL);
            placeholderEnabled = savedInstanceState.getBoolean(KEY_URL_PLACEHOLDER_ENABLED);
        }

        // A new view is built on every onCreateView and returned as the fragment's root. Later
        // lifecycle calls use this field.
        webContent = new WebContentView(this, url, true, true, placeholderEnabled);

        return webContent;
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
        // request code 111 is handled by the web content view
        if( requestCode == 111 )
        {
            // Other request codes fall through to the parent implementation.
            webContent.handleActivityResult(intent, resultCode);
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater menuInflater )
    {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The shared common_items group is made visible after the parent has built the menu.
        menu.setGroupVisible(R.id.common_items, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after the view exists. webContent was assigned in onCreateView.
        webContent.load();
    }
    
    @Override
    public void startNextTask()
    {
        // get the item passed to the action
        //
        WebLinkNavigationItem item = (WebLinkNavigationItem)unregisterCaptureListener();
        
        // display the item
        //
        url = item.getUrl();
        placeholderEnabled = item.isUrlPlaceholderEnabled();
        // The fields are updated before loading, so a later onSaveInstanceState writes the new URL and
        // flag into the bundle.
        webContent.load(url, placeholderEnabled, true);
    }

    public WebView getWebView()
    {
        return webContent.getWebView();
    }
    
    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState(outState);
        if( outState == null )
        {
            outState = new Bundle();
        }
        // The WebView's own state goes into the same bundle as the URL and flag.
        if( getWebView() != null )
        {
            // save the state of the browser-view
            //
            getWebView().saveState(outState);
        }
        outState.putString(KEY_URL, url);
        outState.putBoolean(KEY_URL_PLACEHOLDER_ENABLED, placeholderEnabled);
    }

    @Override
    public void onViewStateRestored( Bundle savedInstanceState )
    {
        super.onViewStateRestored(savedInstanceState);
        // Restoring needs both a bundle and an existing WebView. Otherwise the browser state is
        // not restored.
        if( (savedInstanceState != null) && (getWebView() != null) )
        {
            // restore the state of the browser-view
            //
            getWebView().restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        webContent.resume();
    }
    
    @Override
    public void onPause()
    {
        // The web content is paused before the parent's handling runs.
        webContent.pause();
        super.onPause();        
    }
      


}
