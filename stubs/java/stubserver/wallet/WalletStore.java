package stubserver.wallet;

import stubserver.wallet.Wire.Arr;
import stubserver.wallet.Wire.Dict;
import stubserver.wallet.Wire.Obj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * What the wallet server replacement holds (see WalletServer): client instances, users with their
 * profile and login tokens, each user's wallet items and virtual payment card containers with
 * their binary resources, the open upload transactions, and the navigation items and groups that
 * all clients share. Each operation answers from this state; a refusal is a Fault with the error
 * code that the client acts on.
 */
final class WalletStore {

    /** A refusal with the error code that the client reads from the fault. */
    static final class Fault extends Exception {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // Error codes; the client reads a low byte of 35 as invalid credentials.
    static final int INVALID_CREDENTIALS = 0x05010023;
    static final int ITEM_MISSING = 84017173;
    static final int ITEM_OUTDATED = 84017169;
    static final int DELETE_MISSING = 84410389;
    static final int DELETE_OUTDATED = 84410385;
    static final int INVALID_DATA = 84082709;
    static final int INVALID_TRANSACTION = 84082710;
    static final int COMMIT_OUTDATED = 84082705;
    static final int RESOURCE_TOO_BIG = 84148237;
    static final int INVALID_RESOURCE = 84148239;
    static final int ACTION_FAILED = 0x05090001;

    // Security context
    private static final String SESSION_INSTANCE = "cea7cbb3-0b52-4f4d-bbff-8fdd597b7784";
    private static final String SESSION_USER = "ec5374bb-fbbf-47a8-b623-9446035ef8b9";
    private static final String SESSION_SECRET = "cd356b64-1989-4244-b646-12ff199751e3";
    // Wallet item (also the labeled object of an upload)
    private static final String ITEM_TYPE = "6354ecf2-f37e-4a0e-9693-81b4c999b155";
    private static final String ITEM_TYPE_VERSION = "d17e4649-81c1-4d84-ba66-1d0eaba00315";
    private static final String ITEM_FIELDS = "9c58a2a6-8a09-4523-b3bc-368406f44680";
    // Field values
    private static final String STRING_VALUE = "d236f072-3a49-4ca7-b8bd-d2e4feba5812";
    private static final String STRING_VALUE_TEXT = "6e7878f8-9fbf-4215-950a-9bc37e1a6c4c";
    private static final String BINARY_FIELD = "4ba0bafb-9640-4ac2-bb74-afe45fcbca7c";
    private static final String BINARY_FIELD_VALUE = "e84615f2-9bc9-4921-a146-edfd71c74be5";
    private static final String LOCALIZED_DEFAULT = "ed78b3e2-1229-4373-93c3-adfc20777dc6";
    private static final String LOCALIZED_VALUES = "8bafdb90-4497-4bfe-9111-1d39be908da9";
    private static final String BINARY_REVISION = "18b9a96b-ad8a-4b93-9a2c-4c5ec2f619ff";
    private static final String BINARY_LENGTH = "7b1d6549-0476-41b5-92af-c093da791540";

    static final class Instance {
        final UUID id = UUID.randomUUID();
        final String secret = UUID.randomUUID().toString();
        List<String> device;
        String pushToken;
    }

    static final class User {
        final UUID id = UUID.randomUUID();
        final String name;
        String password;
        String firstName;
        String lastName;
        String street;
        String zipCode;
        String city;
        String countryCode;
        String email;
        Long dateOfBirth;
        Boolean female;
        byte[] image;
        int imageRevision;
        final Map<UUID, Entry> items = new LinkedHashMap<UUID, Entry>();
        final Map<UUID, Entry> containers = new LinkedHashMap<UUID, Entry>();

        User(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    /** A wallet item, container, navigation item or group: its fields and binary resources. */
    static final class Entry {
        final UUID id;
        String type;
        int typeVersion;
        Map<Object, Object> fields = new LinkedHashMap<Object, Object>();
        int revision;
        long modified;
        final Map<String, Resource> resources = new HashMap<String, Resource>();

        Entry(UUID id) {
            this.id = id;
        }
    }

    static final class Resource {
        final byte[] data;
        final int revision;

        Resource(byte[] data, int revision) {
            this.data = data;
            this.revision = revision;
        }
    }

    static final class Transaction {
        final UUID id = UUID.randomUUID();
        final User user;
        final UUID itemId;
        final int revision;
        Obj item;
        final Map<String, ByteArrayOutputStream> uploads = new LinkedHashMap<String, ByteArrayOutputStream>();
        final Set<String> deletions = new HashSet<String>();

        Transaction(User user, UUID itemId, int revision, Obj item) {
            this.user = user;
            this.itemId = itemId;
            this.revision = revision;
            this.item = item;
        }
    }

    private final Map<UUID, Instance> instances = new HashMap<UUID, Instance>();
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, User> tokens = new HashMap<String, User>();
    private final Map<String, User> profileKeys = new HashMap<String, User>();
    private final Map<UUID, Transaction> transactions = new HashMap<UUID, Transaction>();
    final Map<UUID, Entry> navigationItems = new LinkedHashMap<UUID, Entry>();
    final Map<UUID, Entry> navigationGroups = new LinkedHashMap<UUID, Entry>();

    // System settings: resource size limits per field, null for none.
    Integer imageSizeLimit = 1024 * 1024;
    Integer backSideImageSizeLimit = 1024 * 1024;
    Integer checkListDataSizeLimit = 256 * 1024;
    String passwordRule = "At least 8 characters.";
    String userNameRule = "Letters, digits, dots and dashes.";

    synchronized void addUser(String name, String password) {
        users.put(name, new User(name, password));
    }

    synchronized User user(String name) {
        return users.get(name);
    }

    /** Adds or replaces shared or per-user content made of text fields, as a new revision. */
    synchronized Entry putEntry(Map<UUID, Entry> collection, UUID id, String type, int typeVersion,
            Map<String, String> texts) {
        Entry old = collection.get(id);
        Entry entry = new Entry(id);
        entry.type = type;
        entry.typeVersion = typeVersion;
        entry.revision = old == null ? 1 : old.revision + 1;
        entry.modified = System.currentTimeMillis();
        for (Map.Entry<String, String> text : texts.entrySet()) {
            entry.fields.put(text.getKey(), new Obj(STRING_VALUE).put(STRING_VALUE_TEXT, Wire.STRING, text.getValue()));
        }
        collection.put(id, entry);
        return entry;
    }

    /**
     * Adds or replaces a wallet item of a user as a new revision, which the user's next sync brings
     * down: each field of the kind of its value (see fieldValue), each resource a binary field whose
     * data (none for null) clients fetch by its name.
     */
    synchronized void putWalletItem(String userName, UUID id, String type, int typeVersion, Map<String, ?> fields,
            Map<String, byte[]> resources) {
        Entry entry = putEntry(users.get(userName).items, id, type, typeVersion, new HashMap<String, String>());
        for (Map.Entry<String, ?> field : fields.entrySet()) {
            entry.fields.put(field.getKey(), fieldValue(field.getValue()));
        }
        for (Map.Entry<String, byte[]> resource : resources.entrySet()) {
            byte[] data = resource.getValue();
            entry.fields.put(resource.getKey(), binaryField(entry.revision, data == null ? null : data.length));
            if (data != null) {
                entry.resources.put(resourceKey(resource.getKey(), null), new Resource(data, entry.revision));
            }
        }
    }

    /**
     * A String is a text, a String[] a localized text, a Number a number, a Boolean a flag, a Long[] or
     * Boolean[] of one element (null for none) a nullable number or flag, a byte[] a binary value.
     */
    static Obj fieldValue(Object value) {
        if (value instanceof String[]) {
            return localizedText((String[]) value);
        } else if (value instanceof Boolean) {
            return new Obj("a499068a-3df3-4f67-9f84-5b1481b33717")
                    .put("083a8148-7b09-4ea3-8f95-95c93c9a5efd", Wire.BYTE, (Boolean) value ? 1 : 0);
        } else if (value instanceof Boolean[]) {
            Boolean flag = ((Boolean[]) value)[0];
            return new Obj("26f57a42-74a4-4288-95fc-bfed8d168be2")
                    .put("fb5d7502-9904-4657-910b-9af55b5d07de", Wire.NULLABLE_BYTE, flag == null ? null : (Object) (flag ? 1 : 0));
        } else if (value instanceof Long[]) {
            return new Obj("dc44672d-7346-47ee-8b69-a26001c2a0aa")
                    .put("52c09a05-26c1-40b7-ab1e-abc9540f2aae", Wire.NULLABLE_LONG, ((Long[]) value)[0]);
        } else if (value instanceof Number) {
            return new Obj("dbd3001d-21d5-4944-bae2-f4269becd529")
                    .put("2ba6f076-5e41-4bdc-95c2-6ca712f6553d", Wire.LONG, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            return new Obj("851fe2a2-9e5b-4324-941c-2f5ec4738930").put("60c1997e-af7c-463b-9d27-88a69bf5b099", Wire.ARRAY, value);
        }
        return new Obj(STRING_VALUE).put(STRING_VALUE_TEXT, Wire.STRING, (String) value);
    }

    // ---------------------------------------------------------------- sessions

    synchronized Instance instance(Obj session) throws Fault {
        UUID id = session == null ? null : (UUID) session.get(SESSION_INSTANCE);
        Instance instance = id == null ? null : instances.get(id);
        if (instance == null || !instance.secret.equals(session.get(SESSION_SECRET))) {
            throw new Fault(INVALID_CREDENTIALS, "Unknown client instance");
        }
        return instance;
    }

    synchronized User user(Obj session) throws Fault {
        instance(session);
        String token = (String) session.get(SESSION_USER);
        User user = token == null ? null : tokens.get(token);
        if (user == null) {
            throw new Fault(INVALID_CREDENTIALS, "Not logged in");
        }
        return user;
    }

    synchronized Obj registerClientInstance(List<String> device, Obj deviceMetadata) {
        Instance instance = new Instance();
        instance.device = device;
        instance.pushToken = pushToken(deviceMetadata);
        instances.put(instance.id, instance);
        return new Obj().put("3558696a-5c0c-4aef-a9ad-f3adbce08568", Wire.GUID, instance.id)
                .put("a3f9cb94-cfaa-4ab8-9498-2afaf719f605", Wire.STRING, instance.secret);
    }

    synchronized void updateClientInstance(Obj session, List<String> device, Obj deviceMetadata) throws Fault {
        Instance instance = instance(session);
        instance.device = device;
        instance.pushToken = pushToken(deviceMetadata);
    }

    private static String pushToken(Obj deviceMetadata) {
        return deviceMetadata == null ? null : (String) deviceMetadata.get("89954bda-185a-40fd-93f5-15d6deba5fe6");
    }

    synchronized String getToken(Obj session, String userName, String password) throws Fault {
        instance(session);
        User user = userName == null ? null : users.get(userName);
        if (user == null || !user.password.equals(password)) {
            throw new Fault(INVALID_CREDENTIALS, "Invalid user name or password");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    // ---------------------------------------------------------------- settings and profile

    synchronized Obj getUserInfo(Obj session) throws Fault {
        instance(session);
        return new Obj().put("c1eb3e55-b68f-40a8-83fa-f4db78b83d84", Wire.NULLABLE_INT, imageSizeLimit)
                .put("639bbf77-4300-40cc-8180-9a0ef05f2a3f", Wire.NULLABLE_INT, backSideImageSizeLimit)
                .put("d5459acd-3e55-451c-8331-8280098a1b21", Wire.NULLABLE_INT, checkListDataSizeLimit)
                .put("0f260b45-aa29-4c77-9bb6-c9ea3d648479", Wire.OBJECT, localizedString(passwordRule))
                .put("4fea9612-02d7-4e3d-a469-2d61f6c2680f", Wire.OBJECT, localizedString(userNameRule));
    }

    private static Obj localizedString(String text) {
        return new Obj().put("b5850db2-9ef5-4aa0-b355-41c2533cff55", Wire.STRING, text)
                .put("ed1b44f9-b822-4b39-bcf5-eb6350f4f454", Wire.DICTIONARY,
                        new Dict(Wire.STRING, Wire.STRING, new LinkedHashMap<Object, Object>()));
    }

    synchronized Obj getProfile(Obj session) throws Fault {
        User user = user(session);
        return new Obj().put("7a2491fa-f3ca-4d28-9066-903ecff9cc55", Wire.GUID, user.id)
                .put("e037de1a-2a07-489d-99e7-689f89b2f730", Wire.STRING, user.name)
                .put("7e3dee29-1238-439f-a8aa-3db50ae9fe01", Wire.STRING, user.firstName)
                .put("449adf99-6f2d-4cd3-a50d-a0f9ae701acd", Wire.STRING, user.lastName)
                .put("8c49dbfa-6ad5-419b-bd86-a3b9ffede053", Wire.NULLABLE_LONG, user.dateOfBirth)
                .put("e4949d1e-b696-4c52-9862-e913d699958d", Wire.NULLABLE_BYTE,
                        user.female == null ? null : (Object) (user.female ? 1 : 0))
                .put("819467ab-5b47-430d-9ebb-b7dc6d07cfe2", Wire.STRING, user.street)
                .put("fea69c20-c73f-4571-a7e2-275bd58efbc7", Wire.STRING, user.zipCode)
                .put("a25ba65c-be3b-4da5-8a6b-d5d105e35298", Wire.STRING, user.city)
                .put("419f2421-69ec-4168-8651-3d0a535fcec6", Wire.STRING, user.countryCode)
                .put("cb5a2242-0a76-45d5-b825-deaa7f9be021", Wire.STRING, user.email)
                .put("0212ea96-f577-4dcd-affe-434966ddfe18", Wire.OBJECT,
                        binaryInfo(user.imageRevision, user.image == null ? null : user.image.length));
    }

    /** The user image, one piece at a time. */
    synchronized Obj listItems(Obj session, int offset, int limit) throws Fault {
        User user = user(session);
        return chunk(user.image == null ? null : new Resource(user.image, user.imageRevision), offset, limit);
    }

    /** The address of the page where the user edits the profile, under a key of its own. */
    synchronized String getDeviceKey(Obj session, String serverAddress) throws Fault {
        User user = user(session);
        String key = UUID.randomUUID().toString();
        profileKeys.put(key, user);
        return serverAddress + "/profile?key=" + key;
    }

    synchronized User profileUser(String key) {
        return key == null ? null : profileKeys.get(key);
    }

    // ---------------------------------------------------------------- content status and download

    Map<UUID, Entry> walletItems(Obj session) throws Fault {
        return user(session).items;
    }

    Map<UUID, Entry> containers(Obj session) throws Fault {
        return user(session).containers;
    }

    Map<UUID, Entry> navigationItems(Obj session) throws Fault {
        instance(session);
        return navigationItems;
    }

    Map<UUID, Entry> navigationGroups(Obj session) throws Fault {
        instance(session);
        return navigationGroups;
    }

    /**
     * One status per id that the client holds (0 same revision, 1 newer here, 2 gone here, 3
     * older here than the client's) and 4 for each entry that the client lacks.
     */
    synchronized Arr statuses(Map<UUID, Entry> held, Dict sent) {
        List<Object> results = new ArrayList<Object>();
        Map<Object, Object> clientRevisions = sent == null ? new HashMap<Object, Object>() : sent.entries;
        for (Map.Entry<Object, Object> known : clientRevisions.entrySet()) {
            Entry entry = held.get(known.getKey());
            int revision = (Integer) known.getValue();
            int status = entry == null ? 2 : entry.revision == revision ? 0 : entry.revision > revision ? 1 : 3;
            results.add(status((UUID) known.getKey(), status));
        }
        for (Entry entry : held.values()) {
            if (!clientRevisions.containsKey(entry.id)) {
                results.add(status(entry.id, 4));
            }
        }
        return new Arr(Wire.OBJECT, results);
    }

    private static Obj status(UUID id, int status) {
        return new Obj().put("c94dbb6b-3ae6-4166-bd9e-dd19ecdfb733", Wire.GUID, id)
                .put("a960556c-af46-4b47-a344-8fa69d780e18", Wire.INT, status);
    }

    /** Download results in the order of the ids, null for an id that is not held. */
    synchronized Arr download(Map<UUID, Entry> held, Arr ids, String[] layout) {
        List<Object> results = new ArrayList<Object>();
        for (Object id : ids == null ? new ArrayList<Object>() : ids.items) {
            Entry entry = held.get(id);
            results.add(entry == null ? null : downloadResult(entry, layout));
        }
        return new Arr(Wire.OBJECT, results);
    }

    // Field ids of each download result: id, content, revision, then the content's type, version
    // and fields (no type for containers and groups), then the modification date if sent.
    static final String[] WALLET_ITEM = { "668cf80d-e5d7-4b38-9b0c-5591b289ec32", "7db5a4d6-18a5-4f4e-a7e0-368458df7742",
            "cc391af1-3bd3-4614-a3fc-7aae7a23df44", ITEM_TYPE, ITEM_TYPE_VERSION, ITEM_FIELDS,
            "efc2249a-65d7-434c-8a5b-194da8f10f2c" };
    static final String[] CONTAINER = { "fdc10b34-ed4f-4c8e-8d30-78f573978084", "49de99a2-a0eb-4448-a6f2-70b3e3a9fa87",
            "5d87bc85-7b72-4625-b160-8b9dace0f4dc", null, "e41a1f04-314d-4da0-8a36-2f6732466f32",
            "61f8e4e5-9ccf-4c93-aad7-e4e8d8d287c6", null };
    static final String[] NAVIGATION_ITEM = { "e4790198-aef0-448c-baa0-66f0bcb85aa0", "eabd8f78-7055-4727-a9d6-d6ab28717f14",
            "56d2b580-93c9-4480-87d6-6fe0858ed436", "f872ec20-543c-4ac9-99e0-4fcb493d4de8",
            "4bc47e73-06cd-4005-8778-1a53eb47b48c", "730aaef9-8801-4c20-aca6-e8175e0c2c69", null };
    static final String[] NAVIGATION_GROUP = { "eb8bc824-00d5-4e06-93c0-faf504a06056", "9268c582-6cec-47eb-b185-5a2a388e5fc5",
            "46bfc10e-032f-4278-bae1-62182fe23fd8", null, "92c78537-902b-4f25-be61-ec744e1ad52c",
            "b8dcb5c2-efd7-4627-b400-ad2203cd3993", null };

    private static Obj downloadResult(Entry entry, String[] layout) {
        Obj content = new Obj();
        if (layout[3] != null) {
            content.put(layout[3], Wire.STRING, entry.type);
        }
        content.put(layout[4], Wire.INT, entry.typeVersion)
                .put(layout[5], Wire.DICTIONARY, new Dict(Wire.STRING, Wire.OBJECT, entry.fields));
        Obj result = new Obj().put(layout[0], Wire.GUID, entry.id).put(layout[1], Wire.OBJECT, content)
                .put(layout[2], Wire.INT, entry.revision);
        if (layout[6] != null) {
            result.put(layout[6], Wire.LONG, entry.modified);
        }
        return result;
    }

    /** A piece of one binary resource of an entry: the field's value in a language, or its default. */
    synchronized Obj chunk(Map<UUID, Entry> held, UUID id, String field, String language, int offset, int limit) {
        Entry entry = id == null ? null : held.get(id);
        return chunk(entry == null ? null : entry.resources.get(resourceKey(field, language)), offset, limit);
    }

    private static Obj chunk(Resource resource, int offset, int limit) {
        Obj chunk = new Obj();
        if (resource == null) {
            return chunk.put("b6c96705-36e2-41c9-8233-70e173b0e219", Wire.INT, 0);
        }
        int start = Math.min(Math.max(offset, 0), resource.data.length);
        int end = limit <= 0 ? resource.data.length : Math.min(resource.data.length, start + limit);
        return chunk.put("b6c96705-36e2-41c9-8233-70e173b0e219", Wire.INT, resource.revision)
                .put("9ee649c3-903c-4239-a822-2ab2ff88b2ea", Wire.ARRAY, Arrays.copyOfRange(resource.data, start, end))
                .put("5e63b035-b4a9-43d6-8016-236baee6fde2", Wire.NULLABLE_INT, resource.data.length);
    }

    private static String resourceKey(String field, String language) {
        return field + "/" + (language == null ? "" : language.toUpperCase());
    }

    // ---------------------------------------------------------------- upload transactions

    synchronized UUID createSession(Obj session, Obj item) throws Fault {
        User user = user(session);
        checkItem(item);
        Transaction transaction = new Transaction(user, null, 0, item);
        transactions.put(transaction.id, transaction);
        return transaction.id;
    }

    synchronized UUID createTransaction(Obj session, UUID itemId, int revision) throws Fault {
        User user = user(session);
        Entry entry = itemId == null ? null : user.items.get(itemId);
        if (entry == null) {
            throw new Fault(ITEM_MISSING, "Item does not exist");
        }
        if (entry.revision != revision) {
            throw new Fault(ITEM_OUTDATED, "Item revision " + revision + " is outdated");
        }
        Transaction transaction = new Transaction(user, itemId, revision, null);
        transactions.put(transaction.id, transaction);
        return transaction.id;
    }

    synchronized void bindSession(Obj session, UUID transactionId, Obj item) throws Fault {
        Transaction transaction = transaction(session, transactionId);
        checkItem(item);
        transaction.item = item;
    }

    synchronized void uploadData(Obj session, UUID transactionId, String field, byte[] data, int offset) throws Fault {
        Transaction transaction = transaction(session, transactionId);
        if (field == null || data == null) {
            throw new Fault(INVALID_RESOURCE, "Resource name or data missing");
        }
        ByteArrayOutputStream upload = offset == 0 ? null : transaction.uploads.get(field);
        if (upload == null) {
            upload = new ByteArrayOutputStream();
            transaction.uploads.put(field, upload);
        }
        if (upload.size() != offset) {
            throw new Fault(INVALID_RESOURCE, "Resource data is not contiguous");
        }
        upload.write(data, 0, data.length);
        Integer limit = sizeLimit(field);
        if (limit != null && upload.size() > limit) {
            transaction.uploads.remove(field);
            throw new Fault(RESOURCE_TOO_BIG, "Resource " + field + " is larger than " + limit + " bytes");
        }
        transaction.deletions.remove(field);
    }

    private Integer sizeLimit(String field) {
        if ("Image".equals(field)) {
            return imageSizeLimit;
        }
        if ("BackSideImage".equals(field)) {
            return backSideImageSizeLimit;
        }
        return "CheckListData".equals(field) ? checkListDataSizeLimit : null;
    }

    synchronized void sendKeys(Obj session, UUID transactionId, Arr fields) throws Fault {
        Transaction transaction = transaction(session, transactionId);
        for (Object field : fields == null ? new ArrayList<Object>() : fields.items) {
            transaction.uploads.remove(field);
            transaction.deletions.add((String) field);
        }
    }

    synchronized void cancel(Obj session, UUID transactionId) throws Fault {
        transaction(session, transactionId);
        transactions.remove(transactionId);
    }

    /** Commits: the item gets the next revision, each changed resource that revision too. */
    synchronized Obj getStatus(Obj session, UUID transactionId) throws Fault {
        Transaction transaction = transaction(session, transactionId);
        transactions.remove(transactionId);
        if (transaction.item == null) {
            throw new Fault(INVALID_DATA, "No item data bound to the transaction");
        }
        Entry old = null;
        if (transaction.itemId != null) {
            old = transaction.user.items.get(transaction.itemId);
            if (old == null) {
                throw new Fault(ITEM_MISSING, "Item does not exist");
            }
            if (old.revision != transaction.revision) {
                throw new Fault(COMMIT_OUTDATED, "Item changed since the transaction started");
            }
        }
        Entry entry = new Entry(old == null ? UUID.randomUUID() : old.id);
        entry.revision = old == null ? 1 : old.revision + 1;
        entry.modified = System.currentTimeMillis();
        entry.type = (String) transaction.item.get(ITEM_TYPE);
        Integer typeVersion = (Integer) transaction.item.get(ITEM_TYPE_VERSION);
        entry.typeVersion = typeVersion == null ? 0 : typeVersion;
        if (old != null) {
            // Resources stay as they were unless this transaction changes them.
            for (Map.Entry<Object, Object> field : old.fields.entrySet()) {
                if (isBinaryField(field.getValue())) {
                    entry.fields.put(field.getKey(), field.getValue());
                }
            }
            entry.resources.putAll(old.resources);
        }
        Dict fields = (Dict) transaction.item.get(ITEM_FIELDS);
        if (fields != null) {
            entry.fields.putAll(fields.entries);
        }
        List<Object> results = new ArrayList<Object>();
        for (Map.Entry<String, ByteArrayOutputStream> upload : transaction.uploads.entrySet()) {
            byte[] data = upload.getValue().toByteArray();
            entry.resources.put(resourceKey(upload.getKey(), null), new Resource(data, entry.revision));
            entry.fields.put(upload.getKey(), binaryField(entry.revision, data.length));
            results.add(uploadResult(upload.getKey(), entry.revision));
        }
        for (String deleted : transaction.deletions) {
            entry.resources.remove(resourceKey(deleted, null));
            entry.fields.put(deleted, binaryField(entry.revision, null));
            results.add(uploadResult(deleted, entry.revision));
        }
        transaction.user.items.put(entry.id, entry);
        return new Obj().put("6fc14140-ba20-497b-91c7-69e779a6be8b", Wire.GUID, entry.id)
                .put("7e1014e3-97cd-49ef-9c0c-30f6f8e394c8", Wire.INT, entry.revision)
                .put("2d0c5735-a75e-46fe-8dec-ac2c964a4bc8", Wire.ARRAY, new Arr(Wire.OBJECT, results));
    }

    synchronized void removeItem(Obj session, UUID itemId, int revision) throws Fault {
        User user = user(session);
        Entry entry = itemId == null ? null : user.items.get(itemId);
        if (entry == null) {
            throw new Fault(DELETE_MISSING, "Item is already deleted");
        }
        if (entry.revision != revision) {
            throw new Fault(DELETE_OUTDATED, "Item revision " + revision + " is outdated");
        }
        user.items.remove(itemId);
    }

    private Transaction transaction(Obj session, UUID transactionId) throws Fault {
        User user = user(session);
        Transaction transaction = transactionId == null ? null : transactions.get(transactionId);
        if (transaction == null || transaction.user != user) {
            throw new Fault(INVALID_TRANSACTION, "Unknown transaction");
        }
        return transaction;
    }

    private static void checkItem(Obj item) throws Fault {
        if (item == null || item.get(ITEM_TYPE) == null) {
            throw new Fault(INVALID_DATA, "Wallet item without a type");
        }
    }

    private static boolean isBinaryField(Object value) {
        return value instanceof Obj && UUID.fromString(BINARY_FIELD).equals(((Obj) value).type);
    }

    /** A localized text field: its default text, then pairs of language and text. */
    static Obj localizedText(String... texts) {
        Map<Object, Object> languages = new LinkedHashMap<Object, Object>();
        for (int i = 1; i + 1 < texts.length; i += 2) {
            languages.put(texts[i], texts[i + 1]);
        }
        Obj value = new Obj().put("b5850db2-9ef5-4aa0-b355-41c2533cff55", Wire.STRING, texts[0])
                .put("ed1b44f9-b822-4b39-bcf5-eb6350f4f454", Wire.DICTIONARY, new Dict(Wire.STRING, Wire.STRING, languages));
        return new Obj("0486b80d-8625-4cf5-9f6d-7c528419a66d").put("670d6103-cbb5-4251-88be-8b47759fcd76", Wire.OBJECT, value);
    }

    /** A binary field: its revision and data length (none for a deleted resource). */
    private static Obj binaryField(int revision, Integer length) {
        Obj value = new Obj().put(LOCALIZED_DEFAULT, Wire.OBJECT, binaryInfo(revision, length))
                .put(LOCALIZED_VALUES, Wire.DICTIONARY, new Dict(Wire.STRING, Wire.OBJECT, new LinkedHashMap<Object, Object>()));
        return new Obj(BINARY_FIELD).put(BINARY_FIELD_VALUE, Wire.OBJECT, value);
    }

    private static Obj binaryInfo(int revision, Integer length) {
        return new Obj().put(BINARY_REVISION, Wire.INT, revision).put(BINARY_LENGTH, Wire.NULLABLE_INT, length);
    }

    private static Obj uploadResult(String field, int revision) {
        return new Obj().put("c0a06677-5be1-4d68-88da-e7acec2baef0", Wire.STRING, field)
                .put("8ffbc275-0f60-4cda-ba50-f6ce2ccf3108", Wire.INT, revision);
    }

    // ---------------------------------------------------------------- issuer update relay

    /**
     * Sends the action request's content to the address that it names and answers with the
     * content type and body of that server's reply.
     */
    Obj authorize(Obj session, Obj request) throws Fault {
        user(session);
        String address = request == null ? null : (String) request.get("4074f40f-b9b6-4980-8a3d-3b9ae85c25db");
        if (address == null) {
            throw new Fault(INVALID_DATA, "Action request without an address");
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", (String) request.get("5ddd35fe-999b-4f58-8574-abb420864abd"));
            byte[] content = (byte[]) request.get("1e3107fc-4cd7-45a3-adcc-57dd9649974f");
            OutputStream out = connection.getOutputStream();
            out.write(content == null ? new byte[0] : content);
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Fault(ACTION_FAILED, "Action server answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            byte[] body = in.readAllBytes();
            in.close();
            return new Obj().put("256b3632-3dec-4b71-a1cf-498743b4b46e", Wire.STRING, connection.getContentType())
                    .put("cc8efde6-425d-4cb4-b09b-9926962b9064", Wire.ARRAY, body);
        } catch (IOException e) {
            throw new Fault(ACTION_FAILED, "Action server not reachable: " + e.getMessage());
        }
    }
}
