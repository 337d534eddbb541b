/*
 * Decodes and encodes tagged values by dispatching on the tag in read and write, which recurse for
 * array elements, dictionary keys and values, and object fields, so nesting can go to any depth.
 * readGuid and writeGuid reverse the first four bytes and each of the next two byte pairs, and
 * keep the last eight bytes in order. A tag that neither switch handles ends with an IOException.
 */
package stubserver.wallet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The binary format of the wallet server (part of the wallet server replacement, see
 * WalletServer): big-endian values behind one-byte type tags, GUIDs in the .NET byte order, and
 * objects as a presence byte, a typed flag (with the type GUID when set), a field count and one
 * (field GUID, tag, value) entry per field. Values are kept generic, so an object that a client
 * sends can be stored and sent back unchanged.
 */
final class Wire {

    static final int STRING = 1;
    static final int INT = 8;
    static final int NULLABLE_INT = 9;
    static final int LONG = 16;
    static final int NULLABLE_LONG = 17;
    static final int BYTE = 20;
    static final int NULLABLE_BYTE = 21;
    static final int GUID = 24;
    static final int ARRAY = 26;
    static final int DICTIONARY = 28;
    static final int OBJECT = 30;

    private Wire() {
    }

    /** An object: its type GUID (null for the declared type) and its fields in order. */
    static final class Obj {
        final UUID type;
        final Map<UUID, Field> fields = new LinkedHashMap<UUID, Field>();

        Obj(UUID type) {
            this.type = type;
        }

        Obj(String type) {
            this(UUID.fromString(type));
        }

        Obj() {
            this((UUID) null);
        }

        Obj put(String id, int tag, Object value) {
            fields.put(UUID.fromString(id), new Field(tag, value));
            return this;
        }

        Object get(String id) {
            Field field = fields.get(UUID.fromString(id));
            return field == null ? null : field.value;
        }
    }

    static final class Field {
        final int tag;
        final Object value;

        Field(int tag, Object value) {
            this.tag = tag;
            this.value = value;
        }
    }

    /** An array of any element type but bytes (a byte array is kept as byte[]). */
    static final class Arr {
        final int elementTag;
        final List<Object> items;

        Arr(int elementTag, List<Object> items) {
            this.elementTag = elementTag;
            this.items = items;
        }
    }

    static final class Dict {
        final int keyTag;
        final int valueTag;
        final Map<Object, Object> entries;

        Dict(int keyTag, int valueTag, Map<Object, Object> entries) {
            this.keyTag = keyTag;
            this.valueTag = valueTag;
            this.entries = entries;
        }
    }

    static UUID readGuid(DataInputStream in) throws IOException {
        byte[] b = new byte[16];
        in.readFully(b);
        ByteBuffer ordered = ByteBuffer.wrap(new byte[] { b[3], b[2], b[1], b[0], b[5], b[4], b[7], b[6],
                b[8], b[9], b[10], b[11], b[12], b[13], b[14], b[15] });
        return new UUID(ordered.getLong(), ordered.getLong());
    }

    static void writeGuid(DataOutputStream out, UUID value) throws IOException {
        byte[] a = ByteBuffer.allocate(16).putLong(value.getMostSignificantBits())
                .putLong(value.getLeastSignificantBits()).array();
        out.write(new byte[] { a[3], a[2], a[1], a[0], a[5], a[4], a[7], a[6] });
        out.write(a, 8, 8);
    }

    static Object read(DataInputStream in, int tag) throws IOException {
        switch (tag) {
            case STRING:
                if (in.readByte() == 0) {
                    return null;
                }
                byte[] text = new byte[in.readInt()];
                in.readFully(text);
                return new String(text, StandardCharsets.UTF_8);
            case INT:
                return in.readInt();
            case NULLABLE_INT:
                return in.readByte() == 0 ? null : (Object) in.readInt();
            case LONG:
                return in.readLong();
            case NULLABLE_LONG:
                return in.readByte() == 0 ? null : (Object) in.readLong();
            case BYTE:
                return in.readUnsignedByte();
            case NULLABLE_BYTE:
                return in.readByte() == 0 ? null : (Object) in.readUnsignedByte();
            case GUID:
                return readGuid(in);
            case ARRAY: {
                if (in.readByte() == 0) {
                    return null;
                }
                int count = in.readInt();
                int elementTag = in.readUnsignedByte();
                if (elementTag == BYTE) {
                    byte[] bytes = new byte[count];
                    in.readFully(bytes);
                    return bytes;
                }
                List<Object> items = new ArrayList<Object>();
                for (int i = 0; i < count; i++) {
                    items.add(read(in, elementTag));
                }
                return new Arr(elementTag, items);
            }
            case DICTIONARY: {
                if (in.readByte() == 0) {
                    return null;
                }
                int count = in.readInt();
                Dict dict = new Dict(in.readUnsignedByte(), in.readUnsignedByte(), new LinkedHashMap<Object, Object>());
                for (int i = 0; i < count; i++) {
                    Object key = read(in, dict.keyTag);
                    dict.entries.put(key, read(in, dict.valueTag));
                }
                return dict;
            }
            case OBJECT: {
                if (in.readByte() == 0) {
                    return null;
                }
                Obj obj = new Obj(in.readByte() != 0 ? readGuid(in) : null);
                int count = in.readUnsignedShort();
                for (int i = 0; i < count; i++) {
                    UUID id = readGuid(in);
                    int fieldTag = in.readUnsignedByte();
                    obj.fields.put(id, new Field(fieldTag, read(in, fieldTag)));
                }
                return obj;
            }
            default:
                throw new IOException("Unsupported type tag " + tag);
        }
    }

    static void write(DataOutputStream out, int tag, Object value) throws IOException {
        switch (tag) {
            case STRING:
                if (value == null) {
                    out.writeByte(0);
                } else {
                    byte[] text = ((String) value).getBytes(StandardCharsets.UTF_8);
                    out.writeByte(1);
                    out.writeInt(text.length);
                    out.write(text);
                }
                return;
            case INT:
                out.writeInt((Integer) value);
                return;
            case NULLABLE_INT:
                writePresence(out, value);
                if (value != null) {
                    out.writeInt((Integer) value);
                }
                return;
            case LONG:
                out.writeLong((Long) value);
                return;
            case NULLABLE_LONG:
                writePresence(out, value);
                if (value != null) {
                    out.writeLong((Long) value);
                }
                return;
            case BYTE:
                out.writeByte((Integer) value);
                return;
            case NULLABLE_BYTE:
                writePresence(out, value);
                if (value != null) {
                    out.writeByte((Integer) value);
                }
                return;
            case GUID:
                writeGuid(out, (UUID) value);
                return;
            case ARRAY:
                writePresence(out, value);
                if (value instanceof byte[]) {
                    byte[] bytes = (byte[]) value;
                    out.writeInt(bytes.length);
                    out.writeByte(BYTE);
                    out.write(bytes);
                } else if (value != null) {
                    Arr arr = (Arr) value;
                    out.writeInt(arr.items.size());
                    out.writeByte(arr.elementTag);
                    for (Object item : arr.items) {
                        write(out, arr.elementTag, item);
                    }
                }
                return;
            case DICTIONARY:
                writePresence(out, value);
                if (value != null) {
                    Dict dict = (Dict) value;
                    out.writeInt(dict.entries.size());
                    out.writeByte(dict.keyTag);
                    out.writeByte(dict.valueTag);
                    for (Map.Entry<Object, Object> entry : dict.entries.entrySet()) {
                        write(out, dict.keyTag, entry.getKey());
                        write(out, dict.valueTag, entry.getValue());
                    }
                }
                return;
            case OBJECT:
                writePresence(out, value);
                if (value != null) {
                    Obj obj = (Obj) value;
                    out.writeByte(obj.type == null ? 0 : 1);
                    if (obj.type != null) {
                        writeGuid(out, obj.type);
                    }
                    out.writeShort(obj.fields.size());
                    for (Map.Entry<UUID, Field> field : obj.fields.entrySet()) {
                        writeGuid(out, field.getKey());
                        out.writeByte(field.getValue().tag);
                        write(out, field.getValue().tag, field.getValue().value);
                    }
                }
                return;
            default:
                throw new IOException("Unsupported type tag " + tag);
        }
    }

    private static void writePresence(DataOutputStream out, Object value) throws IOException {
        out.writeByte(value == null ? 0 : 1);
    }
}
