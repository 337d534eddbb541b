/*
 * Serializable value object for one card. It holds a localized name, a selected flag, an extras
 * map and a description. CardItem reads the name, the flag and the extras to decide the title and
 * the enabled state.
 */
package com.jaldalor.wallet.user.client.cbmp.vpcc;

import com.jaldalor.wallet.user.client.values.NamedAttributes;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CardData implements Serializable
{
    private NamedAttributes name = null;
    /**
     * This field has package visibility and no getter. CardItem reads it directly when no locale
     * key is found.
     */
    boolean selected = false;
    private Map extras = new HashMap();
    private String description= null;

    public NamedAttributes getName()
    {
        return name;
    }

    public void setName(final NamedAttributes name)
    {
        // A null name is rejected because CardItem.getTitle localizes it without checking.
        if (name == null){
            throw new IllegalArgumentException("name must not be null");
        }
        this.name = name;
    }

    public void setDescription(final String description){
        this.description=description;
    }

    public void setExtras(final Map extras) {
        // A null map is accepted here, and getExtras replaces it with an empty map on the next
        // read.
        this.extras = extras;
    }

    public void setSelected(final boolean selected){
        this.selected = selected;
    }

    public Map getExtras()
    {
        if (extras == null){
            this.extras = new HashMap();
        }
        return extras;
    }
}
