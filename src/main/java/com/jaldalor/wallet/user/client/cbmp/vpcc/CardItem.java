/*
 * A card row model that joins an id and CardData. It derives the title, label icon, enabled state
 * and fallback image. When AppUtils finds a locale key in the extras, that key chooses both the
 * icon variant and the enabled flag. Otherwise the base icon and the selected flag are used.
 * setData must be called first, or these methods throw IllegalStateException.
 */
package com.jaldalor.wallet.user.client.cbmp.vpcc;

import com.jaldalor.wallet.user.client.cbmp.cardrequest.CardIdentifier;
import com.jaldalor.wallet.user.client.image.IntResourceId;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.wallegro.R;

public class CardItem
{
    private CardData cardData;
    private IntResourceId image = null;
    private ShellHost shell = null;

    private LanguageResourceId icon = null;
    private String id = null;

    public CardItem(final ShellHost shell, final String id){
        this.shell  = shell;
        this.id = id;
    }

    private LanguageResourceId createIcon() {
        if (this.icon == null) {
            if (getId() != null) {
                // The base icon is built once from the id and the name "Image", then cached for
                // later calls.
                this.icon = new CardIdentifier(getId(), "Image");
            } else {
                throw new IllegalStateException("Id of item not set");
            }
        }
        return this.icon;
    }

    protected CardData getData(){
        if (this.cardData == null) {
            throw new IllegalStateException("Data is not set");
        }
        return this.cardData;
    }

    public void setData(final CardData cardData){
        this.cardData = cardData;
    }

    public String getId() {
        return this.id;
    }

    public LanguageResourceId getLabelIcon() {
        LanguageResourceId labelIcon = null;
        String localeKey = AppUtils.findLocaleKey(getData().getExtras());
        if (localeKey == null){
            labelIcon = createIcon();
        } else {
            LanguageResourceId baseIcon = createIcon();
            // Keeps the base name and language of the cached icon and adds the found locale key as
            // a third part.
            labelIcon= new CardIdentifier(baseIcon.getBaseName(), baseIcon.getLanguage(), localeKey);
        }
        return labelIcon;
    }

    public boolean isEnabled() {
        boolean result = false;
        String localeKey = AppUtils.findLocaleKey(getData().getExtras());
        if (localeKey == null){
            result = getData().selected;
        } else {
            // The value stored under the found locale key must be a Boolean for this cast and
            // unboxing to succeed.
            result = ((Boolean) getData().getExtras().get(localeKey)).booleanValue();
        }
        return result;
    }

    public IntResourceId getDefaultImage() {
        if (image == null) {
            // Created on first use and then reused for every later call.
            image = new IntResourceId(R.drawable.wi_common_default_image_128x80);
        }
        return image;
    }

    public String getTitle() {
        return AppUtils.getLocalizedString(getData().getName());
    }

}
