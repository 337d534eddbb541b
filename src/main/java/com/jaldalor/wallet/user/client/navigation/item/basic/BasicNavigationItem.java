package com.jaldalor.wallet.user.client.navigation.item.basic;

import com.jaldalor.wallet.user.client.image.LanguageResourceId;

/**
 * Basic menu item
 */
public class BasicNavigationItem extends LanguageResourceId
{
    /**
     * Create a basic menu item instance
     * @param menuItemID menu item id
     * @param defaultImageName default image name
     */
    public BasicNavigationItem( String menuItemID, String defaultImageName )
    {
        // Passes the id and image name unchanged to LanguageResourceId. This overload supplies no
        // color name.
        super(menuItemID, defaultImageName);
    }

    /**
     * Create a basic menu item instance
     * @param menuItemID menu item id
     * @param defaultImageName default image name
     * @param defaultColorName default color name
     */
    public BasicNavigationItem( String menuItemID, String defaultImageName, String defaultColorName )
    {
        // Same as the two-argument form, plus a default color name. All three values go unchanged
        // to LanguageResourceId.
        super(menuItemID, defaultImageName, defaultColorName);
    }
}
