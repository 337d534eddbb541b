package com.jaldalor.wallet.user.client.config;

/**
 * One page of the welcome wizard, as configured in a page element: the resource names of its
 * image, the image's content description, the main text and the detail text.
 */
public class PageConfig
{
    private final String imageId;
    private final String imageContentDescId;
    private final String mainTextId;
    private final String additionalTextId;

    public PageConfig(String imageId, String imageContentDescId, String mainTextId, String additionalTextId)
    {
        this.imageId = imageId;
        this.imageContentDescId = imageContentDescId;
        this.mainTextId = mainTextId;
        this.additionalTextId = additionalTextId;
    }

    public String getImageId()
    {
        return this.imageId;
    }

    public String getImageContentDescId()
    {
        return this.imageContentDescId;
    }

    public String getMainTextId()
    {
        return this.mainTextId;
    }

    public String getAdditionalTextId()
    {
        return this.additionalTextId;
    }
}
