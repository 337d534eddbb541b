/*
 * Turns a stored localized record into a NavigationGroup from its Name, OrderKey and Identifier
 * fields. Each field falls back on its own when reading it throws FieldValueException, so a partly
 * unreadable record still yields a group instead of failing the startup load. Only a null record
 * or a null field map throws.
 */
package com.jaldalor.wallet.user.client.navigation.group.storage;

import com.jaldalor.wallet.user.client.daos.ClientItemFieldReader;
import com.jaldalor.wallet.user.client.daos.FieldValueException;
import com.jaldalor.wallet.user.client.daos.LocalizedValue;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.values.Value;
import com.jaldalor.wallet.user.client.navigation.group.NavigationGroup;

import java.util.Map;

public class NavigationGroupMapper extends ClientItemFieldReader {

    /**
     * Maps internal data representation to navigation group.
     *
     * @param data navigation group data
     * @return navigation group
     */
    public static NavigationGroup fromData(LocalizedValue data) {

        if (data == null) throw new NullPointerException("data");
        Map fields = data.getValues();
        if (fields == null) throw new NullPointerException("fields");

        // An unreadable name becomes an empty NamedAttributes instead of null.
        NamedAttributes name = null;
        try {
            name = asLocalizedString((Value) fields.get("Name"));
        } catch (FieldValueException e) {
            name = new NamedAttributes();
        }

        // An unreadable order key becomes 0, so such a group sorts before every group with a
        // positive key.
        Long orderKey = null;
        try {
            orderKey = Long.valueOf(asLong((Value) fields.get("OrderKey")));
        } catch (FieldValueException e) {
            orderKey = Long.valueOf(0);
        }

        String identifier = "";
        try {
            identifier = asString((Value) fields.get("Identifier"));
        } catch (FieldValueException e) {
            // keep the empty identifier
        }

        return new NavigationGroup(name,
                orderKey.longValue(),
                identifier);

    }
}
