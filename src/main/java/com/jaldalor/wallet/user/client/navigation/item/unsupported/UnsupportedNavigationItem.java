package com.jaldalor.wallet.user.client.navigation.item.unsupported;

import com.jaldalor.wallet.user.client.navigation.item.menu.AbstractNavigationItem;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItemFilter;
import com.jaldalor.wallet.user.client.shell.ShellHost;

/**
 * Menu item for unsupported item types.
 */
public class UnsupportedNavigationItem extends AbstractNavigationItem
{
    /**
     * Creates a menu item for unsupported item types.
     * @param parentShell
     * @param menuItemId
     */
    public UnsupportedNavigationItem( ShellHost parentShell, String menuItemId )
    {
        super(parentShell, menuItemId);        
    }

    /**
     * Returns the type name of this item.
     */
    public static String getTypeName()
    {
        // The fully qualified class name is the type key that UnsupportedNavigationItemType
        // reports, so moving or renaming this class changes it.
        return UnsupportedNavigationItem.class.getName();
    }


    @Override
    public NavigationItemFilter getFilter()
    {
        // Returns null, so unsupported items provide no filter.
        return null;
    }
}
