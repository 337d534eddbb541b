package com.jaldalor.wallet.user.client.navigation.item.weblink;

import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItemData;

/**
 * Data of a web link navigation item.
 */
public final class WebLinkItemState extends NavigationItemData
{
    /**
     * The url to visit.
     */
    private NamedAttributes url;
    
    /**
     * Does the URL contain a 'placeholder' for inserting additional information?
     */
    private boolean placeholderEnabled = false;


    @Override
    public String getItemType()
    {
        // Reports WebLinkNavigationItem's fully qualified class name as the type key.
        return WebLinkNavigationItem.getTypeName();
    }

    /**
     * Sets the URL to open (If you want to use e.g. account numbers or identifiers in 
     * this URL, @see {@link #setUrlPlaceholderEnabled(boolean)}.
     */
    
    public void setUrl( NamedAttributes string )
    {
        // Stored as given. The URL stays null until this is called.
        this.url = string;
    }
    
    /**
     * Configures whether the URL contains a placeholder.
     */
    
    public void setUrlPlaceholderEnabled( boolean isPlaceholderEnabled )
    {
        // Defaults to false when never called.
        this.placeholderEnabled = isPlaceholderEnabled;
    }
    
    public NamedAttributes getUrl()
    {
        // Returns the stored reference, which may be null. WebLinkNavigationItem.getUrl localizes
        // it.
        return this.url;
    }
    
    public boolean isUrlPlaceholderEnabled()
    {
        return this.placeholderEnabled;
    }
}
