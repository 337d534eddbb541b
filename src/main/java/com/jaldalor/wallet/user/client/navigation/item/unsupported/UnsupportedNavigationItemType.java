package com.jaldalor.wallet.user.client.navigation.item.unsupported;

import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItemData;

/**
 * Data of an unsupported navigation item.
 */
public final class UnsupportedNavigationItemType extends NavigationItemData
{
    /**
     * This is a optional label of the item.
     */
    private String label = null;


    @Override
    
    public String getItemType()
    {
        // Links this data to UnsupportedNavigationItem through its fully qualified class name.
        return UnsupportedNavigationItem.getTypeName();
    }
    
    /**
     * Sets a label for described menu item.
     * @param label
     *      the label
     */
    
    public void setLabel( String label )
    {
        // Null is accepted. It is also the value when no label was ever set.
        this.label = label;
    }
}
