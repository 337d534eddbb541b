/*
 * Turns protocol-model values into client LocalizedValue payloads. Each public entry point rejects
 * a null container with NullPointerException. It then passes the container's map of named fields
 * to toFieldMap and wraps the result with the container's own metadata. toFieldMap picks a
 * conversion for each entry from the runtime class of its value. Before converting them, it routes
 * ObjectValue and GroupValue through validators that throw ClientException with
 * INVALID_SERVICE_PROTOCOL when a nested part is null. The class keeps no state, and every method
 * is static.
 */
package com.jaldalor.wallet.user.client.j.item;

import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Counter;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.KeyedMap;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.BinaryValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.BooleanValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.CountedMap;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.DoubleValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.FlagValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.GroupValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IntMapValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.LabeledMap;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.LongValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.NullableDouble;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.NullableLong;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.ObjectValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.StringValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.TaggedMapValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.ValueBase;
import com.jaldalor.wallet.user.client.daos.LocalizedValue;
import com.jaldalor.wallet.user.client.values.BooleanBoxValue;
import com.jaldalor.wallet.user.client.values.BytesValue;
import com.jaldalor.wallet.user.client.values.DoubleBoxValue;
import com.jaldalor.wallet.user.client.values.IntValue;
import com.jaldalor.wallet.user.client.values.LongBoxValue;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.values.NamedAttributesValue;
import com.jaldalor.wallet.user.client.values.ResultEntry;
import com.jaldalor.wallet.user.client.values.Value;
import com.jaldalor.wallet.user.client.sync.ClientException;
import com.jaldalor.wallet.user.client.sync.ErrorType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ItemMapper {

    // ----------------------------------------------------
    // Private generic
    // ----------------------------------------------------

    private static NamedAttributes toLocalizedString(KeyedMap keyedMap) throws ClientException {
        // A null localized string counts as a protocol violation, so it raises ClientException
        // rather than the NullPointerException the public methods use.
        if (keyedMap == null) {
            throw new ClientException("Localized string received is null", ErrorType.INVALID_SERVICE_PROTOCOL);
        }

        NamedAttributes namedAttributes = new NamedAttributes();
        Map values = new HashMap();
        Map valuesDTO = keyedMap.getValues();

        if (valuesDTO == null) {
            throw new ClientException("Localized values are null", ErrorType.INVALID_SERVICE_PROTOCOL);
        }

        // Keys are upper-cased with Locale.ROOT so the result does not depend on the default
        // locale; "en" becomes "EN". Keys that differ only in case, such as "en" and "EN",
        // collapse into one entry, and whichever the hash map iterates last wins. Values are
        // stored without conversion.
        for (String key : (Set<String>) valuesDTO.keySet()) {
            values.put(key.toUpperCase(Locale.ROOT), valuesDTO.get(key));
        }
        // The name comes from the keyed map's key, separate from the localized values.
        namedAttributes.setName(keyedMap.getKey());
        namedAttributes.setAttributes(values);

        return namedAttributes;
    }

    // ----------------------------------------------------
    // Public
    // ----------------------------------------------------

    // Navigation item
    public static LocalizedValue toNavigationItem(IntMapValue navigationItem) throws ClientException {
        // A null container throws NullPointerException, while malformed fields inside it throw
        // ClientException from toFieldMap.
        if (navigationItem == null) {
            throw new NullPointerException("navigationItem");
        }
        HashMap payload = toFieldMap(navigationItem.getEntries());
        // The item's index is stored next to the converted field map.
        LocalizedValue localizedDao = new LocalizedValue(navigationItem.getIndex(), payload);

        return localizedDao;
    }

    // Navigation item
    public static LocalizedValue toNavigationItemWithCount(TaggedMapValue navigationItem) throws ClientException {
        if (navigationItem == null) {
            throw new NullPointerException("navigationItem");
        }
        // Fields come from the labels map, while tag and count become the payload's metadata.
        HashMap payload = toFieldMap(navigationItem.getLabels());
        LocalizedValue localizedDao = new LocalizedValue(navigationItem.getTag(), navigationItem.getCount(), payload);
        return localizedDao;
    }

    // Virtual payment card item
    public static LocalizedValue toVirtualPaymentCard(CountedMap virtualPaymentCardContainer) throws ClientException {
        if (virtualPaymentCardContainer == null) {
            throw new NullPointerException("virtualPaymentCardContainer");
        }
        // Only the count travels with the converted entries; there is no name or index here.
        HashMap payload = toFieldMap(virtualPaymentCardContainer.getEntries());
        LocalizedValue localizedDao = new LocalizedValue(virtualPaymentCardContainer.getCount(), payload);

        return localizedDao;
    }

    // Wallet item
    public static LocalizedValue toWalletItem(LabeledMap walletItem) throws ClientException {
        if (walletItem == null) {
            throw new NullPointerException("walletItem");
        }
        // Fields come from the attributes map, while label and priority become metadata.
        HashMap payload = toFieldMap(walletItem.getAttributes());
        LocalizedValue localizedDao = new LocalizedValue(walletItem.getLabel(), walletItem.getPriority(), payload);

        return localizedDao;
    }

    // ----------------------------------------------------
    // Private fields
    // ----------------------------------------------------

    // Localized binary field
    private static GroupValue toLocalizedBinaryField(ValueBase objectField) throws ClientException {
        // Checks, in order, the type, the group, its route, its attribute map and each attribute.
        // The same object is returned, so toFieldMap can call getLimit on the route and on every
        // attribute without checking for null again.
        if (objectField == null) {
            throw new ClientException("Item field must not null", ErrorType.INVALID_SERVICE_PROTOCOL);
        }

        if (!(objectField instanceof GroupValue)) {
            throw new ClientException("Field must be of type LocalizedNullableBinaryWalletObjectField", ErrorType.INVALID_SERVICE_PROTOCOL);
        }

        GroupValue binaryField = (GroupValue) objectField;
        if (binaryField.getGroup() == null) {
            throw new ClientException("Value of LocalizedNullableBinaryWalletItemField must not be null", ErrorType.INVALID_SERVICE_PROTOCOL);
        }

        if (binaryField.getGroup().getRoute() == null) {
            throw new ClientException("DefaultValue of LocalizedNullableBinaryWalletItemField must not be null", ErrorType.INVALID_SERVICE_PROTOCOL);
        }

        if (binaryField.getGroup().getAttributes() == null) {
            throw new ClientException("LocalizedValues of LocalizedNullableBinaryWalletItemField must not be null", ErrorType.INVALID_SERVICE_PROTOCOL);
        }

        // Each attribute value must be non-null because the caller reads getLimit from every one;
        // the keys are not checked.
        for (Counter binaryValue : (Collection<Counter>) binaryField.getGroup().getAttributes().values()) {
            if (binaryValue == null) {
                throw new ClientException("Content of LocalizedValues of LocalizedNullableBinaryWalletItemField must not be null", ErrorType.INVALID_SERVICE_PROTOCOL);
            }
        }

        return binaryField;
    }

    // Wallet item fields
    private static HashMap toFieldMap(Map originetFields) throws ClientException {
        // The result uses the same keys as the source map. An empty source gives an empty map, and
        // a null source throws NullPointerException at entrySet.
        HashMap fields = new HashMap();

        Set<Map.Entry<String, ValueBase>> entrySet = originetFields.entrySet();

        // One unconvertible entry throws and aborts the whole conversion, so no partial map is
        // ever returned.
        for (Map.Entry<String, ValueBase> entry : entrySet) {

            Value field;

            // The loop assumes ValueBase values; a value of any other class fails with
            // ClassCastException at this assignment.
            ValueBase originField = entry.getValue();

            // The instanceof chain runs top to bottom and the first match decides the conversion.
            // A null value matches nothing and ends in the GENERAL exception below.
            if (originField instanceof ObjectValue) {

                ObjectValue localizedStringField = toLocalizedStringField((ObjectValue) originField);
                // The field is validated first, then its nested keyed map becomes NamedAttributes
                // with upper-cased keys.
                field = new NamedAttributesValue(toLocalizedString(localizedStringField.getNested()));

            } else if (originField instanceof StringValue) {

                StringValue stringField = (StringValue) originField;
                // The client value classes are written fully qualified because the imported
                // protocol classes share their simple names.
                field = new com.jaldalor.wallet.user.client.values.StringValue(stringField.getText());

            } else if (originField instanceof FlagValue) {

                FlagValue flagField = (FlagValue) originField;
                // A protocol FlagValue becomes the client BooleanValue, while the protocol
                // BooleanValue further down becomes BooleanBoxValue.
                field = new com.jaldalor.wallet.user.client.values.BooleanValue(flagField.getFlag());

            } else if (originField instanceof LongValue) {

                LongValue longField = (LongValue) originField;
                field = new com.jaldalor.wallet.user.client.values.LongValue(longField.getValue());

            } else if (originField instanceof DoubleValue) {

                DoubleValue doubleField = (DoubleValue) originField;
                field = new com.jaldalor.wallet.user.client.values.DoubleValue(doubleField.getValue());

            } else if (originField instanceof BinaryValue) {

                BinaryValue bytesField = (BinaryValue) originField;
                field = new BytesValue(bytesField.getBytes());

            } else if (originField instanceof GroupValue) {

                // After validation, the route's limit becomes the default value, and each
                // attribute's limit becomes a value under the same key, not upper-cased. For
                // example, route limit 5 with attributes {"en": limit 3} gives
                // ResultEntry(IntValue 5, {"en": IntValue 3}), wrapped in the client ObjectValue.
                GroupValue groupField = toLocalizedBinaryField(originField);

                IntValue defaultLocalizedValue = new IntValue(groupField.getGroup().getRoute().getLimit());
                Map localizedValues = groupField.getGroup().getAttributes();
                Map localizedValuesDAO = new HashMap();
                Set<Map.Entry<String, Counter>> entries = localizedValues.entrySet();
                for (Map.Entry<String, Counter> localized : entries) {
                    IntValue localizedValue = new IntValue(localized.getValue().getLimit());
                    localizedValuesDAO.put(localized.getKey(), localizedValue);
                }

                ResultEntry wbofDao = new ResultEntry(defaultLocalizedValue, localizedValuesDAO);

                field = new com.jaldalor.wallet.user.client.values.ObjectValue(wbofDao);

            } else if (originField instanceof NullableLong) {

                // Nullable protocol numbers map to the box value classes, kept apart from the
                // plain LongValue and DoubleValue branches above.
                NullableLong longField = (NullableLong) originField;
                field = new LongBoxValue(longField.getValue());

            } else if (originField instanceof NullableDouble) {

                NullableDouble doubleField = (NullableDouble) originField;
                field = new DoubleBoxValue(doubleField.getValue());

            } else if (originField instanceof BooleanValue) {

                BooleanValue flagField = (BooleanValue) originField;
                field = new BooleanBoxValue(flagField.getFlag());

            } else {
                // Unlike the validators, this path reports ErrorType.GENERAL, both for an unlisted
                // type and for a null value.
                throw new ClientException("Unknown wallet item field type received", ErrorType.GENERAL);

            }

            // The key is copied unchanged; only localized-string keys inside a value are
            // upper-cased.
            fields.put(entry.getKey(), field);
        }

        return fields;
    }

    // Localized string field
    private static ObjectValue toLocalizedStringField(ValueBase objectField) throws ClientException {
        // Ensures the nested keyed map and its values are present, so toLocalizedString can
        // convert them without failing. The same object is returned, only cast.
        if (objectField == null) {
            throw new ClientException("Object field must not null", ErrorType.INVALID_SERVICE_PROTOCOL);
        }

        if (!(objectField instanceof ObjectValue)) {
            throw new ClientException("Field must be of type LocalizedStringWalletItemField", ErrorType.INVALID_SERVICE_PROTOCOL);
        }

        ObjectValue localizedRecord = (ObjectValue) objectField;
        if (localizedRecord.getNested() == null) {
            throw new ClientException("Value of LocalizedStringWalletItemField must not be null", ErrorType.INVALID_SERVICE_PROTOCOL);
        }

        if (localizedRecord.getNested().getValues() == null) {
            throw new ClientException("LocalizedValues of LocalizedStringWalletItemField must not be null", ErrorType.INVALID_SERVICE_PROTOCOL);
        }

        return localizedRecord;
    }
}
