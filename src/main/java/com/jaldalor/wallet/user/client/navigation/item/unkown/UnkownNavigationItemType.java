/*
 * Navigation item data for the unknown type, whose item type is the class name of
 * UnkownNavigationItem.
 */
package com.jaldalor.wallet.user.client.navigation.item.unkown;

import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItemData;

/**
 * Data of an unkown navigation item.
 */
public final class UnkownNavigationItemType extends NavigationItemData
{
    @Override
    
    public String getItemType()
    {
        return UnkownNavigationItem.getTypeName();
    }
}
