/*
 * Converts wallet model objects to and from a tagged binary format: private readers fill model
 * instances from an InputStream, and the write methods emit the same layout to an OutputStream.
 * Every object is framed by a presence byte and a type byte. The type byte selects either the
 * exact declared class or a contract UUID, which is resolved through TypeRegistry on read and
 * taken from the ServiceName annotation on write. After the framing come a two-byte field count
 * and that many fields, each a field UUID, a one-byte type tag and a value. Public one-argument
 * methods pass a null type so the framing is consumed, while readWalletObjectField reads the
 * framing once and hands the resolved UUID to a typed reader. Writers pair countFields with
 * writeBody or writeMembers so the count equals the fields emitted; nested objects and maps
 * recurse through the same entry points.
 */
package com.jaldalor.wallet.user.client.binary;

import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedId;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.ArrayValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.BinaryValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.BooleanValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.CountedMap;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.DatedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.DoubleValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.FlagValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.GroupValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedString;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IntMapValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.LabeledMap;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.LongValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.NestedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.NullableDouble;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.NullableLong;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.ObjectValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.OwnedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.StringValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.TaggedMapValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.ValueBase;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Attachment;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.BaseRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.BinaryPayload;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Chunk;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Counter;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.EmptyRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.ExtendedTransaction;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.ImageData;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.KeyedMap;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Reference;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.RoutedRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Summary;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Tag;
import com.jaldalor.wallet.user.client.info.protocol.wrapper.inner.holder.Header;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Binary (de)serializer for the wallet data contracts.
 */
public final class WalletObjectSerializer {
    final ProtocolInfo context;

    /**
     * Construct new binary reader.
     *
     * @param context protocol info
     */
    public WalletObjectSerializer(final ProtocolInfo context) {
        this.context = context;
    }

    /**
     * Read an IntMapValue instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return IntMapValue instance
     *
     * @throws IOException unexpected stream error
     */
    private IntMapValue readFieldsContract(
            final InputStream stream, final UUID type) throws IOException {
        // Rejects a null stream before any byte is read. The framing steps that follow recur in
        // the other readers of this class with only the target type changed, so they are described
        // in detail here once.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        IntMapValue result = null;

        // A null type means the framing bytes are still on the stream, as for every call made
        // through a public one-argument method such as readFieldsContractObject. A non-null type
        // means the caller has already read the framing and resolved the contract id.
        if (type == null) {
            // Presence byte. The write methods emit 0 for a null object, and this reader then
            // returns null after consuming only that one byte; the byte cast makes the comparison
            // work on the signed byte value.
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            // Type byte. A value of 0 means the exact declared class was written with no contract
            // id, so a plain IntMapValue is created. Any other value means a contract UUID
            // follows, which the write methods emit for subclasses.
            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new IntMapValue();
            } else {
                // The contract UUID is resolved to a class through TypeRegistry; an id with no
                // registered class stops the read with SerializationException, and nothing further
                // of the object is consumed.
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    // Class.newInstance needs an accessible no-argument constructor. It throws
                    // InstantiationException for an abstract class, an interface or a class
                    // without one, and IllegalAccessException for an inaccessible constructor;
                    // both are turned into SerializationException. A registered class that is not
                    // an IntMapValue fails the cast with a ClassCastException, which is not caught
                    // here.
                    final Object instance = data_contract_class.newInstance();
                    result = (IntMapValue) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            // Typed path: no framing bytes are read, so the stream must already sit on the
            // two-byte field count. An id that TypeRegistry does not know still fails with
            // SerializationException.
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (IntMapValue) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // A fresh IntMapValue with index 0 and null entries is what gets filled and returned; any
        // field the stream leaves out keeps these defaults.
        result = new IntMapValue();
        result.setIndex(0);
        result.setEntries(null);

        // Field count as two unsigned bytes, the width writeShort produces on the write side. With
        // a count of 2 the loop reads exactly two fields, each an id, a tag and a value, in
        // whatever order they were written.
        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            // Field ids are compared by string form. UUID.toString yields lower-case canonical
            // text, so every id constant compared below must be written in that form to ever
            // match.
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Known id for the index. The tag must be 0x8, the tag this class pairs with
            // readIntValue for non-nullable ints; any other tag raises SerializationException
            // naming the property instead of misreading the bytes.
            if (fieldName.equals("92c78537-902b-4f25-be61-ec744e1ad52c")) {
                if (fieldType != 0x8) {
                    throw new SerializationException("Property type is not valid for Version.");
                }

                final Integer result_value = BinaryReader.readIntValue(stream);
                result.setIndex(result_value.intValue());
                continue;
            }

            // Known id for the entry map. The layout is tag 0x1c, a presence byte, a four-byte
            // entry count, a key tag and a value tag, then the entries, the same shape
            // writeMembers(LabeledMap) writes for its map.
            if (fieldName.equals("b8dcb5c2-efd7-4627-b400-ad2203cd3993")) {
                if (fieldType != 0x1c) {
                    throw new SerializationException("Property type is not valid for Fields.");
                }

                // A zero presence byte leaves entries null, and nothing else of the map is read.
                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Integer dictionary_count = BinaryReader.readUnsigned(stream, 4).intValue();
                    final byte dictionary_key_type = (byte) stream.read();
                    final byte dictionary_value_type = (byte) stream.read();

                    // Both element tags are checked before any entry is read: keys must use 0x1,
                    // read with readString, and values 0x1e, read as framed objects, so a map of
                    // another shape is rejected up front.
                    if (dictionary_key_type != 0x1) {
                            throw new SerializationException(
                                    "Invalid keyType for Data key.");
                    }

                    if (dictionary_value_type != 0x1e) {
                            throw new SerializationException(
                                    "Invalid valueType for Fields.");
                    }

                    // Entries go into a new HashMap, so stream order is not kept, and a key
                    // repeated in the stream keeps the value read last.
                    final Map<String, ValueBase> data_values =  new HashMap<String, ValueBase>();

                    for (int value_index = 0; value_index < dictionary_count; value_index++) {
                        final String item_0 = BinaryReader.readString(stream);
                        // Each value is a framed ValueBase read through
                        // readWalletObjectFieldContract, which picks the concrete subtype from the
                        // contract id and can yield null for an entry.
                        final ValueBase item_1 = (ValueBase) readWalletObjectFieldContract(stream);
                        data_values.put(item_0, item_1);
                    }

                    // Only a map present in the stream is attached; a present map with count 0
                    // becomes an empty map, which differs from the null default.
                    result.setEntries(data_values);
                }

                continue;
            }

            // Unknown ids are handed with their tag to BinaryReader.readTypedValue and the result
            // is dropped. The loop depends on that call leaving the stream at the next field id,
            // so unknown fields do not stop the read.
            BinaryReader.readTypedValue(fieldType, stream);
        }

        // Null is returned only for a zero presence byte; otherwise the filled instance comes
        // back, with defaults for every field the stream omitted.
        return result;
    }

    /**
     * Read an ExtendedTransaction instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return ExtendedTransaction instance
     *
     * @throws IOException unexpected stream error
     */
    private ExtendedTransaction readUserContract(
            final InputStream stream, final UUID type) throws IOException {
        // Same stream guard and framing as readFieldsContract. This reader fills an
        // ExtendedTransaction from a table of string, date, flag, id and nested Counter fields.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        ExtendedTransaction result = null;

        if (type == null) {
            // Presence byte first: 0 returns null having consumed exactly one byte.
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            // Type byte 0 selects a plain ExtendedTransaction. Otherwise a contract UUID is read
            // and must map to a class that can be cast to ExtendedTransaction.
            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new ExtendedTransaction();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (ExtendedTransaction) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            // Typed path, reached when a caller supplies the contract id; the stream is expected
            // at the field count.
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (ExtendedTransaction) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Fresh instance with the all-zero UUID as id and null for every object property; a field
        // missing from the stream leaves its property at these values.
        result = new ExtendedTransaction();
        result.setTransactionId(UUID.fromString("00000000-0000-0000-0000-000000000000"));
        result.setTitle((String) null);
        result.setStatus((String) null);
        result.setDescription((String) null);
        result.setCreatedAt((Date) null);
        result.setActive((Boolean) null);
        result.setCategory((String) null);
        result.setPayee((String) null);
        result.setPayer((String) null);
        result.setCurrency((String) null);
        result.setNotes((String) null);
        result.setAmount((Counter) null);

        // Two-byte unsigned field count; the loop runs once per field.
        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Id field: tag 0x18, then readUuidValue. Any other tag raises SerializationException
            // naming the field.
            if (fieldName.equals("7a2491fa-f3ca-4d28-9066-903ecff9cc55")) {
                if (fieldType != 0x18) {
                    throw new SerializationException("Property type is not valid for Id.");
                }

                final UUID result_value = BinaryReader.readUuidValue(stream);
                result.setTransactionId(result_value);
                continue;
            }

            // String property: tag 0x1 and readString. Each matched branch ends with continue, so
            // exactly one branch handles a field, and a repeated id overwrites the value read
            // earlier.
            if (fieldName.equals("e037de1a-2a07-489d-99e7-689f89b2f730")) {
                if (fieldType != 0x1) {
                    throw new SerializationException("Property type is not valid for UserName.");
                }

                final String result_value = BinaryReader.readString(stream);
                result.setTitle(result_value);
                continue;
            }

            // Same tag check and reader as the previous string field; only the target property
            // differs.
            if (fieldName.equals("7e3dee29-1238-439f-a8aa-3db50ae9fe01")) {
                if (fieldType != 0x1) {
                    throw new SerializationException("Property type is not valid for FirstName.");
                }

                final String result_value = BinaryReader.readString(stream);
                result.setStatus(result_value);
                continue;
            }

            if (fieldName.equals("449adf99-6f2d-4cd3-a50d-a0f9ae701acd")) {
                if (fieldType != 0x1) {
                    throw new SerializationException("Property type is not valid for LastName.");
                }

                final String result_value = BinaryReader.readString(stream);
                result.setDescription(result_value);
                continue;
            }

            // Nullable date: tag 0x11 followed by a presence byte. A presence byte of 0 leaves
            // createdAt null; anything else is followed by the value readDate decodes.
            if (fieldName.equals("8c49dbfa-6ad5-419b-bd86-a3b9ffede053")) {
                if (fieldType != 0x11) {
                    throw new SerializationException("Property type is not valid for DateOfBirth.");
                }

                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Date result_value = BinaryReader.readDate(stream);
                    result.setCreatedAt(result_value);
                }

                continue;
            }

            // Nullable flag: tag 0x15, a presence byte, then readBoolean. A zero presence byte
            // keeps null, so an absent flag and a false flag stay distinguishable.
            if (fieldName.equals("e4949d1e-b696-4c52-9862-e913d699958d")) {
                if (fieldType != 0x15) {
                    throw new SerializationException("Property type is not valid for IsFemale.");
                }

                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Boolean result_value = BinaryReader.readBoolean(stream);
                    result.setActive(result_value);
                }

                continue;
            }

            // This and the next three string fields repeat the tag 0x1 check with readString, each
            // filling a different property.
            if (fieldName.equals("819467ab-5b47-430d-9ebb-b7dc6d07cfe2")) {
                if (fieldType != 0x1) {
                    throw new SerializationException("Property type is not valid for Street.");
                }

                final String result_value = BinaryReader.readString(stream);
                result.setCategory(result_value);
                continue;
            }

            if (fieldName.equals("fea69c20-c73f-4571-a7e2-275bd58efbc7")) {
                if (fieldType != 0x1) {
                    throw new SerializationException("Property type is not valid for ZipCode.");
                }

                final String result_value = BinaryReader.readString(stream);
                result.setPayee(result_value);
                continue;
            }

            if (fieldName.equals("a25ba65c-be3b-4da5-8a6b-d5d105e35298")) {
                if (fieldType != 0x1) {
                    throw new SerializationException("Property type is not valid for City.");
                }

                final String result_value = BinaryReader.readString(stream);
                result.setPayer(result_value);
                continue;
            }

            if (fieldName.equals("419f2421-69ec-4168-8651-3d0a535fcec6")) {
                if (fieldType != 0x1) {
                    throw new SerializationException("Property type is not valid for CountryCode.");
                }

                final String result_value = BinaryReader.readString(stream);
                result.setCurrency(result_value);
                continue;
            }

            if (fieldName.equals("cb5a2242-0a76-45d5-b825-deaa7f9be021")) {
                if (fieldType != 0x1) {
                    throw new SerializationException("Property type is not valid for EMail.");
                }

                final String result_value = BinaryReader.readString(stream);
                result.setNotes(result_value);
                continue;
            }

            // Nested Counter: after tag 0x1e the value carries its own presence byte, type byte
            // and field count, all read by readTypedFieldsContract, which may return null.
            if (fieldName.equals("0212ea96-f577-4dcd-affe-434966ddfe18")) {
                if (fieldType != 0x1e) {
                    throw new SerializationException("Property type is not valid for Image.");
                }

                final Counter result_value = (Counter) readTypedFieldsContract(stream);
                result.setAmount(result_value);
                continue;
            }

            // Unrecognized field: its tag goes to BinaryReader.readTypedValue and the value is
            // dropped, after which the next field id is read.
            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a Reference instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return Reference instance
     *
     * @throws IOException unexpected stream error
     */
    private Reference readClientInstance(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a Reference with the framing handled as in readFieldsContract; only an id field
        // and a label field are recognized.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        Reference result = null;

        if (type == null) {
            // A zero presence byte returns null at once.
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            // Type byte 0 creates a plain Reference without reading a contract id.
            if (type_or_not == 0) {
                result = new Reference();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (Reference) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            // Typed path: registry lookup for the supplied id, with no framing bytes read.
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (Reference) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Fresh Reference with the all-zero UUID as refId and a null label. For a stream that
        // carries only the label, the count is 1 and refId stays at this default.
        result = new Reference();
        result.setRefId(UUID.fromString("00000000-0000-0000-0000-000000000000"));
        result.setLabel((String) null);

        // Two-byte unsigned field count, one loop iteration per field.
        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Id field: tag 0x18, read with readUuidValue.
            if (fieldName.equals("3558696a-5c0c-4aef-a9ad-f3adbce08568")) {
                if (fieldType != 0x18) {
                    throw new SerializationException("Property type is not valid for ClientInstanceId.");
                }

                final UUID result_value = BinaryReader.readUuidValue(stream);
                result.setRefId(result_value);
                continue;
            }

            // Label field: tag 0x1, read with readString.
            if (fieldName.equals("a3f9cb94-cfaa-4ab8-9498-2afaf719f605")) {
                if (fieldType != 0x1) {
                    throw new SerializationException("Property type is not valid for ClientInstanceSecret.");
                }

                final String result_value = BinaryReader.readString(stream);
                result.setLabel(result_value);
                continue;
            }

            // Any other id is passed to readTypedValue and its value discarded.
            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a Summary instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return Summary instance
     *
     * @throws IOException unexpected stream error
     */
    private Summary readPasswordPolicy(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a Summary, which holds three nullable integers and two nested KeyedMap values,
        // with the usual framing.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        Summary result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            // Type byte 0 creates a plain Summary; a nonzero byte is followed by a contract UUID.
            if (type_or_not == 0) {
                result = new Summary();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (Summary) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            // Typed path: the contract id comes from the caller and no framing bytes are read.
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (Summary) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // All five properties default to null, so an omitted integer stays null instead of
        // becoming 0.
        result = new Summary();
        result.setTotal((Integer) null);
        result.setPending((Integer) null);
        result.setFailed((Integer) null);
        result.setPrimary((KeyedMap) null);
        result.setSecondary((KeyedMap) null);

        // Two-byte unsigned field count.
        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Nullable int: tag 0x9, then a presence byte; only a nonzero presence byte is
            // followed by a readIntValue value. The next two ids use the same layout for pending
            // and failed.
            if (fieldName.equals("c1eb3e55-b68f-40a8-83fa-f4db78b83d84")) {
                if (fieldType != 0x9) {
                    throw new SerializationException("Property type is not valid for WalletItemImageResourceSizeLimit.");
                }

                // A presence byte of 0 leaves total null. On the write side this layout appears in
                // writeMembers(Counter), which emits 0x1 before the value.
                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Integer result_value = BinaryReader.readIntValue(stream);
                    result.setTotal(result_value);
                }

                continue;
            }

            // Same nullable int layout, stored in pending.
            if (fieldName.equals("639bbf77-4300-40cc-8180-9a0ef05f2a3f")) {
                if (fieldType != 0x9) {
                    throw new SerializationException("Property type is not valid for GenericCardUmwiBackSideImageResourceSizeLimit.");
                }

                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Integer result_value = BinaryReader.readIntValue(stream);
                    result.setPending(result_value);
                }

                continue;
            }

            // Same nullable int layout, stored in failed.
            if (fieldName.equals("d5459acd-3e55-451c-8331-8280098a1b21")) {
                if (fieldType != 0x9) {
                    throw new SerializationException("Property type is not valid for CheckListUmwiCheckListDataResourceSizeLimit.");
                }

                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Integer result_value = BinaryReader.readIntValue(stream);
                    result.setFailed(result_value);
                }

                continue;
            }

            // Nested KeyedMap: tag 0x1e, then a framed object read by readLocalizedStringContract,
            // which consumes its own presence and type bytes and may return null.
            if (fieldName.equals("0f260b45-aa29-4c77-9bb6-c9ea3d648479")) {
                if (fieldType != 0x1e) {
                    throw new SerializationException("Property type is not valid for PasswordRegexDescription.");
                }

                final KeyedMap result_value = readLocalizedStringContract(stream);
                result.setPrimary(result_value);
                continue;
            }

            // Second KeyedMap with the same layout, stored as secondary.
            if (fieldName.equals("4fea9612-02d7-4e3d-a469-2d61f6c2680f")) {
                if (fieldType != 0x1e) {
                    throw new SerializationException("Property type is not valid for UserNameRegexDescription.");
                }

                final KeyedMap result_value = readLocalizedStringContract(stream);
                result.setSecondary(result_value);
                continue;
            }

            // Unknown ids are skipped through readTypedValue.
            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read an ImageData instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return ImageData instance
     *
     * @throws IOException unexpected stream error
     */
    private ImageData readBinaryContent(
            final InputStream stream, final UUID type) throws IOException {
        // Reads an ImageData holding a string label and a byte array, with framing as in
        // readFieldsContract.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        ImageData result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                // Type byte 0 creates a plain ImageData.
                result = new ImageData();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (ImageData) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            // Typed path without framing bytes.
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (ImageData) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Defaults: null label and null data.
        result = new ImageData();
        result.setLabel((String) null);
        result.setData((byte[]) null);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Label: tag 0x1 and readString.
            if (fieldName.equals("256b3632-3dec-4b71-a1cf-498743b4b46e")) {
                if (fieldType != 0x1) {
                    throw new SerializationException("Property type is not valid for ContentType.");
                }

                final String result_value = BinaryReader.readString(stream);
                result.setLabel(result_value);
                continue;
            }

            // Byte array: tag 0x1a, a presence byte, a four-byte length, element tag 0x14, then
            // the bytes. This is the same sequence writeBody(BinaryValue) and
            // writeMembers(Attachment) emit, using writeInt for the length.
            if (fieldName.equals("cc8efde6-425d-4cb4-b09b-9926962b9064")) {
                if (fieldType != 0x1a) {
                    throw new SerializationException("Property type is not valid for Content.");
                }

                // A zero presence byte leaves data null, and nothing more of this field is read.
                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    // The unsigned four-byte length is narrowed with intValue. If it exceeds
                    // Integer.MAX_VALUE the result is negative, and the length check below refuses
                    // it.
                    final Integer byte_array_size = BinaryReader.readUnsigned(stream, 4).intValue();

                    // The element tag is consumed and checked before the length is validated, so a
                    // wrong element tag is reported first.
                    if ((byte) stream.read() != 0x14) {
                        throw new SerializationException(
                                "Property type is not valid for Content.");
                    }

                    // Negative lengths are rejected before readBytes runs; a length of 0 passes
                    // and yields an empty array, not null.
                    if (byte_array_size.intValue() < 0) {
                        throw new SerializationException(
                                "Invalid length for Content.");
                    }

                    // Reads exactly the given number of bytes; a length of 3 turns the next three
                    // stream bytes into the array.
                    final byte[] result_value = BinaryReader.readBytes(stream, byte_array_size.intValue());
                    result.setData(result_value);
                }

                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read an IndexedId instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return IndexedId instance
     *
     * @throws IOException unexpected stream error
     */
    private IndexedId readItemStatus(
            final InputStream stream, final UUID type) throws IOException {
        // Reads an IndexedId, an id and an int index, with the shared framing; readOperationResult
        // is its public entry point.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        IndexedId result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                // Type byte 0 creates a plain IndexedId.
                result = new IndexedId();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (IndexedId) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            // Typed path without framing bytes.
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (IndexedId) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Defaults: the all-zero UUID and index 0.
        result = new IndexedId();
        result.setUuid(UUID.fromString("00000000-0000-0000-0000-000000000000"));
        result.setIndex(0);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Id: tag 0x18 and readUuidValue.
            if (fieldName.equals("c94dbb6b-3ae6-4166-bd9e-dd19ecdfb733")) {
                if (fieldType != 0x18) {
                    throw new SerializationException("Property type is not valid for Id.");
                }

                final UUID result_value = BinaryReader.readUuidValue(stream);
                result.setUuid(result_value);
                continue;
            }

            // Index: tag 0x8. The boxed result of readIntValue is unboxed into the primitive
            // property.
            if (fieldName.equals("a960556c-af46-4b47-a344-8fa69d780e18")) {
                if (fieldType != 0x8) {
                    throw new SerializationException("Property type is not valid for Status.");
                }

                final Integer result_value = BinaryReader.readIntValue(stream);
                result.setIndex(result_value.intValue());
                continue;
            }

            // Unknown ids are skipped through readTypedValue.
            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

	/**
     * Read a Header instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return Header instance
     *
     * @throws IOException unexpected stream error
     */
    Header readServiceError(
            final InputStream stream, final UUID type) throws IOException {
        // Package-visible, unlike the private readers, so code in the same package can pass a
        // contract id it has already read. Framing handling is otherwise as in readFieldsContract.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        Header result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                // Type byte 0 creates a plain Header.
                result = new Header();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (Header) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (Header) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Defaults: version 0 and a null token.
        result = new Header();
        result.setVersion(0);
        result.setToken((String) null);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Version: tag 0x8. The value is read with BinaryReader.readInteger and unboxed into
            // the primitive property.
            if (fieldName.equals("85986c5f-6772-45d0-aaa9-1c830bc58f77")) {
                if (fieldType != 0x8) {
                    throw new SerializationException("Property type is not valid for ErrorCode.");
                }

                final Integer result_value = BinaryReader.readInteger(stream);
                result.setVersion(result_value.intValue());
                continue;
            }

            // Token: tag 0x1 and readString.
            if (fieldName.equals("8b83f59f-b746-442d-a031-415cc675a0e6")) {
                if (fieldType != 0x1) {
                    throw new SerializationException("Property type is not valid for Message.");
                }

                final String result_value = BinaryReader.readString(stream);
                result.setToken(result_value);
                continue;
            }

            // Unknown ids are skipped through readTypedValue.
            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Write the body of the given FlagValue.
     *
     * @param stream binary stream
     * @param value instance of the FlagValue to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final FlagValue value) throws IOException {
        // Rejects null. writeValue calls countFields first, which performs the same check before
        // any byte is written.
        if (value == null) {
            throw new NullPointerException("booleanWalletObjectField must not be null");
        }

        // Written only when the flag is true, as field id, tag 0x14 and the boolean with no
        // presence byte. readBooleanField reads that shape and restores an omitted flag as false.
        if (value.getFlag()) {
            BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(
                "083a8148-7b09-4ea3-8f95-95c93c9a5efd"));
            stream.write(0x14);
            BinaryWriter.writeBoolean(stream, value.getFlag());
        }

        // serialize base type
        writeBody(stream, (ValueBase) value);
    }
    
    
    /**
     * Must agree with writeBody(FlagValue): 1 when the flag is true, plus the base count, which is
     * 0. A true flag makes writeValue write count 1 and then one field; a false flag writes count
     * 0 and nothing more.
     */
    private short countFields(final FlagValue value) {
        if (value == null) {
            throw new NullPointerException("booleanWalletObjectField must not be null");
        }

        return (short) (
                (value.getFlag() ? 1 : 0) + countFields((ValueBase) value)
            );
    }

    /**
     * Write the body of the given BinaryValue.
     *
     * @param stream binary stream
     * @param value instance of the BinaryValue to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final BinaryValue value) throws IOException {
        if (value == null) {
            throw new NullPointerException("byteArrayWalletObjectField must not be null");
        }

        // Written only for a non-null array, as id, tag 0x1a, presence byte 0x1, the length by
        // writeInt, element tag 0x14, then the bytes; readBinaryField expects this shape. A
        // zero-length array is non-null and is still written.
        if (value.getBytes() != null) {
            BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(
                "60c1997e-af7c-463b-9d27-88a69bf5b099"));
            stream.write(0x1a);
            stream.write(0x1);
            BinaryWriter.writeInt(stream, value.getBytes().length);
            stream.write(0x14);
            BinaryWriter.writeBytes(stream, value.getBytes());
        }

        // serialize base type
        writeBody(stream, (ValueBase) value);
    }
    
    /**
     * Counts 1 for a non-null array and 0 otherwise, the same test writeBody(BinaryValue) applies.
     */
    private short countFields(final BinaryValue value) {
        if (value == null) {
            throw new NullPointerException("byteArrayWalletObjectField must not be null");
        }

        return (short) (
                (value.getBytes() != null ? 1 : 0) + countFields((ValueBase) value)
            );
    }

    /**
     * Write the body of the given DoubleValue.
     *
     * @param stream binary stream
     * @param value instance of the DoubleValue to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final DoubleValue value) throws IOException {
        if (value == null) {
            throw new NullPointerException("doubleWalletObjectField must not be null");
        }

        // Zero is left out, and readDoubleField's default of 0.0 restores it. Because -0.0 != 0 is
        // false, negative zero is left out too and comes back as 0.0, while NaN compares unequal
        // to 0 and is written.
        if (value.getValue() != 0) {
            BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(
                "36d817ba-0616-4630-b73c-bec031cde34c"));
            // Tag 0x10 precedes the double; readDoubleField rejects any other tag for this id.
            stream.write(0x10);
            BinaryWriter.writeDouble(stream, value.getValue());
        }

        // serialize base type
        writeBody(stream, (ValueBase) value);
    }
    
    /**
     * Uses the same nonzero test as writeBody(DoubleValue), so the count matches the fields
     * emitted.
     */
    private short countFields(final DoubleValue value) {
        if (value == null) {
            throw new NullPointerException("doubleWalletObjectField must not be null");
        }

        return (short) (
                (value.getValue() != 0 ? 1 : 0) + countFields((ValueBase) value)
            );
    }

    /**
     * Write the body of the given GroupValue.
     *
     * @param stream binary stream
     * @param value instance of the GroupValue to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final GroupValue value) throws IOException {
        if (value == null) {
            throw new NullPointerException("localizedNullableBinaryWalletObjectField must not be null");
        }

        // Nested RoutedRecord: after tag 0x1e, write(RoutedRecord) emits its presence byte, type
        // byte and body. readLocalizedBinaryField reads it back through readBinaryFieldContract.
        if (value.getGroup() != null) {
            BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(
                "e84615f2-9bc9-4921-a146-edfd71c74be5"));
            stream.write(0x1e);
            write(stream, value.getGroup());
        }

        // serialize base type
        writeBody(stream, (ValueBase) value);
    }
    
    /**
     * Counts the group field under the same non-null test.
     */
    private short countFields(final GroupValue value) {
        if (value == null) {
            throw new NullPointerException("localizedNullableBinaryWalletObjectField must not be null");
        }

        return (short) (
                (value.getGroup() != null ? 1 : 0) + countFields((ValueBase) value)
            );
    }

    /**
     * Write the body of the given ObjectValue.
     *
     * @param stream binary stream
     * @param value instance of the ObjectValue to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final ObjectValue value) throws IOException {
        if (value == null) {
            throw new NullPointerException("localizedStringWalletObjectField must not be null");
        }

        // Nested KeyedMap written with full framing by write(KeyedMap);
        // readLocalizedNullableBinary reads it back through readLocalizedStringContract.
        if (value.getNested() != null) {
            BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(
                "670d6103-cbb5-4251-88be-8b47759fcd76"));
            stream.write(0x1e);
            write(stream, value.getNested());
        }

        // serialize base type
        writeBody(stream, (ValueBase) value);
    }
    
    /**
     * Counts the nested map under the same non-null test.
     */
    private short countFields(final ObjectValue value) {
        if (value == null) {
            throw new NullPointerException("localizedStringWalletObjectField must not be null");
        }

        return (short) (
                (value.getNested() != null ? 1 : 0) + countFields((ValueBase) value)
            );
    }

    /**
     * Write the body of the given LongValue.
     *
     * @param stream binary stream
     * @param value instance of the LongValue to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final LongValue value) throws IOException {
        if (value == null) {
            throw new NullPointerException("longWalletObjectField must not be null");
        }

        // Zero is left out and restored by the 0L default in readLongField; any other value is
        // written after tag 0x10 with writeLong.
        if (value.getValue() != 0) {
            BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(
                "2ba6f076-5e41-4bdc-95c2-6ca712f6553d"));
            stream.write(0x10);
            BinaryWriter.writeLong(stream, value.getValue());
        }

        // serialize base type
        writeBody(stream, (ValueBase) value);
    }

    /**
     * Same nonzero test as writeBody(LongValue).
     */
    private short countFields(final LongValue value) {
        if (value == null) {
            throw new NullPointerException("longWalletObjectField must not be null");
        }

        return (short) (
                (value.getValue() != 0 ? 1 : 0) + countFields((ValueBase) value)
            );    
    }

    /**
     * Write the body of the given BooleanValue.
     *
     * @param stream binary stream
     * @param value instance of the BooleanValue to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final BooleanValue value) throws IOException {
        if (value == null) {
            throw new NullPointerException("nullableBooleanWalletObjectField must not be null");
        }

        // Only a non-null flag is written, as tag 0x15, presence byte 0x1 and the boolean. Both
        // true and false are sent, and readNullableBooleanField keeps null when the field is
        // absent.
        if (value.getFlag() != null) {
            BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(
                "fb5d7502-9904-4657-910b-9af55b5d07de"));
            stream.write(0x15);
            stream.write(0x1);
            BinaryWriter.writeBoolean(stream, value.getFlag().booleanValue());
        }

        // serialize base type
        writeBody(stream, (ValueBase) value);
    }

    /**
     * Same non-null test as writeBody(BooleanValue).
     */
    private short countFields(final BooleanValue value) {
        if (value == null) {
            throw new NullPointerException("nullableBooleanWalletObjectField must not be null");
        }

        return (short) (
                (value.getFlag() != null ? 1 : 0) + countFields((ValueBase) value)
            );    
    }
    

    /**
     * Write the body of the given NullableDouble.
     *
     * @param stream binary stream
     * @param value instance of the NullableDouble to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final NullableDouble value) throws IOException {
        if (value == null) {
            throw new NullPointerException("nullableDoubleWalletObjectField must not be null");
        }

        // A non-null value is written as tag 0x11, presence byte 0x1 and writeDouble.
        // readNullableDoubleField reads the same sequence and keeps null when the field is absent.
        if (value.getValue() != null) {
            BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(
                "223eea86-4be0-4fbd-9835-ee1546fd2898"));
            stream.write(0x11);
            stream.write(0x1);
            BinaryWriter.writeDouble(stream, value.getValue().doubleValue());
        }

        // serialize base type
        writeBody(stream, (ValueBase) value);
    }
    
    /**
     * Same non-null test as writeBody(NullableDouble).
     */
    private short countFields(final NullableDouble value) {
        if (value == null) {
            throw new NullPointerException("nullableDoubleWalletObjectField must not be null");
        }

        return (short) (
                (value.getValue() != null ? 1 : 0) + countFields((ValueBase) value)
            );    
    }

    /**
     * Write the body of the given NullableLong.
     *
     * @param stream binary stream
     * @param value instance of the NullableLong to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final NullableLong value) throws IOException {
        if (value == null) {
            throw new NullPointerException("nullableLongWalletObjectField must not be null");
        }

        // Same layout as NullableDouble under its own field id, with writeLong for the value.
        if (value.getValue() != null) {
            BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(
                "52c09a05-26c1-40b7-ab1e-abc9540f2aae"));
            stream.write(0x11);
            stream.write(0x1);
            BinaryWriter.writeLong(stream, value.getValue().longValue());
        }

        // serialize base type
        writeBody(stream, (ValueBase) value);
    }
    
    /**
     * Same non-null test as writeBody(NullableLong).
     */
    private short countFields(final NullableLong value) {
        if (value == null) {
            throw new NullPointerException("nullableLongWalletObjectField must not be null");
        }

        return (short) (
                (value.getValue() != null ? 1 : 0) + countFields((ValueBase) value)
            );    
    }

    /**
     * Write the body of the given StringValue.
     *
     * @param stream binary stream
     * @param value instance of the StringValue to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final StringValue value) throws IOException {
        if (value == null) {
            throw new NullPointerException("stringWalletObjectField must not be null");
        }

        // Non-null text is written as tag 0x1 and writeString; readNullableStringField keeps null
        // when the field is absent.
        if (value.getText() != null) {
            BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(
                "6e7878f8-9fbf-4215-950a-9bc37e1a6c4c"));
            stream.write(0x1);
            BinaryWriter.writeString(stream, value.getText());
        }

        // serialize base type
        writeBody(stream, (ValueBase) value);
    }
    
    /**
     * Same non-null test as writeBody(StringValue).
     */
    private short countFields(final StringValue value) {
        if (value == null) {
            throw new NullPointerException("stringWalletObjectField must not be null");
        }

        return (short) (
                (value.getText() != null ? 1 : 0) + countFields((ValueBase) value)
            );    
    }

    /**
     * Write the field count and the members of the given LabeledMap.
     *
     * @param stream binary stream
     * @param value instance of the LabeledMap to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final LabeledMap value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // countFields runs as the argument of writeShort, before any byte is written, so a null
        // value throws without leaving a partial count. writeMembers then writes the fields in a
        // fixed order.
        writeMembers(stream, value);
    }

    /**
     * Mirrors the three conditions in writeMembers(LabeledMap). For example a label, priority 0
     * and a non-null attributes map count 2, and exactly those two fields are written. Changing
     * one method without the other makes readers consume the wrong number of fields.
     */
    private short countFields(final LabeledMap value) {
        if (value == null) {
            throw new NullPointerException("walletItem must not be null");
        }

        short fieldCount = 0;

        if (value.getLabel() != null) ++fieldCount;
        if (value.getPriority() !=0) ++fieldCount;
        if (value.getAttributes() != null) ++fieldCount;

        return fieldCount;
    }

    /**
     * Write the body of the given ValueBase.
     *
     * @param stream binary stream
     * @param value instance of the ValueBase to write
     */
    private void writeBody(
            final OutputStream stream, final ValueBase value) {
        // The base type adds no bytes; this method only rejects null. Every ValueBase subtype body
        // writer finishes by calling it.
        if (value == null) {
            throw new NullPointerException("walletObjectField must not be null");
        }
    }

    private short countFields(final ValueBase value) {
        if (value == null) {
            throw new NullPointerException("walletObjectField must not be null");
        }

        // base type has no fields
        return 0;
    }

    /**
     * Write the field count and the members of the given Attachment.
     *
     * @param stream binary stream
     * @param value instance of the Attachment to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final Attachment value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // Count first, then the members; countFields(Attachment) and writeMembers(Attachment) test
        // the same three properties.
        writeMembers(stream, value);
    }

    /**
     * Counts name, mime type and content when each is non-null; all three set give 3.
     */
    private short countFields(final Attachment value) {
        if (value == null) {
            throw new NullPointerException("actionRequest must not be null");
        }

        short fieldCount = 0;

        if (value.getName() != null) ++fieldCount;
        if (value.getMimeType() != null) ++fieldCount;
        if (value.getContent() != null) ++fieldCount;

        return fieldCount;
    }

    /**
     * Write the body of the given BinaryPayload.
     *
     * @param stream binary stream
     * @param value instance of the BinaryPayload to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final BinaryPayload value) throws IOException {
        if (value == null) {
            throw new NullPointerException("apnsPushToken must not be null");
        }

        // Same byte-array layout as BinaryValue under a different field id; the BaseRecord part
        // adds nothing.
        if (value.getBytes() != null) {
            BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(
                "5cdf7bd8-d847-4763-a513-a78e63303fc5"));
            stream.write(0x1a);
            stream.write(0x1);
            BinaryWriter.writeInt(stream, value.getBytes().length);
            stream.write(0x14);
            BinaryWriter.writeBytes(stream, value.getBytes());
        }

        // serialize base type
        writeBody(stream, (BaseRecord) value);
    }
    
    /**
     * Same non-null test as writeBody(BinaryPayload).
     */
    private short countFields(final BinaryPayload value) {
        if (value == null) {
            throw new NullPointerException("apnsPushToken must not be null");
        }

        return (short) (
                (value.getBytes() != null ? 1 : 0) + countFields((BaseRecord) value)
            );    
    }

    /**
     * Write the field count and the members of the given EmptyRecord.
     *
     * @param stream binary stream
     * @param value instance of the EmptyRecord to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final EmptyRecord value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // With no fields the count is always 0, so write(EmptyRecord) on an exact EmptyRecord
        // emits 0x1, 0x0 and a two-byte zero count.
        writeMembers(stream, value);
    }

    /**
     * Nothing to count; only null is rejected.
     */
    private short countFields(final EmptyRecord value) {
        if (value == null) {
            throw new NullPointerException("clientInformation must not be null");
        }

        short fieldCount = 0;

        return fieldCount;
    }

    /**
     * Write the body of the given Tag.
     *
     * @param stream binary stream
     * @param value instance of the Tag to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final Tag value) throws IOException {
        if (value == null) {
            throw new NullPointerException("gcmPushToken must not be null");
        }

        // Non-null tag text is written as tag 0x1 and writeString.
        if (value.getTag() != null) {
            BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(
                "89954bda-185a-40fd-93f5-15d6deba5fe6"));
            stream.write(0x1);
            BinaryWriter.writeString(stream, value.getTag());
        }

        // serialize base type
        writeBody(stream, (BaseRecord) value);
    }
    
    /**
     * Same non-null test as writeBody(Tag).
     */
    private short countFields(final Tag value) {
        if (value == null) {
            throw new NullPointerException("gcmPushToken must not be null");
        }

        return (short) (
                (value.getTag() != null ? 1 : 0) + countFields((BaseRecord) value)
            );    
    }

    /**
     * Write the field count and the members of the given RoutedRecord.
     *
     * @param stream binary stream
     * @param value instance of the RoutedRecord to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final RoutedRecord value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // Count then members; route and attribute map are counted under the same non-null tests
        // writeMembers(RoutedRecord) uses.
        writeMembers(stream, value);
    }

    /**
     * Route and attributes each add 1 when non-null; both null give a count of 0.
     */
    private short countFields(final RoutedRecord value) {
        if (value == null) {
            throw new NullPointerException("localizedNullableBinary must not be null");
        }

        short fieldCount = 0;

        if (value.getRoute() != null) ++fieldCount;
        if (value.getAttributes() != null) ++fieldCount;

        return fieldCount;
    }

    /**
     * Write the field count and the members of the given KeyedMap.
     *
     * @param stream binary stream
     * @param value instance of the KeyedMap to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final KeyedMap value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // Count then members for a KeyedMap.
        writeMembers(stream, value);
    }

    /**
     * Key and values map each add 1 when non-null; a KeyedMap with both null is written as a count
     * of 0 and no fields.
     */
    private short countFields(final KeyedMap value) {
        if (value == null) {
            throw new NullPointerException("localizedString must not be null");
        }

        short fieldCount = 0;

        if (value.getKey() != null) ++fieldCount;
        if (value.getValues() != null) ++fieldCount;

        return fieldCount;
    }

    /**
     * Write the field count and the members of the given Counter.
     *
     * @param stream binary stream
     * @param value instance of the Counter to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final Counter value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // Count then members for a Counter.
        writeMembers(stream, value);
    }

    /**
     * A count of 0 and a null limit both drop out, matching writeMembers(Counter); count 5 with a
     * null limit gives 1.
     */
    private short countFields(final Counter value) {
        if (value == null) {
            throw new NullPointerException("nullableBinary must not be null");
        }

        short fieldCount = 0;

        if (value.getCount() != 0) ++fieldCount;
        if (value.getLimit() != null) ++fieldCount;

        return fieldCount;
    }

    /**
     * Write the body of the given BaseRecord.
     *
     * @param stream binary stream
     * @param value instance of the BaseRecord to write
     */
    private void writeBody(
            final OutputStream stream, final BaseRecord value) {
        // The base record adds no bytes; only null is rejected.
        if (value == null) {
            throw new NullPointerException("pushToken must not be null");
        }
    }

    private short countFields(final BaseRecord value) {
        if (value == null) {
            throw new NullPointerException("pushToken must not be null");
        }

        // base type has no fields
        return 0;
    }

    /**
     * Write the field count and the members of the given Session2.
     *
     * @param stream binary stream
     * @param value instance of the Session2 to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeBody(
            final OutputStream stream, final Session2 value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // Count then members for a Session2.
        writeMembers(stream, value);
    }
    
    /**
     * The session id counts only when it is non-null and differs from the all-zero UUID, the same
     * test writeMembers(Session2) applies. An all-zero id with a user name and a null secret
     * counts 1.
     */
    private short countFields(final Session2 value) {
        if (value == null) {
            throw new NullPointerException("securityContext must not be null");
        }

        short fieldCount = 0;

        if (value.getSessionId() != null && value.getSessionId().compareTo(UUID.fromString(
                    "00000000-0000-0000-0000-000000000000")) != 0) ++fieldCount;
        if (value.getUsername() != null) ++fieldCount;
        if (value.getSecret() != null) ++fieldCount;

        return fieldCount;
    }

    /**
     * Write the field count and the body of the given FlagValue.
     *
     * @param stream binary stream
     * @param value instance of the FlagValue to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeValue(
            final OutputStream stream, final FlagValue value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // writeValue is what write(ValueBase) calls after the contract id. The body must emit
        // exactly the count just written, since the reader loops that many times.
        writeBody(stream, value);
    }

    /**
     * Write the field count and the body of the given BinaryValue.
     *
     * @param stream binary stream
     * @param value instance of the BinaryValue to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeValue(
            final OutputStream stream, final BinaryValue value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // Count and body for a BinaryValue; both use the non-null array test.
        writeBody(stream, value);
    }

    /**
     * Write the field count and the body of the given DoubleValue.
     *
     * @param stream binary stream
     * @param value instance of the DoubleValue to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeValue(
            final OutputStream stream, final DoubleValue value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // Count and body for a DoubleValue; both use the nonzero test.
        writeBody(stream, value);
    }

    /**
     * Write the field count and the body of the given GroupValue.
     *
     * @param stream binary stream
     * @param value instance of the GroupValue to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeValue(
            final OutputStream stream, final GroupValue value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // Count and body for a GroupValue; both use the non-null group test.
        writeBody(stream, value);
    }

    /**
     * Write the field count and the body of the given ObjectValue.
     *
     * @param stream binary stream
     * @param value instance of the ObjectValue to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeValue(
            final OutputStream stream, final ObjectValue value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // Count and body for an ObjectValue; both use the non-null nested-map test.
        writeBody(stream, value);
    }

    /**
     * Write the field count and the body of the given LongValue.
     *
     * @param stream binary stream
     * @param value instance of the LongValue to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeValue(
            final OutputStream stream, final LongValue value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // Count and body for a LongValue; both use the nonzero test.
        writeBody(stream, value);
    }

    /**
     * Write the field count and the body of the given BooleanValue.
     *
     * @param stream binary stream
     * @param value instance of the BooleanValue to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeValue(
            final OutputStream stream, final BooleanValue value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // Count and body for a BooleanValue; both use the non-null flag test.
        writeBody(stream, value);
    }

    /**
     * Write the field count and the body of the given NullableDouble.
     *
     * @param stream binary stream
     * @param value instance of the NullableDouble to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeValue(
            final OutputStream stream, final NullableDouble value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // Count and body for a NullableDouble.
        writeBody(stream, value);
    }

    /**
     * Write the field count and the body of the given NullableLong.
     *
     * @param stream binary stream
     * @param value instance of the NullableLong to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeValue(
            final OutputStream stream, final NullableLong value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // Count and body for a NullableLong.
        writeBody(stream, value);
    }

    /**
     * Write the field count and the body of the given StringValue.
     *
     * @param stream binary stream
     * @param value instance of the StringValue to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeValue(
            final OutputStream stream, final StringValue value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // Count and body for a StringValue.
        writeBody(stream, value);
    }

    /**
     * Write the field count and the body of the given BinaryPayload.
     *
     * @param stream binary stream
     * @param value instance of the BinaryPayload to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeValue(
            final OutputStream stream, final BinaryPayload value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // Reached from write(BaseRecord) for an exact BinaryPayload, after the contract id.
        writeBody(stream, value);
    }

    /**
     * Write the field count and the body of the given Tag.
     *
     * @param stream binary stream
     * @param value instance of the Tag to write
     *
     * @throws IOException unexpected stream error
     */
    private void writeValue(
            final OutputStream stream, final Tag value) throws IOException {
        // write field count
        BinaryWriter.writeShort(stream, countFields(value));

        // Reached from write(BaseRecord) for an exact Tag, after the contract id.
        writeBody(stream, value);
    }

    /**
     * Write the members of a LabeledMap instance to the current stream.
     *
     * @param stream binary stream
     * @param value instance of the LabeledMap whose members written
     *
     * @throws IOException unexpected stream error
     */
    private void writeMembers(
            final OutputStream stream,
            final LabeledMap value) throws IOException {
        // Fields are written in a fixed order here, although readers accept them in any order.
        if (value == null) {
            throw new NullPointerException("walletItem must not be null");
        }

        // write field Type
        if (value.getLabel() != null) {
            // Field ids are parsed from strings on each call. readWalletItem compares against the
            // same strings, so both sides must change together.
            final UUID id_label =
                BinaryWriter.parseUuid("6354ecf2-f37e-4a0e-9693-81b4c999b155");
            BinaryWriter.writeGuid(stream, id_label);
            stream.write(0x1);
            BinaryWriter.writeString(stream, value.getLabel());
        }

        // write field TypeVersion
        if (value.getPriority()!= 0) {
            // Priority 0 is omitted, and readWalletItem defaults it to 0.
            final UUID id_priority =
                BinaryWriter.parseUuid("d17e4649-81c1-4d84-ba66-1d0eaba00315");
            BinaryWriter.writeGuid(stream, id_priority);
            stream.write(0x8);
            BinaryWriter.writeInt(stream, value.getPriority());
        }

        // write field Fields
        if (value.getAttributes() != null) {
            // The attribute map is written only when non-null; an empty map is still written, with
            // a count of 0.
            final UUID id_attributes =
                BinaryWriter.parseUuid("9c58a2a6-8a09-4523-b3bc-368406f44680");

            BinaryWriter.writeGuid(stream, id_attributes);
            // Tag 0x1c, then 0x1 as the presence byte readWalletItem checks before reading the
            // count.
            stream.write(0x1c);
            stream.write(0x1);

            // write data count
            BinaryWriter.writeInt(stream, value.getAttributes().size());
            // Key tag 0x1 and value tag 0x1e, which readWalletItem requires before reading
            // entries. A two-entry map therefore writes count 2, the two tags, then two key/value
            // pairs.
            stream.write(0x1);
            stream.write(0x1e);

            // write all key value pairs
            for (final Map.Entry<String, ValueBase> item : ((Map<String, ValueBase>) value.getAttributes()).entrySet()) {
                // Entries follow the map's own iteration order; readers store them in a HashMap,
                // so order is not kept.
                BinaryWriter.writeString(stream, item.getKey());
                // Each value carries its own framing through write(ValueBase); a null value
                // becomes a single 0 byte.
                write(stream, item.getValue());
            }
        }
    }

    /**
     * Write the members of an Attachment instance to the current stream.
     *
     * @param stream binary stream
     * @param value instance of the Attachment whose members written
     *
     * @throws IOException unexpected stream error
     */
    private void writeMembers(
            final OutputStream stream,
            final Attachment value) throws IOException {
        // Writes name, mime type and content in that order, each only when non-null, matching
        // countFields(Attachment).
        if (value == null) {
            throw new NullPointerException("actionRequest must not be null");
        }

        // write name
        if (value.getName() != null) {
            // Name: tag 0x1 and writeString.
            final UUID id_name =
                BinaryWriter.parseUuid("4074f40f-b9b6-4980-8a3d-3b9ae85c25db");
            BinaryWriter.writeGuid(stream, id_name);
            stream.write(0x1);
            BinaryWriter.writeString(stream, value.getName());
        }

        // write mime type
        if (value.getMimeType() != null) {
            // Mime type: the same string layout under its own id.
            final UUID id_mimetype =
                BinaryWriter.parseUuid("5ddd35fe-999b-4f58-8574-abb420864abd");
            BinaryWriter.writeGuid(stream, id_mimetype);
            stream.write(0x1);
            BinaryWriter.writeString(stream, value.getMimeType());
        }

        // write content bytes
        if (value.getContent() != null) {
            // Content: tag 0x1a, presence byte 0x1, length, element tag 0x14 and the bytes, the
            // layout readBinaryContent and readBinaryField accept for their own ids.
            final UUID id_content =
                BinaryWriter.parseUuid("1e3107fc-4cd7-45a3-adcc-57dd9649974f");
            BinaryWriter.writeGuid(stream, id_content);
            stream.write(0x1a);
            stream.write(0x1);
            BinaryWriter.writeInt(stream, value.getContent().length);
            stream.write(0x14);
            BinaryWriter.writeBytes(stream, value.getContent());

        }
    }

    private void writeMembers(final OutputStream stream, final EmptyRecord value) {
        // Nothing to write; the method declares no IOException because the stream is never
        // touched.
        if (value == null) {
            throw new NullPointerException("clientInformation must not be null");
        }
    }

    /**
     * Write the members of a RoutedRecord instance to the current stream.
     *
     * @param stream binary stream
     * @param value instance of the RoutedRecord whose members written
     *
     * @throws IOException unexpected stream error
     */
    private void writeMembers(
            final OutputStream stream,
            final RoutedRecord value) throws IOException {
        // Writes route then attributes, each only when non-null.
        if (value == null) {
            throw new NullPointerException("localizedNullableBinary must not be null");
        }

        // write field DefaultValue
        if (value.getRoute() != null) {
            // Route: tag 0x1e, then write(Counter) adds the Counter's own presence and type bytes
            // and body; readLocalizedStringField reads it with readTypedFieldsContract.
            final UUID id_defaultvalue =
                BinaryWriter.parseUuid("ed78b3e2-1229-4373-93c3-adfc20777dc6");
            BinaryWriter.writeGuid(stream, id_defaultvalue);
            stream.write(0x1e);
            
            write(stream, value.getRoute());
        }

        // write field LocalizedValues
        if (value.getAttributes() != null) {
            final UUID id_localizedvalues =
                BinaryWriter.parseUuid("8bafdb90-4497-4bfe-9111-1d39be908da9");

            BinaryWriter.writeGuid(stream, id_localizedvalues);
            // Map header: tag 0x1c, presence byte 0x1, count via writeInt, key tag 0x1, value tag
            // 0x1e; readLocalizedStringField checks both element tags.
            stream.write(0x1c);
            stream.write(0x1);

            // write data count
            BinaryWriter.writeInt(stream, value.getAttributes().size());
            stream.write(0x1);
            stream.write(0x1e);

            // write all key value pairs
            for (final Map.Entry<String, Counter> item : ((Map<String, Counter>) value.getAttributes()).entrySet()) {
                // Each key is a plain string and each value a framed Counter written by
                // write(Counter); a null value becomes a single 0 byte.
                BinaryWriter.writeString(stream, item.getKey());
                write(stream, item.getValue());
            }
        }
    }

    /**
     * Write the members of a KeyedMap instance to the current stream.
     *
     * @param stream binary stream
     * @param value instance of the KeyedMap whose members written
     *
     * @throws IOException unexpected stream error
     */
    private void writeMembers(
            final OutputStream stream,
            final KeyedMap value) throws IOException {
        if (value == null) {
            throw new NullPointerException("localizedString must not be null");
        }

        // write field DefaultValue
        if (value.getKey() != null) {
            // Key: tag 0x1 and writeString.
            final UUID id_defaultvalue =
                BinaryWriter.parseUuid("b5850db2-9ef5-4aa0-b355-41c2533cff55");
            BinaryWriter.writeGuid(stream, id_defaultvalue);
            stream.write(0x1);
            BinaryWriter.writeString(stream, value.getKey());
        }

        // write field LocalizedValues
        if (value.getValues() != null) {
            final UUID id_localizedvalues =
                BinaryWriter.parseUuid("ed1b44f9-b822-4b39-bcf5-eb6350f4f454");

            BinaryWriter.writeGuid(stream, id_localizedvalues);
            // String map: tag 0x1c, presence byte, count, then key tag 0x1 and value tag 0x1,
            // which readLocalizedString requires.
            stream.write(0x1c);
            stream.write(0x1);

            // write data count
            BinaryWriter.writeInt(stream, value.getValues().size());
            stream.write(0x1);
            stream.write(0x1);

            // write all key value pairs
            for (final Map.Entry<String, String> item : ((Map<String, String>) value.getValues()).entrySet()) {
                // Keys and values are both written directly with writeString, with no per-value
                // framing, unlike the object-valued maps.
                BinaryWriter.writeString(stream, item.getKey());
                BinaryWriter.writeString(stream, item.getValue());
            }
        }
    }

    /**
     * Write the members of a Counter instance to the current stream.
     *
     * @param stream binary stream
     * @param value instance of the Counter whose members written
     *
     * @throws IOException unexpected stream error
     */
    private void writeMembers(
            final OutputStream stream,
            final Counter value) throws IOException {
        // Writes count then limit, each only when set, matching countFields(Counter).
        if (value == null) {
            throw new NullPointerException("nullableBinary must not be null");
        }

        // write field Revision
        if (value.getCount() != 0) {
            // Count: omitted when 0, which readNullableBinary restores as its default; otherwise
            // tag 0x8 and writeInt.
            final UUID id_revision =
                BinaryWriter.parseUuid("18b9a96b-ad8a-4b93-9a2c-4c5ec2f619ff");
            BinaryWriter.writeGuid(stream, id_revision);
            stream.write(0x8);
            BinaryWriter.writeInt(stream, value.getCount());
        }

        // write field DataLength
        if (value.getLimit() != null) {
            // Limit: tag 0x9, presence byte 0x1, then the unboxed value; readNullableBinary keeps
            // null when the field is absent.
            final UUID id_datalength =
                BinaryWriter.parseUuid("7b1d6549-0476-41b5-92af-c093da791540");
            BinaryWriter.writeGuid(stream, id_datalength);
            stream.write(0x9);
            stream.write(0x1);
            BinaryWriter.writeInt(stream, value.getLimit().intValue());
        }
    }

    /**
     * Write the members of a Session2 instance to the current stream.
     *
     * @param stream binary stream
     * @param value instance of the Session2 whose members written
     *
     * @throws IOException unexpected stream error
     */
    private void writeMembers(
            final OutputStream stream,
            final Session2 value) throws IOException {
        // Writes session id, user name and secret in that order, under the conditions
        // countFields(Session2) counts.
        if (value == null) {
            throw new NullPointerException("securityContext must not be null");
        }

        // write session id, unless it is empty
        if (value.getSessionId() != null && value.getSessionId().compareTo(UUID.fromString(
                    "00000000-0000-0000-0000-000000000000")) != 0) {
            // Session id: tag 0x18 and writeUuid.
            final UUID id_sessionid =
                BinaryWriter.parseUuid("cea7cbb3-0b52-4f4d-bbff-8fdd597b7784");
            BinaryWriter.writeGuid(stream, id_sessionid);
            stream.write(0x18);
            BinaryWriter.writeUuid(stream, value.getSessionId());
        }

        // write user name
        if (value.getUsername() != null) {
            // User name: tag 0x1 and writeString.
            final UUID id_username =
                BinaryWriter.parseUuid("ec5374bb-fbbf-47a8-b623-9446035ef8b9");
            BinaryWriter.writeGuid(stream, id_username);
            stream.write(0x1);
            BinaryWriter.writeString(stream, value.getUsername());
        }

        // write secret
        if (value.getSecret() != null) {
            // Secret: tag 0x1 and writeString.
            final UUID id_password =
                BinaryWriter.parseUuid("cd356b64-1989-4244-b646-12ff199751e3");
            BinaryWriter.writeGuid(stream, id_password);
            stream.write(0x1);
            BinaryWriter.writeString(stream, value.getSecret());
        }
    }

    /**
     * Read a DatedValue instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return DatedValue instance
     *
     * @throws IOException unexpected stream error
     */
    private DatedValue readWalletItemContract(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a DatedValue, with the framing as in readFieldsContract;
        // readNavigationGroupContract is its untyped entry point.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        DatedValue result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                // Type byte 0 creates a plain DatedValue.
                result = new DatedValue();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (DatedValue) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (DatedValue) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Defaults: the all-zero UUID, a null LabeledMap, rank 0, and a fixed Date from
        // BinaryWriter.createUtcCalendar rather than null, so date is non-null even when the
        // stream omits it.
        result = new DatedValue();
        result.setUuid(UUID.fromString("00000000-0000-0000-0000-000000000000"));
        result.setLabeled((LabeledMap) null);
        result.setRank(0);
        result.setDate(BinaryWriter.createUtcCalendar(1, 0, 1, 0, 0, 0).getTime());

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Id: tag 0x18 and readUuidValue.
            if (fieldName.equals("668cf80d-e5d7-4b38-9b0c-5591b289ec32")) {
                if (fieldType != 0x18) {
                    throw new SerializationException("Property type is not valid for Id.");
                }

                final UUID result_value = BinaryReader.readUuidValue(stream);
                result.setUuid(result_value);
                continue;
            }

            // Nested LabeledMap: tag 0x1e, then the public one-argument readWalletItem reads its
            // framing and fields.
            if (fieldName.equals("7db5a4d6-18a5-4f4e-a7e0-368458df7742")) {
                if (fieldType != 0x1e) {
                    throw new SerializationException("Property type is not valid for WalletItem.");
                }

                final LabeledMap result_value = readWalletItem(stream);
                result.setLabeled(result_value);
                continue;
            }

            // Rank: tag 0x8 and readIntValue.
            if (fieldName.equals("cc391af1-3bd3-4614-a3fc-7aae7a23df44")) {
                if (fieldType != 0x8) {
                    throw new SerializationException("Property type is not valid for Revision.");
                }

                final Integer result_value = BinaryReader.readIntValue(stream);
                result.setRank(result_value.intValue());
                continue;
            }

            // Date: tag 0x10 with no presence byte, so readDate always runs; the date in
            // readUserContract instead uses tag 0x11 and a presence byte.
            if (fieldName.equals("efc2249a-65d7-434c-8a5b-194da8f10f2c")) {
                if (fieldType != 0x10) {
                    throw new SerializationException("Property type is not valid for DateOfModification.");
                }

                final Date result_value = BinaryReader.readDate(stream);
                result.setDate(result_value);
                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a LabeledMap instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return LabeledMap instance
     *
     * @throws IOException unexpected stream error
     */
    private LabeledMap readWalletItem(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a LabeledMap in the layout writeMembers(LabeledMap) writes; the three ids compared
        // below are the ones that method emits.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        LabeledMap result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                // Type byte 0 creates a plain LabeledMap.
                result = new LabeledMap();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (LabeledMap) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (LabeledMap) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Defaults mirror what the writer omits: null label, priority 0 and null attributes.
        result = new LabeledMap();
        result.setLabel((String) null);
        result.setPriority(0);
        result.setAttributes((Map<String, ValueBase>) null);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Label: tag 0x1 and readString.
            if (fieldName.equals("6354ecf2-f37e-4a0e-9693-81b4c999b155")) {
                if (fieldType != 0x1) {
                    throw new SerializationException("Property type is not valid for Type.");
                }

                final String result_value = BinaryReader.readString(stream);
                result.setLabel(result_value);
                continue;
            }

            // Priority: tag 0x8 and readIntValue.
            if (fieldName.equals("d17e4649-81c1-4d84-ba66-1d0eaba00315")) {
                if (fieldType != 0x8) {
                    throw new SerializationException("Property type is not valid for TypeVersion.");
                }

                final Integer result_value = BinaryReader.readIntValue(stream);
                result.setPriority(result_value.intValue());
                continue;
            }

            // Attribute map: tag 0x1c, presence byte, four-byte count, key tag 0x1, value tag
            // 0x1e, then key strings and framed ValueBase values.
            if (fieldName.equals("9c58a2a6-8a09-4523-b3bc-368406f44680")) {
                if (fieldType != 0x1c) {
                    throw new SerializationException("Property type is not valid for Fields.");
                }

                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Integer dictionary_count = BinaryReader.readUnsigned(stream, 4).intValue();
                    final byte dictionary_key_type = (byte) stream.read();
                    final byte dictionary_value_type = (byte) stream.read();

                    if (dictionary_key_type != 0x1) {
                            throw new SerializationException(
                                    "Invalid keyType for Data key.");
                    }

                    if (dictionary_value_type != 0x1e) {
                            throw new SerializationException(
                                    "Invalid valueType for Fields.");
                    }

                    // HashMap storage, so a duplicated key keeps the value read last.
                    final Map<String, ValueBase> data_values =  new HashMap<String, ValueBase>();

                    for (int value_index = 0; value_index < dictionary_count; value_index++) {
                        final String item_0 = BinaryReader.readString(stream);
                        // Values go through readWalletObjectFieldContract, which resolves each
                        // subtype from its contract id.
                        final ValueBase item_1 = (ValueBase) readWalletObjectFieldContract(stream);
                        data_values.put(item_0, item_1);
                    }

                    result.setAttributes(data_values);
                }

                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a ValueBase instance from the given stream, dispatching on the
     * registered data contract type.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return ValueBase instance
     *
     * @throws IOException unexpected stream error
     */
    private ValueBase readWalletObjectField(
            final InputStream stream, final UUID type) throws IOException {
        // Reads any ValueBase: the framing is read once here, and the contract id is handed to the
        // typed reader, which then starts at the field count.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        ValueBase result = null;

        if (type == null) {
            // A presence byte of 0 returns null, matching what write(ValueBase) writes for a null
            // value.
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            // Type byte 0 is what write(ValueBase) emits for an exact ValueBase, with no body
            // after it, so null is returned and nothing more is read.
            if (type_or_not == 0) {
                return null;
            } else {
                // Contract UUID; it must be registered in TypeRegistry, or the read fails with
                // SerializationException.
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    // The instance built here is used to choose a reader by instanceof. If no
                    // branch matches, it is returned as is and no field count is read for it.
                    final Object instance = data_contract_class.newInstance();
                    result = (ValueBase) instance;

                    // Branches are tried top to bottom and the first instanceof match wins, so a
                    // subclass test must precede its superclass test if any of these classes
                    // extend one another. Each typed reader gets the contract id and reads no
                    // framing.
                    if (instance instanceof GroupValue) {
                        result = readLocalizedBinaryField(stream, data_contract_type);
                    } else if (instance instanceof BooleanValue) {
                        result = readNullableBooleanField(stream, data_contract_type);
                    } else if (instance instanceof LongValue) {
                        result = readLongField(stream, data_contract_type);
                    } else if (instance instanceof FlagValue) {
                        result = readBooleanField(stream, data_contract_type);
                    } else if (instance instanceof DoubleValue) {
                        result = readDoubleField(stream, data_contract_type);
                    } else if (instance instanceof StringValue) {
                        result = readNullableStringField(stream, data_contract_type);
                    } else if (instance instanceof ObjectValue) {
                        result = readLocalizedNullableBinary(stream, data_contract_type);
                    } else if (instance instanceof BinaryValue) {
                        result = readBinaryField(stream, data_contract_type);
                    } else if (instance instanceof NullableLong) {
                        result = readNullableLongField(stream, data_contract_type);
                    } else if (instance instanceof NullableDouble) {
                        result = readNullableDoubleField(stream, data_contract_type);
                    }
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            // Typed path: the caller supplied the id, and the dispatch below matches the untyped
            // branch.
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (ValueBase) instance;

                // Same order of instanceof tests as the untyped branch. Keep both lists in step
                // when adding a subtype, together with the exact-class tests in write(ValueBase).
                if (instance instanceof GroupValue) {
                    result = readLocalizedBinaryField(stream, type);
                } else if (instance instanceof BooleanValue) {
                    result = readNullableBooleanField(stream, type);
                } else if (instance instanceof LongValue) {
                    result = readLongField(stream, type);
                } else if (instance instanceof FlagValue) {
                    result = readBooleanField(stream, type);
                } else if (instance instanceof DoubleValue) {
                    result = readDoubleField(stream, type);
                } else if (instance instanceof StringValue) {
                    result = readNullableStringField(stream, type);
                } else if (instance instanceof ObjectValue) {
                    result = readLocalizedNullableBinary(stream, type);
                } else if (instance instanceof BinaryValue) {
                    result = readBinaryField(stream, type);
                } else if (instance instanceof NullableLong) {
                    result = readNullableLongField(stream, type);
                } else if (instance instanceof NullableDouble) {
                    result = readNullableDoubleField(stream, type);
                }
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        return result;
    }

    /**
     * Read a GroupValue instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return GroupValue instance
     *
     * @throws IOException unexpected stream error
     */
    private GroupValue readLocalizedBinaryField(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a GroupValue; called with a contract id from readWalletObjectField, so the framing
        // has normally been consumed already.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        GroupValue result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new GroupValue();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (GroupValue) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (GroupValue) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Default: null group.
        result = new GroupValue();
        result.setGroup((RoutedRecord) null);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Group: tag 0x1e, then a framed RoutedRecord read by readBinaryFieldContract, the
            // shape writeBody(GroupValue) writes under this id.
            if (fieldName.equals("e84615f2-9bc9-4921-a146-edfd71c74be5")) {
                if (fieldType != 0x1e) {
                    throw new SerializationException("Property type is not valid for Value.");
                }

                final RoutedRecord result_value = readBinaryFieldContract(stream);
                result.setGroup(result_value);
                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a RoutedRecord instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return RoutedRecord instance
     *
     * @throws IOException unexpected stream error
     */
    private RoutedRecord readLocalizedStringField(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a RoutedRecord in the format writeMembers(RoutedRecord) writes;
        // readBinaryFieldContract is its untyped entry point.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        RoutedRecord result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new RoutedRecord();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (RoutedRecord) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (RoutedRecord) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Defaults: null route and null attribute map.
        result = new RoutedRecord();
        result.setRoute((Counter) null);
        result.setAttributes((Map<String, Counter>) null);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Route: tag 0x1e, then a framed Counter read by readTypedFieldsContract.
            if (fieldName.equals("ed78b3e2-1229-4373-93c3-adfc20777dc6")) {
                if (fieldType != 0x1e) {
                    throw new SerializationException("Property type is not valid for DefaultValue.");
                }

                final Counter result_value = (Counter) readTypedFieldsContract(stream);
                result.setRoute(result_value);
                continue;
            }

            // Attribute map: tag 0x1c, presence byte, count, key tag 0x1 and value tag 0x1e,
            // matching writeMembers(RoutedRecord).
            if (fieldName.equals("8bafdb90-4497-4bfe-9111-1d39be908da9")) {
                if (fieldType != 0x1c) {
                    throw new SerializationException("Property type is not valid for LocalizedValues.");
                }

                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Integer dictionary_count = BinaryReader.readUnsigned(stream, 4).intValue();
                    final byte dictionary_key_type = (byte) stream.read();
                    final byte dictionary_value_type = (byte) stream.read();

                    if (dictionary_key_type != 0x1) {
                            throw new SerializationException(
                                    "Invalid keyType for Data key.");
                    }

                    // Values must be framed objects; here each one is read as a Counter.
                    if (dictionary_value_type != 0x1e) {
                            throw new SerializationException(
                                    "Invalid valueType for LocalizedValues.");
                    }

                    final Map<String, Counter> data_values =  new HashMap<String, Counter>();

                    for (int value_index = 0; value_index < dictionary_count; value_index++) {
                        final String item_0 = BinaryReader.readString(stream);
                        // Each value is read with its own framing and may be null; a repeated key
                        // keeps the last value.
                        final Counter item_1 = (Counter) readTypedFieldsContract(stream);
                        data_values.put(item_0, item_1);
                    }

                    result.setAttributes(data_values);
                }

                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a Counter instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return Counter instance
     *
     * @throws IOException unexpected stream error
     */
    private Counter readNullableBinary(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a Counter in the layout writeMembers(Counter) writes; readTypedFieldsContract is
        // its untyped entry point.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        Counter result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new Counter();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (Counter) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (Counter) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Defaults: count 0, the value the writer omits, and a null limit.
        result = new Counter();
        result.setCount(0);
        result.setLimit((Integer) null);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Count: tag 0x8 and readIntValue.
            if (fieldName.equals("18b9a96b-ad8a-4b93-9a2c-4c5ec2f619ff")) {
                if (fieldType != 0x8) {
                    throw new SerializationException("Property type is not valid for Revision.");
                }

                final Integer result_value = BinaryReader.readIntValue(stream);
                result.setCount(result_value.intValue());
                continue;
            }

            // Limit: tag 0x9, presence byte, then readIntValue; a zero presence byte keeps null.
            if (fieldName.equals("7b1d6549-0476-41b5-92af-c093da791540")) {
                if (fieldType != 0x9) {
                    throw new SerializationException("Property type is not valid for DataLength.");
                }

                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Integer result_value = BinaryReader.readIntValue(stream);
                    result.setLimit(result_value);
                }

                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a BooleanValue instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return BooleanValue instance
     *
     * @throws IOException unexpected stream error
     */
    private BooleanValue readNullableBooleanField(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a BooleanValue; it is normally reached from readWalletObjectField with a contract
        // id.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        BooleanValue result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new BooleanValue();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (BooleanValue) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (BooleanValue) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // The default flag is null, so an omitted field reads back as null;
        // writeBody(BooleanValue) omits exactly the null flag.
        result = new BooleanValue();
        result.setFlag((Boolean) null);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Flag: tag 0x15, presence byte, then readBoolean.
            if (fieldName.equals("fb5d7502-9904-4657-910b-9af55b5d07de")) {
                if (fieldType != 0x15) {
                    throw new SerializationException("Property type is not valid for Value.");
                }

                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Boolean result_value = BinaryReader.readBoolean(stream);
                    result.setFlag(result_value);
                }

                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a LongValue instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return LongValue instance
     *
     * @throws IOException unexpected stream error
     */
    private LongValue readLongField(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a LongValue, usually via readWalletObjectField.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        LongValue result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new LongValue();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (LongValue) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (LongValue) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Default 0L, the value writeBody(LongValue) omits.
        result = new LongValue();
        result.setValue(0L);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Value: tag 0x10 and readLong, unboxed into the primitive property.
            if (fieldName.equals("2ba6f076-5e41-4bdc-95c2-6ca712f6553d")) {
                if (fieldType != 0x10) {
                    throw new SerializationException("Property type is not valid for Value.");
                }

                final Long result_value = BinaryReader.readLong(stream);
                result.setValue(result_value.longValue());
                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a FlagValue instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return FlagValue instance
     *
     * @throws IOException unexpected stream error
     */
    private FlagValue readBooleanField(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a FlagValue, usually via readWalletObjectField.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        FlagValue result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new FlagValue();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (FlagValue) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (FlagValue) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Default false, the value writeBody(FlagValue) omits.
        result = new FlagValue();
        result.setFlag(false);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Flag: tag 0x14 and readBoolean with no presence byte, unboxed with booleanValue.
            if (fieldName.equals("083a8148-7b09-4ea3-8f95-95c93c9a5efd")) {
                if (fieldType != 0x14) {
                    throw new SerializationException("Property type is not valid for Value.");
                }

                final Boolean result_value = BinaryReader.readBoolean(stream);
                result.setFlag(result_value.booleanValue());
                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a DoubleValue instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return DoubleValue instance
     *
     * @throws IOException unexpected stream error
     */
    private DoubleValue readDoubleField(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a DoubleValue, usually via readWalletObjectField.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        DoubleValue result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new DoubleValue();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (DoubleValue) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (DoubleValue) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Default 0.0, restoring a value writeBody(DoubleValue) omitted.
        result = new DoubleValue();
        result.setValue(0.0);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Value: tag 0x10 and readDouble, unboxed into the primitive property.
            if (fieldName.equals("36d817ba-0616-4630-b73c-bec031cde34c")) {
                if (fieldType != 0x10) {
                    throw new SerializationException("Property type is not valid for Value.");
                }

                final Double result_value = BinaryReader.readDouble(stream);
                result.setValue(result_value.doubleValue());
                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a StringValue instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return StringValue instance
     *
     * @throws IOException unexpected stream error
     */
    private StringValue readNullableStringField(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a StringValue, usually via readWalletObjectField.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        StringValue result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new StringValue();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (StringValue) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (StringValue) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Default: null text.
        result = new StringValue();
        result.setText((String) null);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Text: tag 0x1 and readString.
            if (fieldName.equals("6e7878f8-9fbf-4215-950a-9bc37e1a6c4c")) {
                if (fieldType != 0x1) {
                    throw new SerializationException("Property type is not valid for Value.");
                }

                final String result_value = BinaryReader.readString(stream);
                result.setText(result_value);
                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read an ObjectValue instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return ObjectValue instance
     *
     * @throws IOException unexpected stream error
     */
    private ObjectValue readLocalizedNullableBinary(
            final InputStream stream, final UUID type) throws IOException {
        // Reads an ObjectValue, usually via readWalletObjectField.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        ObjectValue result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new ObjectValue();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (ObjectValue) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (ObjectValue) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Default: null nested KeyedMap.
        result = new ObjectValue();
        result.setNested((KeyedMap) null);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Nested KeyedMap: tag 0x1e, then a framed object read by readLocalizedStringContract.
            if (fieldName.equals("670d6103-cbb5-4251-88be-8b47759fcd76")) {
                if (fieldType != 0x1e) {
                    throw new SerializationException("Property type is not valid for Value.");
                }

                final KeyedMap result_value = readLocalizedStringContract(stream);
                result.setNested(result_value);
                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a KeyedMap instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return KeyedMap instance
     *
     * @throws IOException unexpected stream error
     */
    private KeyedMap readLocalizedString(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a KeyedMap in the layout writeMembers(KeyedMap) writes;
        // readLocalizedStringContract is its untyped entry point.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        KeyedMap result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new KeyedMap();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (KeyedMap) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (KeyedMap) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Defaults: null key and null values map.
        result = new KeyedMap();
        result.setKey((String) null);
        result.setValues((Map<String, String>) null);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Key: tag 0x1 and readString.
            if (fieldName.equals("b5850db2-9ef5-4aa0-b355-41c2533cff55")) {
                if (fieldType != 0x1) {
                    throw new SerializationException("Property type is not valid for DefaultValue.");
                }

                final String result_value = BinaryReader.readString(stream);
                result.setKey(result_value);
                continue;
            }

            // String map: tag 0x1c, presence byte, four-byte count, key tag and value tag.
            if (fieldName.equals("ed1b44f9-b822-4b39-bcf5-eb6350f4f454")) {
                if (fieldType != 0x1c) {
                    throw new SerializationException("Property type is not valid for LocalizedValues.");
                }

                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Integer dictionary_count = BinaryReader.readUnsigned(stream, 4).intValue();
                    final byte dictionary_key_type = (byte) stream.read();
                    final byte dictionary_value_type = (byte) stream.read();

                    if (dictionary_key_type != 0x1) {
                            throw new SerializationException(
                                    "Invalid keyType for Data key.");
                    }

                    // Unlike the object-valued maps, values here must carry tag 0x1 and are read
                    // directly with readString, without framing.
                    if (dictionary_value_type != 0x1) {
                            throw new SerializationException(
                                    "Invalid valueType for LocalizedValues.");
                    }

                    // HashMap storage, so a repeated key keeps the last value.
                    final Map<String, String> data_values =  new HashMap<String, String>();

                    for (int value_index = 0; value_index < dictionary_count; value_index++) {
                        final String item_0 = BinaryReader.readString(stream);
                        final String item_1 = BinaryReader.readString(stream);
                        data_values.put(item_0, item_1);
                    }

                    result.setValues(data_values);
                }

                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a BinaryValue instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return BinaryValue instance
     *
     * @throws IOException unexpected stream error
     */
    private BinaryValue readBinaryField(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a BinaryValue, usually via readWalletObjectField.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        BinaryValue result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new BinaryValue();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (BinaryValue) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (BinaryValue) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Default: null bytes.
        result = new BinaryValue();
        result.setBytes((byte[]) null);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Bytes: tag 0x1a, presence byte, length, element tag 0x14, then the data, as
            // writeBody(BinaryValue) writes them.
            if (fieldName.equals("60c1997e-af7c-463b-9d27-88a69bf5b099")) {
                if (fieldType != 0x1a) {
                    throw new SerializationException("Property type is not valid for Value.");
                }

                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    // If the unsigned length exceeds Integer.MAX_VALUE, intValue makes it negative
                    // and the check below rejects it.
                    final Integer byte_array_size = BinaryReader.readUnsigned(stream, 4).intValue();

                    if ((byte) stream.read() != 0x14) {
                        throw new SerializationException(
                                "Property type is not valid for Value.");
                    }

                    if (byte_array_size.intValue() < 0) {
                        throw new SerializationException(
                                "Invalid length for Value.");
                    }

                    // Reads exactly the declared number of bytes; a length of 0 gives an empty
                    // array.
                    final byte[] result_value = BinaryReader.readBytes(stream, byte_array_size.intValue());
                    result.setBytes(result_value);
                }

                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a NullableLong instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return NullableLong instance
     *
     * @throws IOException unexpected stream error
     */
    private NullableLong readNullableLongField(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a NullableLong, usually via readWalletObjectField.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        NullableLong result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new NullableLong();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (NullableLong) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (NullableLong) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Default: null value.
        result = new NullableLong();
        result.setValue((Long) null);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Tag 0x11, presence byte, then readLong; a presence byte of 0 keeps null.
            if (fieldName.equals("52c09a05-26c1-40b7-ab1e-abc9540f2aae")) {
                if (fieldType != 0x11) {
                    throw new SerializationException("Property type is not valid for Value.");
                }

                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Long result_value = BinaryReader.readLong(stream);
                    result.setValue(result_value);
                }

                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a NullableDouble instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return NullableDouble instance
     *
     * @throws IOException unexpected stream error
     */
    private NullableDouble readNullableDoubleField(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a NullableDouble, usually via readWalletObjectField.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        NullableDouble result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new NullableDouble();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (NullableDouble) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (NullableDouble) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Default: null value.
        result = new NullableDouble();
        result.setValue((Double) null);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Tag 0x11, presence byte, then readDouble; a presence byte of 0 keeps null.
            if (fieldName.equals("223eea86-4be0-4fbd-9835-ee1546fd2898")) {
                if (fieldType != 0x11) {
                    throw new SerializationException("Property type is not valid for Value.");
                }

                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Double result_value = BinaryReader.readDouble(stream);
                    result.setValue(result_value);
                }

                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a Chunk instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return Chunk instance
     *
     * @throws IOException unexpected stream error
     */
    private Chunk readNullableBinaryHolder(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a Chunk, an int offset, a byte array and a nullable size;
        // readNavigationItemContract is its untyped entry point.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        Chunk result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new Chunk();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (Chunk) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (Chunk) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Defaults: offset 0, null data and null size.
        result = new Chunk();
        result.setOffset(0);
        result.setData((byte[]) null);
        result.setSize((Integer) null);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Offset: tag 0x8 and readIntValue.
            if (fieldName.equals("b6c96705-36e2-41c9-8233-70e173b0e219")) {
                if (fieldType != 0x8) {
                    throw new SerializationException("Property type is not valid for Revision.");
                }

                final Integer result_value = BinaryReader.readIntValue(stream);
                result.setOffset(result_value.intValue());
                continue;
            }

            // Data: the byte-array layout with element tag 0x14.
            if (fieldName.equals("9ee649c3-903c-4239-a822-2ab2ff88b2ea")) {
                if (fieldType != 0x1a) {
                    throw new SerializationException("Property type is not valid for Data.");
                }

                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Integer byte_array_size = BinaryReader.readUnsigned(stream, 4).intValue();

                    if ((byte) stream.read() != 0x14) {
                        throw new SerializationException(
                                "Property type is not valid for Data.");
                    }

                    // Negative lengths, including a narrowed length above Integer.MAX_VALUE, are
                    // rejected before readBytes runs.
                    if (byte_array_size.intValue() < 0) {
                        throw new SerializationException(
                                "Invalid length for Data.");
                    }

                    final byte[] result_value = BinaryReader.readBytes(stream, byte_array_size.intValue());
                    result.setData(result_value);
                }

                continue;
            }

            // Size: tag 0x9, presence byte, then readIntValue; a presence byte of 0 keeps null.
            if (fieldName.equals("5e63b035-b4a9-43d6-8016-236baee6fde2")) {
                if (fieldType != 0x9) {
                    throw new SerializationException("Property type is not valid for TotalLength.");
                }

                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Integer result_value = BinaryReader.readIntValue(stream);
                    result.setSize(result_value);
                }

                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read an ArrayValue instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return ArrayValue instance
     *
     * @throws IOException unexpected stream error
     */
    private ArrayValue readUploadResponse(
            final InputStream stream, final UUID type) throws IOException {
        // Reads an ArrayValue whose item list is a sequence of framed IndexedString objects;
        // readUploadResponseContract is its untyped entry point.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        ArrayValue result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new ArrayValue();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (ArrayValue) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (ArrayValue) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Defaults: the all-zero UUID, index 0 and null items.
        result = new ArrayValue();
        result.setUuid(UUID.fromString("00000000-0000-0000-0000-000000000000"));
        result.setIndex(0);
        result.setItems((IndexedString[]) null);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Id: tag 0x18 and readUuidValue.
            if (fieldName.equals("6fc14140-ba20-497b-91c7-69e779a6be8b")) {
                if (fieldType != 0x18) {
                    throw new SerializationException("Property type is not valid for Id.");
                }

                final UUID result_value = BinaryReader.readUuidValue(stream);
                result.setUuid(result_value);
                continue;
            }

            // Index: tag 0x8 and readIntValue.
            if (fieldName.equals("7e1014e3-97cd-49ef-9c0c-30f6f8e394c8")) {
                if (fieldType != 0x8) {
                    throw new SerializationException("Property type is not valid for Revision.");
                }

                final Integer result_value = BinaryReader.readIntValue(stream);
                result.setIndex(result_value.intValue());
                continue;
            }

            // Item list: tag 0x1a with element tag 0x1e, so the layout is presence byte, four-byte
            // count, element tag, then count framed objects.
            if (fieldName.equals("2d0c5735-a75e-46fe-8dec-ac2c964a4bc8")) {
                if (fieldType != 0x1a) {
                    throw new SerializationException("Property type is not valid for NullableBinaryDataUploadResults.");
                }

                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Integer byte_array_size = BinaryReader.readUnsigned(stream, 4).intValue();

                    // The element tag must be 0x1e here, not the 0x14 used for raw bytes.
                    if ((byte) stream.read() != 0x1e) {
                        throw new SerializationException(
                                "Property type is not valid for NullableBinaryDataUploadResults.");
                    }

                    if (byte_array_size.intValue() < 0) {
                        throw new SerializationException(
                                "Invalid length for NullableBinaryDataUploadResults.");
                    }

                    // Items are collected in stream order; a count of 0 gives an empty array, and
                    // each element may be null.
                    final List<IndexedString> result_items = new ArrayList<IndexedString>();

                    for (int value_index = 0; value_index < byte_array_size; value_index++) {
                        // Each element reads its own presence and type bytes through
                        // readBinaryUploadResultContract.
                        result_items.add(readBinaryUploadResultContract(stream));
                    }

                    // Converted to an array of exactly the collected size; a count of 2 gives a
                    // two-element array.
                    result.setItems(result_items.toArray(new IndexedString[result_items.size()]));
                }

                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read an IndexedString instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return IndexedString instance
     *
     * @throws IOException unexpected stream error
     */
    private IndexedString readBinaryUploadResult(
            final InputStream stream, final UUID type) throws IOException {
        // Reads an IndexedString, a text and an int index; it is the element reader for ArrayValue
        // items.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        IndexedString result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new IndexedString();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (IndexedString) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (IndexedString) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Defaults: null text and index 0.
        result = new IndexedString();
        result.setText((String) null);
        result.setIndex(0);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Text: tag 0x1 and readString.
            if (fieldName.equals("c0a06677-5be1-4d68-88da-e7acec2baef0")) {
                if (fieldType != 0x1) {
                    throw new SerializationException("Property type is not valid for NullableBinaryFieldName.");
                }

                final String result_value = BinaryReader.readString(stream);
                result.setText(result_value);
                continue;
            }

            // Index: tag 0x8 and readIntValue.
            if (fieldName.equals("8ffbc275-0f60-4cda-ba50-f6ce2ccf3108")) {
                if (fieldType != 0x8) {
                    throw new SerializationException("Property type is not valid for NullableBinaryRevison.");
                }

                final Integer result_value = BinaryReader.readIntValue(stream);
                result.setIndex(result_value.intValue());
                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read an OwnedValue instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return OwnedValue instance
     *
     * @throws IOException unexpected stream error
     */
    private OwnedValue readVirtualPaymentCard(
            final InputStream stream, final UUID type) throws IOException {
        // Reads an OwnedValue, an id, a nested CountedMap and a rank;
        // readVirtualPaymentCardContract is its untyped entry point.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        OwnedValue result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new OwnedValue();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (OwnedValue) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (OwnedValue) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Defaults: the all-zero UUID, a null CountedMap and rank 0.
        result = new OwnedValue();
        result.setUuid(UUID.fromString("00000000-0000-0000-0000-000000000000"));
        result.setCounted((CountedMap) null);
        result.setRank(0);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Id: tag 0x18 and readUuidValue.
            if (fieldName.equals("fdc10b34-ed4f-4c8e-8d30-78f573978084")) {
                if (fieldType != 0x18) {
                    throw new SerializationException("Property type is not valid for Id.");
                }

                final UUID result_value = BinaryReader.readUuidValue(stream);
                result.setUuid(result_value);
                continue;
            }

            // Nested CountedMap: tag 0x1e, then a framed object read by
            // readVersionedFieldsContract.
            if (fieldName.equals("49de99a2-a0eb-4448-a6f2-70b3e3a9fa87")) {
                if (fieldType != 0x1e) {
                    throw new SerializationException("Property type is not valid for VirtualPaymentCardContainer.");
                }

                final CountedMap result_value = readVersionedFieldsContract(stream);
                result.setCounted(result_value);
                continue;
            }

            // Rank: tag 0x8 and readIntValue.
            if (fieldName.equals("5d87bc85-7b72-4625-b160-8b9dace0f4dc")) {
                if (fieldType != 0x8) {
                    throw new SerializationException("Property type is not valid for Revision.");
                }

                final Integer result_value = BinaryReader.readIntValue(stream);
                result.setRank(result_value.intValue());
                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a CountedMap instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return CountedMap instance
     *
     * @throws IOException unexpected stream error
     */
    private CountedMap readVersionedFields(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a CountedMap, an int count and a map of ValueBase entries, in the same shape
        // readFieldsContract reads for IntMapValue.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        CountedMap result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new CountedMap();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (CountedMap) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (CountedMap) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Defaults: count 0 and null entries.
        result = new CountedMap();
        result.setCount(0);
        result.setEntries((Map<String, ValueBase>) null);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Count: tag 0x8 and readIntValue.
            if (fieldName.equals("e41a1f04-314d-4da0-8a36-2f6732466f32")) {
                if (fieldType != 0x8) {
                    throw new SerializationException("Property type is not valid for Version.");
                }

                final Integer result_value = BinaryReader.readIntValue(stream);
                result.setCount(result_value.intValue());
                continue;
            }

            // Entry map: tag 0x1c, presence byte, count, key tag 0x1 and value tag 0x1e.
            if (fieldName.equals("61f8e4e5-9ccf-4c93-aad7-e4e8d8d287c6")) {
                if (fieldType != 0x1c) {
                    throw new SerializationException("Property type is not valid for Fields.");
                }

                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Integer dictionary_count = BinaryReader.readUnsigned(stream, 4).intValue();
                    final byte dictionary_key_type = (byte) stream.read();
                    final byte dictionary_value_type = (byte) stream.read();

                    if (dictionary_key_type != 0x1) {
                            throw new SerializationException(
                                    "Invalid keyType for Data key.");
                    }

                    if (dictionary_value_type != 0x1e) {
                            throw new SerializationException(
                                    "Invalid valueType for Fields.");
                    }

                    final Map<String, ValueBase> data_values =  new HashMap<String, ValueBase>();

                    for (int value_index = 0; value_index < dictionary_count; value_index++) {
                        final String item_0 = BinaryReader.readString(stream);
                        // Each value is a framed ValueBase resolved through
                        // readWalletObjectFieldContract.
                        final ValueBase item_1 = (ValueBase) readWalletObjectFieldContract(stream);
                        data_values.put(item_0, item_1);
                    }

                    result.setEntries(data_values);
                }

                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read an IndexedValue instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return IndexedValue instance
     *
     * @throws IOException unexpected stream error
     */
    private IndexedValue readNavigationItem(
            final InputStream stream, final UUID type) throws IOException {
        // Reads an IndexedValue, an id, a nested TaggedMapValue and a position;
        // readNavigationItemFields is its untyped entry point.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        IndexedValue result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new IndexedValue();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (IndexedValue) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (IndexedValue) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Defaults: the all-zero UUID, a null TaggedMapValue and position 0.
        result = new IndexedValue();
        result.setUuid(UUID.fromString("00000000-0000-0000-0000-000000000000"));
        result.setTagged((TaggedMapValue) null);
        result.setPosition(0);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Id: tag 0x18 and readUuidValue.
            if (fieldName.equals("e4790198-aef0-448c-baa0-66f0bcb85aa0")) {
                if (fieldType != 0x18) {
                    throw new SerializationException("Property type is not valid for Id.");
                }

                final UUID result_value = BinaryReader.readUuidValue(stream);
                result.setUuid(result_value);
                continue;
            }

            // Nested TaggedMapValue: tag 0x1e, then a framed object read by
            // readNavigationItemFields2.
            if (fieldName.equals("eabd8f78-7055-4727-a9d6-d6ab28717f14")) {
                if (fieldType != 0x1e) {
                    throw new SerializationException("Property type is not valid for NavigationItem.");
                }

                final TaggedMapValue result_value = readNavigationItemFields2(stream);
                result.setTagged(result_value);
                continue;
            }

            // Position: tag 0x8 and readIntValue.
            if (fieldName.equals("56d2b580-93c9-4480-87d6-6fe0858ed436")) {
                if (fieldType != 0x8) {
                    throw new SerializationException("Property type is not valid for Revision.");
                }

                final Integer result_value = BinaryReader.readIntValue(stream);
                result.setPosition(result_value.intValue());
                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a TaggedMapValue instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return TaggedMapValue instance
     *
     * @throws IOException unexpected stream error
     */
    private TaggedMapValue readTypedFields(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a TaggedMapValue, a tag string, an int count and a map of ValueBase labels;
        // readNavigationItemFields2 is its untyped entry point.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        TaggedMapValue result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new TaggedMapValue();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (TaggedMapValue) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (TaggedMapValue) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Defaults: null tag, count 0 and null labels.
        result = new TaggedMapValue();
        result.setTag((String) null);
        result.setCount(0);
        result.setLabels((Map<String, ValueBase>) null);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Tag: tag byte 0x1 and readString.
            if (fieldName.equals("f872ec20-543c-4ac9-99e0-4fcb493d4de8")) {
                if (fieldType != 0x1) {
                    throw new SerializationException("Property type is not valid for Type.");
                }

                final String result_value = BinaryReader.readString(stream);
                result.setTag(result_value);
                continue;
            }

            // Count: tag 0x8 and readIntValue.
            if (fieldName.equals("4bc47e73-06cd-4005-8778-1a53eb47b48c")) {
                if (fieldType != 0x8) {
                    throw new SerializationException("Property type is not valid for TypeVersion.");
                }

                final Integer result_value = BinaryReader.readIntValue(stream);
                result.setCount(result_value.intValue());
                continue;
            }

            // Label map: tag 0x1c, presence byte, count, key tag 0x1 and value tag 0x1e.
            if (fieldName.equals("730aaef9-8801-4c20-aca6-e8175e0c2c69")) {
                if (fieldType != 0x1c) {
                    throw new SerializationException("Property type is not valid for Fields.");
                }

                final int null_or_not = (byte) stream.read();

                if (null_or_not != 0) {
                    final Integer dictionary_count = BinaryReader.readUnsigned(stream, 4).intValue();
                    final byte dictionary_key_type = (byte) stream.read();
                    final byte dictionary_value_type = (byte) stream.read();

                    if (dictionary_key_type != 0x1) {
                            throw new SerializationException(
                                    "Invalid keyType for Data key.");
                    }

                    if (dictionary_value_type != 0x1e) {
                            throw new SerializationException(
                                    "Invalid valueType for Fields.");
                    }

                    final Map<String, ValueBase> data_values =  new HashMap<String, ValueBase>();

                    for (int value_index = 0; value_index < dictionary_count; value_index++) {
                        final String item_0 = BinaryReader.readString(stream);
                        // Each label value is a framed ValueBase; a repeated key keeps the last
                        // value.
                        final ValueBase item_1 = (ValueBase) readWalletObjectFieldContract(stream);
                        data_values.put(item_0, item_1);
                    }

                    result.setLabels(data_values);
                }

                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    /**
     * Read a NestedValue instance from the given stream.
     *
     * @param stream binary stream
     * @param type optional binary stream data type
     *
     * @return return NestedValue instance
     *
     * @throws IOException unexpected stream error
     */
    private NestedValue readNavigationGroup(
            final InputStream stream, final UUID type) throws IOException {
        // Reads a NestedValue, an id, a nested IntMapValue and a version;
        // readNavigationGroupFields is its untyped entry point.
        if (stream == null) {
            throw new NullPointerException("Binary stream is null");
        }

        NestedValue result = null;

        if (type == null) {
            int null_or_not = (byte) stream.read();

            if (null_or_not == 0) {
                return null;
            }

            final int type_or_not = (byte) stream.read();

            if (type_or_not == 0) {
                result = new NestedValue();
            } else {
                final UUID data_contract_type = BinaryReader.readUuid(stream);
                final Class<?> data_contract_class =
                    TypeRegistry.getClassForId(data_contract_type);

                if (data_contract_class == null) {
                    throw new SerializationException(
                            "Unknown data contract");
                }

                try {
                    final Object instance = data_contract_class.newInstance();
                    result = (NestedValue) instance;
                } catch (final InstantiationException e) {
                    throw new SerializationException(
                            "Cannot create instance.");
                } catch (final IllegalAccessException e) {
                    throw new SerializationException(
                            "Insufficient access rights to create new exception instance.");
                }
            }
        } else {
            final Class<?> data_contract_class = TypeRegistry.getClassForId(type);

            if (data_contract_class == null) {
                throw new SerializationException(
                        "Unknown data contract");
            }

            try {
                final Object instance = data_contract_class.newInstance();
                result = (NestedValue) instance;
            } catch (final InstantiationException e) {
                throw new SerializationException(
                        "Cannot create instance.");
            } catch (final IllegalAccessException e) {
                throw new SerializationException(
                        "Insufficient access rights to create new exception instance.");
            }
        }

        // Defaults: the all-zero UUID, a null payload and version 0.
        result = new NestedValue();
        result.setUuid(UUID.fromString("00000000-0000-0000-0000-000000000000"));
        result.setPayload((IntMapValue) null);
        result.setVersion(0);

        final Long field_count = BinaryReader.readUnsigned(stream, 2).longValue();

        // read all available fields
        for (int field_index = 0; field_index < field_count.intValue(); field_index++) {
            final UUID fieldId = BinaryReader.readUuid(stream);
            final byte fieldType = (byte) stream.read();
            final String fieldName = fieldId.toString();

            // Id: tag 0x18 and readUuidValue.
            if (fieldName.equals("eb8bc824-00d5-4e06-93c0-faf504a06056")) {
                if (fieldType != 0x18) {
                    throw new SerializationException("Property type is not valid for Id.");
                }

                final UUID result_value = BinaryReader.readUuidValue(stream);
                result.setUuid(result_value);
                continue;
            }

            // Payload: tag 0x1e, then a framed IntMapValue read by readFieldsContractObject.
            if (fieldName.equals("9268c582-6cec-47eb-b185-5a2a388e5fc5")) {
                if (fieldType != 0x1e) {
                    throw new SerializationException("Property type is not valid for NavigationGroup.");
                }

                final IntMapValue result_value = readFieldsContractObject(stream);
                result.setPayload(result_value);
                continue;
            }

            // Version: tag 0x8 and readIntValue.
            if (fieldName.equals("46bfc10e-032f-4278-bae1-62182fe23fd8")) {
                if (fieldType != 0x8) {
                    throw new SerializationException("Property type is not valid for Revision.");
                }

                final Integer result_value = BinaryReader.readIntValue(stream);
                result.setVersion(result_value.intValue());
                continue;
            }

            BinaryReader.readTypedValue(fieldType, stream);
        }

        return result;
    }

    // methods for deserialization
    /**
     * Read the given binary stream as an IndexedId instance.
     *
     * @param stream binary stream
     *
     * @return return IndexedId instance
     *
     * @throws IOException unexpected stream error
     */
    public IndexedId readOperationResult(
            final InputStream stream) throws IOException {
        // Passes a null type, so the presence and type bytes are read first; returns null when the
        // presence byte is 0.
        return readItemStatus(stream, null);
    }

    // methods for serialization
    /**
     * Write the serialization of the given LabeledMap.
     *
     * @param stream binary stream
     * @param value instance of the LabeledMap to write
     *
     * @throws IOException unexpected stream error
     */
    public void write(final OutputStream stream, final LabeledMap value) throws IOException {
        // Framing shared by the write methods: presence byte, type byte, then either the body or a
        // contract id. A null stream is rejected before anything is written.
        if (stream == null) {
            throw new NullPointerException("Byte array output stream must not be null");
        }

        // Null becomes a single 0 byte, which the readers turn back into null.
        if (value == null) {
            stream.write(0x0);
        } else {
            stream.write(0x1);

            // Exact-class check: only a plain LabeledMap gets type byte 0 followed by count and
            // fields.
            if (value.getClass() == LabeledMap.class) {
                stream.write(0x0);
                writeBody(stream, value);
            } else {
                // A subclass gets type byte 1 and its contract id from the ServiceName annotation.
                stream.write(0x1);
                final ServiceName contractId = value.getClass()
                        .getAnnotation(ServiceName.class);

                // A subclass without ServiceName throws here after the presence and type bytes
                // were already written, so those two bytes stay on the stream.
                if (contractId == null) {
                    throw new NullPointerException("Type has no DataContractId.");
                }

                // The annotation string is parsed into a UUID and written with writeGuid.
                BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(contractId.value()));
            }
        }
    }

    /**
     * Write the serialization of the given ValueBase.
     *
     * @param stream binary stream
     * @param value instance of the ValueBase to write
     *
     * @throws IOException unexpected stream error
     */
    public void write(final OutputStream stream, final ValueBase value) throws IOException {
        // Writes a ValueBase with framing; map values in LabeledMap go through this method.
        if (stream == null) {
            throw new NullPointerException("Byte array output stream must not be null");
        }

        if (value == null) {
            // Null becomes a single 0 byte.
            stream.write(0x0);
        } else {
            stream.write(0x1);

            // An exact ValueBase has no fields, so only the two framing bytes are written, and
            // readWalletObjectField returns null for that pair.
            if (value.getClass() == ValueBase.class) {
                stream.write(0x0);
            } else {
                // Subtypes always carry a contract id, which readWalletObjectField uses to pick
                // the typed reader.
                stream.write(0x1);
                final ServiceName contractId = value.getClass()
                        .getAnnotation(ServiceName.class);

                if (contractId == null) {
                    throw new NullPointerException("Type has no DataContractId.");
                }

                BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(contractId.value()));

                // Dispatch on exact runtime class to the matching writeValue, which writes the
                // field count and the fields. These ten tests mirror the instanceof branches in
                // readWalletObjectField, and at most one of them can match.
                if (value.getClass() == GroupValue.class) {
                        writeValue(stream, (GroupValue) value);
                }

                if (value.getClass() == BooleanValue.class) {
                        writeValue(stream, (BooleanValue) value);
                }

                if (value.getClass() == LongValue.class) {
                        writeValue(stream, (LongValue) value);
                }

                if (value.getClass() == FlagValue.class) {
                        writeValue(stream, (FlagValue) value);
                }

                if (value.getClass() == DoubleValue.class) {
                        writeValue(stream, (DoubleValue) value);
                }

                if (value.getClass() == StringValue.class) {
                        writeValue(stream, (StringValue) value);
                }

                if (value.getClass() == ObjectValue.class) {
                        writeValue(stream, (ObjectValue) value);
                }

                if (value.getClass() == BinaryValue.class) {
                        writeValue(stream, (BinaryValue) value);
                }

                if (value.getClass() == NullableLong.class) {
                        writeValue(stream, (NullableLong) value);
                }

                if (value.getClass() == NullableDouble.class) {
                        writeValue(stream, (NullableDouble) value);
                }
            }
        }
    }

    /**
     * Write the serialization of the given Attachment.
     *
     * @param stream binary stream
     * @param value instance of the Attachment to write
     *
     * @throws IOException unexpected stream error
     */
    public void write(final OutputStream stream, final Attachment value) throws IOException {
        // Same framing as write(LabeledMap), for an Attachment.
        if (stream == null) {
            throw new NullPointerException("Byte array output stream must not be null");
        }

        if (value == null) {
            stream.write(0x0);
        } else {
            stream.write(0x1);

            // An exact Attachment gets type byte 0, its count and up to three fields.
            if (value.getClass() == Attachment.class) {
                stream.write(0x0);
                writeBody(stream, value);
            } else {
                stream.write(0x1);
                final ServiceName contractId = value.getClass()
                        .getAnnotation(ServiceName.class);

                if (contractId == null) {
                    throw new NullPointerException("Type has no DataContractId.");
                }

                BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(contractId.value()));
            }
        }
    }

    /**
     * Write the serialization of the given EmptyRecord.
     *
     * @param stream binary stream
     * @param value instance of the EmptyRecord to write
     *
     * @throws IOException unexpected stream error
     */
    public void write(final OutputStream stream, final EmptyRecord value) throws IOException {
        // Same framing, for an EmptyRecord.
        if (stream == null) {
            throw new NullPointerException("Byte array output stream must not be null");
        }

        if (value == null) {
            stream.write(0x0);
        } else {
            stream.write(0x1);

            // An exact EmptyRecord yields 0x1, 0x0 and a zero count.
            if (value.getClass() == EmptyRecord.class) {
                stream.write(0x0);
                writeBody(stream, value);
            } else {
                stream.write(0x1);
                final ServiceName contractId = value.getClass()
                        .getAnnotation(ServiceName.class);

                if (contractId == null) {
                    throw new NullPointerException("Type has no DataContractId.");
                }

                BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(contractId.value()));
            }
        }
    }

    /**
     * Write the serialization of the given RoutedRecord.
     *
     * @param stream binary stream
     * @param value instance of the RoutedRecord to write
     *
     * @throws IOException unexpected stream error
     */
    public void write(final OutputStream stream, final RoutedRecord value) throws IOException {
        // Same framing, for a RoutedRecord; writeBody(GroupValue) uses it for its nested record.
        if (stream == null) {
            throw new NullPointerException("Byte array output stream must not be null");
        }

        if (value == null) {
            stream.write(0x0);
        } else {
            stream.write(0x1);

            // An exact RoutedRecord is written with type byte 0 and its body.
            if (value.getClass() == RoutedRecord.class) {
                stream.write(0x0);
                writeBody(stream, value);
            } else {
                stream.write(0x1);
                final ServiceName contractId = value.getClass()
                        .getAnnotation(ServiceName.class);

                if (contractId == null) {
                    throw new NullPointerException("Type has no DataContractId.");
                }

                BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(contractId.value()));
            }
        }
    }

    /**
     * Write the serialization of the given KeyedMap.
     *
     * @param stream binary stream
     * @param value instance of the KeyedMap to write
     *
     * @throws IOException unexpected stream error
     */
    public void write(final OutputStream stream, final KeyedMap value) throws IOException {
        // Same framing, for a KeyedMap; writeBody(ObjectValue) uses it for its nested map.
        if (stream == null) {
            throw new NullPointerException("Byte array output stream must not be null");
        }

        if (value == null) {
            stream.write(0x0);
        } else {
            stream.write(0x1);

            // An exact KeyedMap is written with type byte 0 and its body.
            if (value.getClass() == KeyedMap.class) {
                stream.write(0x0);
                writeBody(stream, value);
            } else {
                stream.write(0x1);
                final ServiceName contractId = value.getClass()
                        .getAnnotation(ServiceName.class);

                if (contractId == null) {
                    throw new NullPointerException("Type has no DataContractId.");
                }

                BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(contractId.value()));
            }
        }
    }

    /**
     * Write the serialization of the given Counter.
     *
     * @param stream binary stream
     * @param value instance of the Counter to write
     *
     * @throws IOException unexpected stream error
     */
    public void write(final OutputStream stream, final Counter value) throws IOException {
        // Same framing, for a Counter; RoutedRecord's route and map values go through it.
        if (stream == null) {
            throw new NullPointerException("Byte array output stream must not be null");
        }

        if (value == null) {
            stream.write(0x0);
        } else {
            stream.write(0x1);

            // An exact Counter is written with type byte 0 and its body.
            if (value.getClass() == Counter.class) {
                stream.write(0x0);
                writeBody(stream, value);
            } else {
                stream.write(0x1);
                final ServiceName contractId = value.getClass()
                        .getAnnotation(ServiceName.class);

                if (contractId == null) {
                    throw new NullPointerException("Type has no DataContractId.");
                }

                BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(contractId.value()));
            }
        }
    }

    /**
     * Write the serialization of the given BaseRecord.
     *
     * @param stream binary stream
     * @param value instance of the BaseRecord to write
     *
     * @throws IOException unexpected stream error
     */
    public void write(final OutputStream stream, final BaseRecord value) throws IOException {
        // Same framing, for a BaseRecord and its subtypes.
        if (stream == null) {
            throw new NullPointerException("Byte array output stream must not be null");
        }

        if (value == null) {
            stream.write(0x0);
        } else {
            stream.write(0x1);

            // An exact BaseRecord has no fields, so only the two framing bytes are written.
            if (value.getClass() == BaseRecord.class) {
                stream.write(0x0);
            } else {
                stream.write(0x1);
                final ServiceName contractId = value.getClass()
                        .getAnnotation(ServiceName.class);

                if (contractId == null) {
                    throw new NullPointerException("Type has no DataContractId.");
                }

                BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(contractId.value()));

                // Subtypes are matched by exact class; Tag and BinaryPayload get their count and
                // fields after the contract id.
                if (value.getClass() == Tag.class) {
                        writeValue(stream, (Tag) value);
                }

                if (value.getClass() == BinaryPayload.class) {
                        writeValue(stream, (BinaryPayload) value);
                }
            }
        }
    }

    /**
     * Write the serialization of the given Session2.
     *
     * @param stream binary stream
     * @param value instance of the Session2 to write
     *
     * @throws IOException unexpected stream error
     */
    public void write(final OutputStream stream, final Session2 value) throws IOException {
        // Same framing, for a Session2.
        if (stream == null) {
            throw new NullPointerException("Byte array output stream must not be null");
        }

        if (value == null) {
            stream.write(0x0);
        } else {
            stream.write(0x1);

            // An exact Session2 is written with type byte 0, its count and up to three fields.
            if (value.getClass() == Session2.class) {
                stream.write(0x0);
                writeBody(stream, value);
            } else {
                stream.write(0x1);
                final ServiceName contractId = value.getClass()
                        .getAnnotation(ServiceName.class);

                if (contractId == null) {
                    throw new NullPointerException("Type has no DataContractId.");
                }

                BinaryWriter.writeGuid(stream, BinaryWriter.parseUuid(contractId.value()));
            }
        }
    }

    // read entry points

    public DatedValue readNavigationGroupContract(
            final InputStream stream) throws IOException {
        // Untyped entry point for DatedValue; a zero presence byte gives null.
        return readWalletItemContract(stream, null);
    }

    /**
     * One-argument overload used for DatedValue's nested LabeledMap; it reads the framing before
     * the fields.
     */
    public LabeledMap readWalletItem(
            final InputStream stream) throws IOException {
        return readWalletItem(stream, null);
    }

    public ValueBase readWalletObjectFieldContract(
            final InputStream stream) throws IOException {
        // Entry point for every ValueBase map value; dispatches on the contract id read from the
        // stream.
        return readWalletObjectField(stream, null);
    }

    public RoutedRecord readBinaryFieldContract(
            final InputStream stream) throws IOException {
        // Entry point for RoutedRecord, used by readLocalizedBinaryField.
        return readLocalizedStringField(stream, null);
    }

    public Counter readTypedFieldsContract(
            final InputStream stream) throws IOException {
        // Entry point for Counter, used for ExtendedTransaction's amount and for RoutedRecord's
        // route and map values.
        return readNullableBinary(stream, null);
    }

    public KeyedMap readLocalizedStringContract(
            final InputStream stream) throws IOException {
        // Entry point for KeyedMap, used by readPasswordPolicy and readLocalizedNullableBinary.
        return readLocalizedString(stream, null);
    }

    public Chunk readNavigationItemContract(
            final InputStream stream) throws IOException {
        // Entry point for Chunk; reads the framing before the fields.
        return readNullableBinaryHolder(stream, null);
    }

    public ArrayValue readUploadResponseContract(
            final InputStream stream) throws IOException {
        // Entry point for ArrayValue; reads the framing before the fields.
        return readUploadResponse(stream, null);
    }

    public IndexedString readBinaryUploadResultContract(
            final InputStream stream) throws IOException {
        // Entry point for IndexedString, called once per ArrayValue item.
        return readBinaryUploadResult(stream, null);
    }

    public OwnedValue readVirtualPaymentCardContract(
            final InputStream stream) throws IOException {
        // Entry point for OwnedValue; reads the framing before the fields.
        return readVirtualPaymentCard(stream, null);
    }

    public CountedMap readVersionedFieldsContract(
            final InputStream stream) throws IOException {
        // Entry point for CountedMap, used by readVirtualPaymentCard.
        return readVersionedFields(stream, null);
    }

    public IndexedValue readNavigationItemFields(
            final InputStream stream) throws IOException {
        // Entry point for IndexedValue; reads the framing before the fields.
        return readNavigationItem(stream, null);
    }

    public TaggedMapValue readNavigationItemFields2(
            final InputStream stream) throws IOException {
        // Entry point for TaggedMapValue, used by readNavigationItem.
        return readTypedFields(stream, null);
    }

    public NestedValue readNavigationGroupFields(
            final InputStream stream) throws IOException {
        // Entry point for NestedValue; reads the framing before the fields.
        return readNavigationGroup(stream, null);
    }

    public IntMapValue readFieldsContractObject(
            final InputStream stream) throws IOException {
        // Entry point for IntMapValue, used by readNavigationGroup.
        return readFieldsContract(stream, null);
    }

    public ExtendedTransaction readUserContractObject(
            final InputStream stream) throws IOException {
        // Entry point for ExtendedTransaction; reads the framing before the fields.
        return readUserContract(stream, null);
    }

    public Reference readClientInstanceContract(
            final InputStream stream) throws IOException {
        // Entry point for Reference; reads the framing before the fields.
        return readClientInstance(stream, null);
    }

    public Summary readPasswordPolicyContract(
            final InputStream stream) throws IOException {
        // Entry point for Summary; reads the framing before the fields.
        return readPasswordPolicy(stream, null);
    }

    public ImageData readBinaryContentContract(
            final InputStream stream) throws IOException {
        // Entry point for ImageData; reads the framing before the fields.
        return readBinaryContent(stream, null);
    }
}
