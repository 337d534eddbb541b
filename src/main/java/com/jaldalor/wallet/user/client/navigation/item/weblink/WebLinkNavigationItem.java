package com.jaldalor.wallet.user.client.navigation.item.weblink;

import com.jaldalor.wallet.user.client.navigation.item.menu.AbstractNavigationItem;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItemFilter;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.util.AppUtils;

/**
 * Menu item opening a web link.
 */
public class WebLinkNavigationItem extends AbstractNavigationItem
{
    private static final int[] flags = { 1 };

    /**
     * Creates a menu item for web link items
     * 
     * @param parentShell
     * @param menuItemId
     */
    public WebLinkNavigationItem(ShellHost parentShell, String menuItemId)
    {
        super(parentShell, menuItemId);
    }
    
    /**
     * Every caller gets the same array instance, so changing an element changes it for all
     * callers.
     */
    public static int[] getDefaultImage()
    {
        return flags;
    }

    /**
     * Returns the type name of this item.
     */
    public static String getTypeName()
    {
        return WebLinkNavigationItem.class.getName();
    }

    @Override
    public NavigationItemFilter getFilter()
    {
        // A new WebLinkAction is created on each call. It reads the URL and placeholder flag when
        // it runs, not here.
        return new WebLinkAction(this);
    }

    /**
     * Is the URL containing a 'placeholder'?
     */
    public boolean isUrlPlaceholderEnabled()
    {
        // The cast requires the item's data to be a WebLinkItemState. Any other data type throws
        // ClassCastException.
        WebLinkItemState data = (WebLinkItemState) getData();
        
        return data.isUrlPlaceholderEnabled();
    }

    
    
    /**
     * Returns the configured URL.
     */
    public String getUrl()
    {        
        WebLinkItemState data = (WebLinkItemState) getData();

        // The stored value is NamedAttributes. It becomes a single string through
        // AppUtils.getLocalizedString.
        return AppUtils.getLocalizedString(data.getUrl());
    }

}
