package com.jaldalor.wallet.user.client.navigation.item.unkown;

import com.jaldalor.wallet.user.client.navigation.item.menu.AbstractNavigationItem;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItemFilter;
import com.jaldalor.wallet.user.client.shell.ShellHost;

/**
 * Menu item for unkown item types.
 */
public class UnkownNavigationItem extends AbstractNavigationItem
{
    /**
     * Creates a menu item for unkown item types.
     * @param parentShell
     * @param menuItemId
     */
    public UnkownNavigationItem( ShellHost parentShell, String menuItemId )
    {
        super(parentShell, menuItemId);
    }

    /**
     * Returns the type name of this item.
     */
    public static String getTypeName()
    {
        // The fully qualified class name is the type key that UnkownNavigationItemType reports, so
        // moving or renaming this class changes the key.
        return UnkownNavigationItem.class.getName();
    }


    @Override
    public NavigationItemFilter getFilter()
    {
        // Returns null, so this item type provides no filter.
        return null;
    }
}
