package com.jaldalor.wallet.user.client.config;

/**
 * Resource ids of a wallet item's catalog entry (see UmwiCatalogItem): image, title, description
 * and the image's content description. An id of 0 or less means the resource is not set.
 */
public class CatalogEntry
{
    private final int drawableId;
    private final int titleId;
    private final int descriptionId;
    private final int contentDescriptionId;

    public CatalogEntry(int drawableId, int titleId, int descriptionId, int contentDescriptionId)
    {
        this.drawableId = drawableId;
        this.titleId = titleId;
        this.descriptionId = descriptionId;
        this.contentDescriptionId = contentDescriptionId;
    }

    public int getDrawableId()
    {
        return this.drawableId;
    }

    public int getTitleId()
    {
        return this.titleId;
    }

    public int getDescriptionId()
    {
        return this.descriptionId;
    }

    public int getContentDescriptionId()
    {
        return this.contentDescriptionId;
    }
}
