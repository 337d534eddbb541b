/*
 * Filter that opens a WebLinkFragment for its WebLinkNavigationItem whenever it is asked to accept
 * data, and always reports acceptance. It reads the item id, URL and placeholder flag from the
 * item, passes them to the fragment as arguments, and shows the fragment through the item's shell
 * navigator.
 */
package com.jaldalor.wallet.user.client.navigation.item.weblink;

import android.os.Bundle;

import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItemFilter;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItemFragment;

/**
 * A weblink filter action.
 * 
 */
class WebLinkAction implements NavigationItemFilter
{
    /**
     * The menu item of the action.
     */
    final WebLinkNavigationItem item;

    /**
     * Refer to WebLinkNavigationItem.getFilter()
     */
    WebLinkAction(WebLinkNavigationItem item)
    {
        this.item = item;
    }

    @Override
    public boolean accepts(Object sendData)
    {
        // display new fragment to the user
        // 
        WebLinkFragment fragment = new WebLinkFragment();

        Bundle args = new Bundle();

        // WebLinkFragment reads these keys in onCreateView and throws a ClientException when
        // KEY_URL is absent.
        args.putString(NavigationItemFragment.NAVIGATION_ITEM_ID_KEY, this.item.getId());
        args.putString(WebLinkFragment.KEY_URL, item.getUrl());
        args.putBoolean(WebLinkFragment.KEY_URL_PLACEHOLDER_ENABLED, item.isUrlPlaceholderEnabled());

        fragment.setArguments(args);
            
        // sendData must be a String and becomes the fragment tag; AndroidShell.showFragment throws
        // a NullPointerException for a null tag.
        item.getShell().getNavigator().showFragment(fragment, (String)sendData, true);
        
        return true;
    }
}
