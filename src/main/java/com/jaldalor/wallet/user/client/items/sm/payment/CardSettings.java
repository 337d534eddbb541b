/*
 * Holds the display settings of one card: a localized card id and two per-locale flag maps, one
 * for the issuer image and one for issuer data. Each map has a default flag that is used when no
 * locale key matches. The resource getters build a base ResourceKey from the item id on the first
 * call and cache it. When AppUtils.findLocaleKey finds a key in the matching map, a new key
 * carrying that locale id is returned instead of the cached one.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.NamedResourceId;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;
import com.jaldalor.wallet.user.client.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class CardSettings {

    private NamedAttributes cardData;
    private Map imageAttributes;
    private Map dataAttributes;
    private LanguageResourceId issuerImage;
    private boolean defaultIssuerEnabled;
    private LanguageResourceId issuerData;
    private boolean defaultPaymentEnabled;

    /**
     * Each default flag is returned by isImageFlagSet or isDataFlagSet only when its map yields no
     * locale key.
     */
    public CardSettings(NamedAttributes cardData, boolean defaultIssuerEnabled, boolean defaultPaymentEnabled) {
        this.imageAttributes = new HashMap();
        this.dataAttributes = new HashMap();
        this.issuerImage = null;
        this.issuerData = null;
        this.defaultIssuerEnabled = false;
        this.defaultPaymentEnabled = false;
        this.cardData = null;
        this.defaultIssuerEnabled = defaultIssuerEnabled;
        this.cardData = cardData;
        this.defaultPaymentEnabled = defaultPaymentEnabled;
    }

    public NamedResourceId getIssuerImage(String smwiItemId) {
        if (smwiItemId == null)
            throw new NullPointerException("itemId");
        // The key is built once, so a later call with a different item id still gets the base name
        // from the first call.
        if (this.issuerImage == null)
            this.issuerImage = new ResourceKey(smwiItemId, "IssuerImage");
        String lid = AppUtils.findLocaleKey(this.imageAttributes);
        if (lid == null)
            return this.issuerImage;
        return new ResourceKey(this.issuerImage.getBaseName(),
                this.issuerImage.getLanguage(), lid);
    }

    /**
     * Returns a fresh empty map in place of one that was set to null through setImageAttributes.
     */
    public Map getImageAttributes() {
        if (this.imageAttributes == null)
            this.imageAttributes = new HashMap();
        return this.imageAttributes;
    }

    public void setImageAttributes(Map imageFlagsMap) {
        this.imageAttributes = imageFlagsMap;
    }

    public NamedResourceId getIssuerData(String smwiItemId) {
        if (smwiItemId == null)
            throw new NullPointerException("itemId");
        // Cached like the image key: only the first item id passed here decides the base name.
        if (this.issuerData == null)
            this.issuerData = new ResourceKey(smwiItemId, "IssuerData");
        String lid = AppUtils.findLocaleKey(this.dataAttributes);
        if (lid == null)
            return this.issuerData;
        return new ResourceKey(this.issuerData.getBaseName(),
                this.issuerData.getLanguage(), lid);
    }

    public Map getDataAttributes() {
        if (this.dataAttributes == null)
            this.dataAttributes = new HashMap();
        return this.dataAttributes;
    }

    public void setDataAttributes(Map dataFlagsMap) {
        this.dataAttributes = dataFlagsMap;
    }

    public boolean isImageFlagSet() {
        String langId = AppUtils.findLocaleKey(getImageAttributes());

        if (langId == null)
            return this.defaultIssuerEnabled;
        // The map must hold a Boolean under the found locale key, and its unboxed value is the
        // answer.
        return ((Boolean) getImageAttributes().get(langId)).booleanValue();
    }

    public String getCardId() {
        return AppUtils.getLocalizedString(cardData);
    }

    public boolean isDataFlagSet() {
        String langId = AppUtils.findLocaleKey(getDataAttributes());

        if (langId == null)
            return this.defaultPaymentEnabled;
        // Same rule as the image flag, applied to the data map and its default.
        return ((Boolean) getDataAttributes().get(langId)).booleanValue();
    }

}
