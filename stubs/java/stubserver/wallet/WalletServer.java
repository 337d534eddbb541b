package stubserver.wallet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import stubserver.onlineupdate.OnlineUpdateHost;
import stubserver.wallet.Wire.Arr;
import stubserver.wallet.Wire.Dict;
import stubserver.wallet.Wire.Obj;
import stubserver.wallet.WalletStore.Fault;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Working replacement of the wallet server that the app's binary/** client calls: HTTP POST of
 * one binary request (protocol byte, contract id and version, namespace, service name, operation
 * id and tagged parameters) and one binary reply (the return value, or a fault carrying an error
 * code and message). Each of the client's 29 operations is answered from WalletStore: client
 * instances, users and login tokens, wallet items and their resources, upload transactions,
 * virtual payment card containers and the shared navigation items and groups. The address that
 * getDeviceKey hands out is a page of this server where the user edits the profile; the
 * registration, password reset and support pages that the client's settings name are here too, and
 * the issuer's online update host (OnlineUpdateHost) at /onlineupdate, to which authorize relays.
 * Requests are served on several threads, so that the relay can reach this server.
 *
 * Start: java stubserver.wallet.WalletServer PORT [USER:PASSWORD ...]
 */
public final class WalletServer implements HttpHandler {

    private static final UUID CONTRACT = UUID.fromString("9a955101-b5db-4c4b-920c-e5a02333f516");
    private static final int CONTRACT_VERSION = 4;
    private static final UUID FAULT = UUID.fromString("7a227d33-b221-46c2-859f-183995dceb47");

    // Operation, its id and the ids of its parameters, as the client writes them.
    private static final String[] OPERATIONS = {
        "authorize 369eff2c-77ec-4742-854b-54777acc68b5 session=a5550452-682c-4105-ac6b-d43c2969fc28 request=91fb13fe-f039-4038-91e5-c06b979d0f4b",
        "registerClientInstance a5598c28-8c9d-4f3d-a771-b57d4acf8a93 session=e61f9b18-7103-4745-9a4b-05b4456244ec d1=8b9eb983-b413-4c43-b014-36f4981ef9b5 d2=ce670cf0-ddc1-4899-96b2-a710240780e9 d3=d8f20ae9-43ed-4236-92be-9e35c9b100a7 d4=d67da598-0f34-40f7-9d69-1b31a7867d54 d5=7c010433-1f9b-4192-acd8-966e3569e86e d6=697e5eba-f4c7-47e2-a240-f1d656fe813a metadata=87fc8421-43a9-4006-a895-c0e815974ae3",
        "listItems 3ac23598-afdb-4240-ac27-7f621f53d0d5 session=21348a20-cfcb-4ba8-96f0-64e5f4b5e521 offset=0a80a58b-d76b-485d-946f-4313901a8c02 limit=6f505ba0-5a26-46ac-b3bb-b504771ff5be",
        "getItem bd920b04-9a30-4211-b034-15753ee47f1f session=53455f7f-484a-47a6-8219-fc7534ffaa74 id=00996309-d5ee-4fd2-bb17-dd68a5e574b4 field=cafcaaa9-8fda-4105-8f42-f9b21885fb00 language=d931d3cf-fa96-405f-a4cb-54b4494a0dbc offset=99233358-c2bb-40be-8376-f3ad6a40fc90 limit=2ea7931c-6e8b-4810-933f-cdb0d97e8ee3",
        "getToken 1c6389c0-d69c-4482-a1e8-02dafd217ee4 session=b2dbf5d3-213c-4f37-9d6f-3aab43b9f172 user=df6bc26b-3ca3-43e3-a326-c81fcee56d03 password=e621c570-cd16-4cf2-b6cb-deae4c9a71e1",
        "getServerTime 1f8ae84a-49fc-464d-8ce7-4d13ed70e81f session=7062258c-330d-44c7-b2e5-4634e16ec598",
        "createSession 3b0bf4ef-56b2-4270-8471-fd6c3582343b session=42105cc8-7279-4bcf-853a-05304008d816 item=5872b2e9-a4fa-45ee-abfc-e446bebfeb10",
        "createTransaction 4dec21b9-885f-4f22-80d7-8f3f0cb0ed56 session=f4fd3c4f-2e41-4f38-8da9-f1d0a3b178a5 id=fa05d512-08bd-454e-8b09-b2435561fc75 revision=eb283d71-d784-4982-a997-c12cce9c110e",
        "bindSession 352b7b94-bb3d-43a7-877d-33e143d183e6 session=19f83003-415d-4767-a75f-c2f18a9aad5d transaction=13883aec-0bfc-4533-8347-71cc56eb90dc item=1aa5d902-c15b-4ddb-80a6-9ce26ff13b62",
        "cancel 2b793e0c-6ea9-4f5d-bc53-c747cf56b225 session=638e6dc1-286a-4c97-affa-5ebac4cb7b7e transaction=98348c00-de2c-40ad-bf0c-c27be1560d39",
        "uploadData 63014218-163c-4bd1-acb7-d43f4eeedb59 session=dbf2e084-23ac-4cb6-ae4e-3e33f8ffeec3 transaction=927ade4a-52c2-4dbb-8f3c-99fc8efd7520 field=2ee2e8ed-bdf7-49ee-99ae-406b8f47988d contentType=abb8922c-288f-4359-b7b2-cc1c4b1583ee data=c8c42f36-fcf9-4b5e-95fc-bd9294887258 offset=f3ecefbe-6ff6-4545-b9af-0697b5eb3531",
        "sendKeys e107722b-5246-45f5-8fc4-1e208f74972c session=98fa1051-64c8-4f7a-a672-d4e6ea1163e1 transaction=7354b9ae-f930-4e75-93d6-48c6d8254886 fields=c9983c76-bb6f-49af-9ec9-834ec614f0d6 kind=17fb597c-c9cf-4c0f-a3ef-2b77365ea034",
        "getSessions a85a7c71-3b8a-433e-9f9a-709ef2676014 session=9c5cce0a-c95e-4f2a-9543-4e71dc496d36 ids=ef1ececc-c590-4005-831a-84f5c82b42af",
        "findEntries 7caa1801-a6d5-4a19-949c-45dff5c4e01a session=d95e7479-9d32-4155-a3ae-ddaa2ba5d68f revisions=4a5c14de-895f-4c92-bfe9-10d6b475a1b2",
        "getStatus 14932e52-97e7-415a-a923-a7e677e2795a session=61e65b15-13be-4e82-a1ce-cd4b9b194241 transaction=5fda01e3-11aa-4bf4-b3da-98741023b478",
        "getItemDetails 76a99f96-049d-434f-9e80-c9838df54482 session=22d9552c-a145-4616-84fe-9a1a9ca166cf id=bc9cee48-0fb4-4997-8e35-526e5ec0ccc5 field=e1674c60-4bc0-4a36-9273-4c5d2c1d19d9 language=f425b27f-19c9-4ad1-a8fa-bbc21d826be1 offset=7a5dc8de-9b2f-4342-be5f-6667e8dcd9df limit=9f9dde75-2df5-4207-ae14-d75781b51e54",
        "getProfile b20edb01-7c76-4874-a0e8-30c1ef807e62 session=46f9fe6f-bb61-4d7b-9437-2fa03d693cd2",
        "updateClientInstance a4535fcd-f3bd-45bf-9ac3-c739f9d0a3f9 session=31a2a88f-5948-4c18-a841-7180fc83cd07 d1=d118abd5-d89f-4d63-8780-63c55c207b2d d2=ce8b0a01-6dce-4e93-93a2-a8a5dc65208c d3=69d17bbb-91c4-4657-b732-c7f225756858 d4=d2b61590-c309-4bb2-a31d-75f1bca261af d5=acc244ce-e06b-42bd-ad12-c00befe1dbd5 d6=ab4e3c7c-e322-4519-8f18-d7bc3a8d7eae metadata=e7e13224-e419-40b5-aa85-80c17e70321a",
        "removeItem 71256e65-eea9-4a89-aa6c-e6c0315e7d33 session=339d3013-5b74-4df2-b4f2-096fd3c145ac id=d6671def-bd2f-4cbc-913e-1e4d9a99b893 revision=495fcb66-c797-4ac8-8960-912eb6ccea57",
        "getProfiles ef058285-b426-46a8-b6a7-6f4a74c6ecd5 session=a2d449fa-0c6e-44a7-9920-649fb7168125 ids=33120d88-f135-4459-8bca-fb51d0f1b5f4",
        "findMatching f6a264a8-2a83-4219-9b27-3a16f2d095b9 session=f3ae1659-7f48-417a-b167-c6d9ef4abde6 revisions=0f0f6e64-7397-4252-82e3-aa63e09203b2",
        "getItemSummary 2a146394-d73f-4086-aa9d-a323491bcaac session=4ef0cb77-e3e6-4984-a43c-8cc72e87df95 id=4a3e1977-490b-42bb-94c7-29f16e068d77 field=0f4ab13b-6b1f-400f-a8ad-6bd453f75faa language=464ddc09-eed4-4762-8dd1-b422afc03388 offset=908f1dcc-4b53-471e-ae69-cd517009f28b limit=d43baafa-06f0-403e-b36f-ef1aa7eb4192",
        "getUserInfo c225bd4b-fe3d-4c64-93ab-126310af1846 session=2d1fc50a-a0d6-44ba-8034-40ba22ad4764",
        "getItems 77e9bdbd-9a42-4f20-8555-e24529c7da84 session=fcb2776f-00e1-4388-afa3-0f05b14c7929 ids=bee1035e-d3e1-41d5-96d3-ca0bdd1d8b3d",
        "countEntries a8725e47-72fb-484e-b605-63a42564ecd1 session=f458b8b2-8fe4-499b-81c5-06f6e23453eb revisions=05d75660-4046-4f26-8e25-ecfa4c4b9ad1",
        "getItemHistory c2eb685f-0dff-4e12-9282-951d96f3f281 session=fc6e54d0-088a-485a-9963-8f1b0f1f1ffc id=eb362e5c-ecf8-4ec4-8216-4f3809a6d8f9 field=45e6c537-a28c-43dd-8de5-2f48f8e0a009 language=e28a587f-c524-4d0e-94fb-27eb2129b9aa offset=9e5aa5a9-eb92-4b8f-8c42-59cf36af8aa5 limit=9bdead79-635a-4c65-aad8-890761cbdbdc",
        "getDeviceKey f92a5362-8906-44c3-bab3-f1d3944f83b7 session=eb1ba6b3-9528-449c-87ab-ad044562a92e",
        "getAttachments 1b32a302-0c68-4a3b-aefe-c95d8deb96c9 session=a974259c-6515-461d-8f35-c6e5a47d4af2 ids=6dad709d-c3d1-41c3-9dc0-35f3ede9fb11",
        "previewEntries 49040f84-5a47-4aba-a181-881e568377db session=c788227d-8a79-4f0a-b1f5-6a2cd9d57fcf revisions=310f19d3-25e0-43d8-818a-c5cb1fe7c7ea",
    };

    /** The parameters of one request, by the names in OPERATIONS. */
    private static final class Params {
        final String operation;
        final Map<String, UUID> ids;
        final Map<UUID, Object> values;

        Params(String operation, Map<String, UUID> ids, Map<UUID, Object> values) {
            this.operation = operation;
            this.ids = ids;
            this.values = values;
        }

        Object get(String name) {
            return values.get(ids.get(name));
        }

        /** Zero ints are left out of a request, so a missing one reads as 0. */
        int number(String name) {
            Object value = get(name);
            return value == null ? 0 : (Integer) value;
        }

        List<String> device() {
            return Arrays.asList((String) get("d1"), (String) get("d2"), (String) get("d3"), (String) get("d4"),
                    (String) get("d5"), (String) get("d6"));
        }
    }

    private final Map<UUID, String> operationNames = new HashMap<UUID, String>();
    private final Map<String, Map<String, UUID>> parameterIds = new HashMap<String, Map<String, UUID>>();
    final WalletStore store = new WalletStore();
    private HttpServer server;
    private ExecutorService executor;

    public WalletServer() {
        for (String line : OPERATIONS) {
            String[] parts = line.split(" ");
            Map<String, UUID> ids = new HashMap<String, UUID>();
            for (int i = 2; i < parts.length; i++) {
                String[] parameter = parts[i].split("=");
                ids.put(parameter[0], UUID.fromString(parameter[1]));
            }
            operationNames.put(UUID.fromString(parts[1]), parts[0]);
            parameterIds.put(parts[0], ids);
        }
    }

    /** Serves on the loopback address at the given port (0 picks a free one); returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        WebPages pages = new WebPages(store);
        for (String page : new String[] { "/register", "/resetpassword", "/support", "/exit", "/profile" }) {
            server.createContext(page, pages);
        }
        server.createContext("/onlineupdate", new OnlineUpdateHost());
        // authorize relays to the online update host on this server, so a request must not wait for another
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public void addUser(String name, String password) {
        store.addUser(name, password);
    }

    /**
     * Adds or updates a navigation item made of text fields (Name and Url localized texts, OrderKey a
     * number, fields named Is... flags); clients fetch it on their next sync.
     */
    public void putNavigationItem(UUID id, String type, int typeVersion, Map<String, String> texts) {
        typeFields(store.putEntry(store.navigationItems, id, type, typeVersion, texts), texts);
    }

    public void putNavigationGroup(UUID id, int version, Map<String, String> texts) {
        typeFields(store.putEntry(store.navigationGroups, id, null, version, texts), texts);
    }

    /** Gives the text fields that the client reads as localized texts, numbers or flags their type. */
    private static void typeFields(WalletStore.Entry entry, Map<String, String> texts) {
        for (Map.Entry<String, String> text : texts.entrySet()) {
            String name = text.getKey();
            if (name.equals("Name") || name.equals("Url")) {
                entry.fields.put(name, WalletStore.localizedText(text.getValue()));
            } else if (name.equals("OrderKey")) {
                entry.fields.put(name, WalletStore.fieldValue(Long.parseLong(text.getValue())));
            } else if (name.startsWith("Is")) {
                entry.fields.put(name, WalletStore.fieldValue(Boolean.parseBoolean(text.getValue())));
            }
        }
    }

    /** Adds or updates a virtual payment card container of a user, made of text fields; its Name is a localized text. */
    public void putContainer(String userName, UUID id, int version, Map<String, String> texts) {
        WalletStore.Entry entry = store.putEntry(store.user(userName).containers, id, null, version, texts);
        if (texts.containsKey("Name")) {
            entry.fields.put("Name", WalletStore.localizedText(texts.get("Name")));
        }
    }

    /**
     * Adds or updates a wallet item of a user as a new revision; the user's clients fetch it on their next
     * sync. A field's kind follows its value: a String is a text, a String[] a localized text (the default
     * text, then language and text pairs), a Number a number, a Boolean a flag, a Long[] or Boolean[] of
     * one element (null for none) a nullable number or flag, a byte[] a binary value. Each resource is a
     * binary field with its data, null for none.
     */
    public void putWalletItem(String userName, UUID id, String type, int typeVersion, Map<String, ?> fields,
            Map<String, byte[]> resources) {
        store.putWalletItem(userName, id, type, typeVersion, fields, resources);
    }

    public static void main(String[] args) throws IOException {
        WalletServer walletServer = new WalletServer();
        for (int i = 1; i < args.length; i++) {
            String[] account = args[i].split(":", 2);
            walletServer.addUser(account[0], account[1]);
        }
        int port = walletServer.start(Integer.parseInt(args[0]));
        System.out.println("Wallet server listening on port " + port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        byte[] request = exchange.getRequestBody().readAllBytes();
        String address = "http://" + exchange.getRequestHeaders().getFirst("Host");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
            if (in.readUnsignedByte() != 1 || !CONTRACT.equals(Wire.readGuid(in)) || in.readInt() != CONTRACT_VERSION) {
                throw new IOException("Unknown protocol or contract");
            }
            in.skipBytes(in.readUnsignedShort());
            in.skipBytes(in.readUnsignedShort());
            UUID operationId = Wire.readGuid(in);
            String operation = operationNames.get(operationId);
            if (operation == null) {
                throw new IOException("Unknown operation " + operationId);
            }
            Map<UUID, Object> values = new HashMap<UUID, Object>();
            for (int count = in.readUnsignedShort(); count > 0; count--) {
                UUID id = Wire.readGuid(in);
                values.put(id, Wire.read(in, in.readUnsignedByte()));
            }
            Object[] result = answer(new Params(operation, parameterIds.get(operation), values), address);
            writeHeader(out);
            out.writeByte(0);
            if (result == null) {
                out.writeShort(0);
            } else {
                out.writeShort(1);
                Wire.writeGuid(out, operationId);
                out.writeByte((Integer) result[0]);
                Wire.write(out, (Integer) result[0], result[1]);
            }
        } catch (Fault fault) {
            bytes.reset();
            writeHeader(out);
            out.writeByte(1);
            out.writeByte(1);
            Wire.writeGuid(out, FAULT);
            out.writeByte(Wire.OBJECT);
            Wire.write(out, Wire.OBJECT, new Obj().put("85986c5f-6772-45d0-aaa9-1c830bc58f77", Wire.INT, fault.code)
                    .put("8b83f59f-b746-442d-a031-415cc675a0e6", Wire.STRING, fault.getMessage()));
        } catch (IOException | RuntimeException e) {
            // A request that cannot be read gets a fault without detail.
            bytes.reset();
            writeHeader(out);
            out.writeByte(1);
            out.writeByte(0);
        }
        out.flush();
        reply = bytes.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream body = exchange.getResponseBody();
        body.write(reply);
        body.close();
    }

    private static void writeHeader(DataOutputStream out) throws IOException {
        out.writeByte(1);
        Wire.writeGuid(out, CONTRACT);
        out.writeInt(CONTRACT_VERSION);
    }

    /** The reply's type tag and value, or null for an operation without a result. */
    private Object[] answer(Params p, String address) throws Fault {
        Obj session = (Obj) p.get("session");
        switch (p.operation) {
            case "registerClientInstance":
                return result(Wire.OBJECT, store.registerClientInstance(p.device(), (Obj) p.get("metadata")));
            case "updateClientInstance":
                store.updateClientInstance(session, p.device(), (Obj) p.get("metadata"));
                return null;
            case "getToken":
                return result(Wire.STRING, store.getToken(session, (String) p.get("user"), (String) p.get("password")));
            case "getServerTime":
                store.instance(session);
                return result(Wire.LONG, System.currentTimeMillis());
            case "getUserInfo":
                return result(Wire.OBJECT, store.getUserInfo(session));
            case "getProfile":
                return result(Wire.OBJECT, store.getProfile(session));
            case "listItems":
                return result(Wire.OBJECT, store.listItems(session, p.number("offset"), p.number("limit")));
            case "getDeviceKey":
                return result(Wire.STRING, store.getDeviceKey(session, address));
            case "findEntries":
                return result(Wire.ARRAY, store.statuses(store.walletItems(session), (Dict) p.get("revisions")));
            case "getSessions":
                return result(Wire.ARRAY, store.download(store.walletItems(session), (Arr) p.get("ids"), WalletStore.WALLET_ITEM));
            case "getItem":
                return result(Wire.OBJECT, chunk(p, store.walletItems(session)));
            case "findMatching":
                return result(Wire.ARRAY, store.statuses(store.containers(session), (Dict) p.get("revisions")));
            case "getProfiles":
                return result(Wire.ARRAY, store.download(store.containers(session), (Arr) p.get("ids"), WalletStore.CONTAINER));
            case "getItemDetails":
                return result(Wire.OBJECT, chunk(p, store.containers(session)));
            case "countEntries":
                return result(Wire.ARRAY, store.statuses(store.navigationItems(session), (Dict) p.get("revisions")));
            case "getItems":
                return result(Wire.ARRAY, store.download(store.navigationItems(session), (Arr) p.get("ids"), WalletStore.NAVIGATION_ITEM));
            case "getItemSummary":
                return result(Wire.OBJECT, chunk(p, store.navigationItems(session)));
            case "previewEntries":
                return result(Wire.ARRAY, store.statuses(store.navigationGroups(session), (Dict) p.get("revisions")));
            case "getAttachments":
                return result(Wire.ARRAY, store.download(store.navigationGroups(session), (Arr) p.get("ids"), WalletStore.NAVIGATION_GROUP));
            case "getItemHistory":
                return result(Wire.OBJECT, chunk(p, store.navigationGroups(session)));
            case "createSession":
                return result(Wire.GUID, store.createSession(session, (Obj) p.get("item")));
            case "createTransaction":
                return result(Wire.GUID, store.createTransaction(session, (UUID) p.get("id"), p.number("revision")));
            case "bindSession":
                store.bindSession(session, (UUID) p.get("transaction"), (Obj) p.get("item"));
                return null;
            case "uploadData":
                store.uploadData(session, (UUID) p.get("transaction"), (String) p.get("field"), (byte[]) p.get("data"), p.number("offset"));
                return null;
            case "sendKeys":
                store.sendKeys(session, (UUID) p.get("transaction"), (Arr) p.get("fields"));
                return null;
            case "getStatus":
                return result(Wire.OBJECT, store.getStatus(session, (UUID) p.get("transaction")));
            case "cancel":
                store.cancel(session, (UUID) p.get("transaction"));
                return null;
            case "removeItem":
                store.removeItem(session, (UUID) p.get("id"), p.number("revision"));
                return null;
            case "authorize":
                return result(Wire.OBJECT, store.authorize(session, (Obj) p.get("request")));
            default:
                throw new IllegalStateException("No handler for " + p.operation);
        }
    }

    private Obj chunk(Params p, Map<UUID, WalletStore.Entry> held) {
        return store.chunk(held, (UUID) p.get("id"), (String) p.get("field"), (String) p.get("language"),
                p.number("offset"), p.number("limit"));
    }

    private static Object[] result(int tag, Object value) {
        return new Object[] { tag, value };
    }

    /**
     * The web pages that the client's settings name on this server: registration (creates the
     * account that the app then logs in with), password reset, the support centre, the exit page
     * that closes the in-app browser, and the profile page behind the address of getDeviceKey.
     */
    private static final class WebPages implements HttpHandler {
        private final WalletStore store;

        WebPages(WalletStore store) {
            this.store = store;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> form = form(exchange.getRequestURI().getRawQuery());
            boolean submitted = "POST".equals(exchange.getRequestMethod());
            if (submitted) {
                form.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String page = exchange.getRequestURI().getPath();
            synchronized (store) {
                if (page.startsWith("/register")) {
                    send(exchange, 200, submitted ? register(form) : form("Create an account", null, "name", "User name", "password", "Password"));
                } else if (page.startsWith("/resetpassword")) {
                    send(exchange, 200, submitted ? resetPassword(form) : form("Reset your password", null, "name", "User name", "password", "New password"));
                } else if (page.startsWith("/profile")) {
                    profile(exchange, form, submitted);
                } else if (page.startsWith("/support")) {
                    send(exchange, 200, "<h1>Support centre</h1><p>This wallet server keeps your wallet items, your profile and your devices.</p>");
                } else {
                    send(exchange, 200, "<p>Done.</p>");
                }
            }
        }

        private String register(Map<String, String> form) {
            String name = form.get("name");
            String password = form.get("password");
            if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
                return form("Create an account", "User name and password are required.", "name", "User name", "password", "Password");
            }
            if (store.user(name) != null) {
                return form("Create an account", "This user name is taken.", "name", "User name", "password", "Password");
            }
            store.addUser(name, password);
            return "<p>Your account " + escape(name) + " was created. You can now log in.</p><p><a href=\"/exit\">Close</a></p>";
        }

        private String resetPassword(Map<String, String> form) {
            WalletStore.User user = store.user(form.get("name"));
            String password = form.get("password");
            if (user == null || password == null || password.isEmpty()) {
                return form("Reset your password", "Unknown user name or empty password.", "name", "User name", "password", "New password");
            }
            user.password = password;
            return "<p>Your password was changed.</p><p><a href=\"/exit\">Close</a></p>";
        }

        private void profile(HttpExchange exchange, Map<String, String> form, boolean submitted) throws IOException {
            WalletStore.User user = store.profileUser(form.get("key"));
            if (user == null) {
                send(exchange, 404, "<p>Unknown profile.</p>");
                return;
            }
            if (submitted) {
                user.firstName = form.get("firstName");
                user.lastName = form.get("lastName");
                user.street = form.get("street");
                user.zipCode = form.get("zipCode");
                user.city = form.get("city");
                user.countryCode = form.get("countryCode");
                user.email = form.get("email");
            }
            StringBuilder page = new StringBuilder("<form method=\"post\"><input type=\"hidden\" name=\"key\" value=\"")
                    .append(escape(form.get("key"))).append("\">");
            String[][] fields = { { "firstName", "First name", user.firstName }, { "lastName", "Last name", user.lastName },
                    { "street", "Street", user.street }, { "zipCode", "ZIP code", user.zipCode }, { "city", "City", user.city },
                    { "countryCode", "Country code", user.countryCode }, { "email", "E-mail", user.email } };
            for (String[] field : fields) {
                page.append("<p><label>").append(field[1]).append(" <input name=\"").append(field[0])
                        .append("\" value=\"").append(escape(field[2])).append("\"></label></p>");
            }
            send(exchange, 200, page.append("<p><button type=\"submit\">Save</button></p></form>").toString());
        }

        /** A form with a title, an optional error and a text and a password input. */
        private static String form(String title, String error, String name, String nameLabel, String password,
                String passwordLabel) {
            return "<h1>" + title + "</h1>" + (error == null ? "" : "<p>" + error + "</p>")
                    + "<form method=\"post\"><p><label>" + nameLabel + " <input name=\"" + name + "\"></label></p>"
                    + "<p><label>" + passwordLabel + " <input type=\"password\" name=\"" + password + "\"></label></p>"
                    + "<p><button type=\"submit\">OK</button></p></form>";
        }

        private static Map<String, String> form(String encoded) {
            Map<String, String> values = new HashMap<String, String>();
            for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2) {
                    values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
                }
            }
            return values;
        }

        private static String escape(String text) {
            return text == null ? "" : text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
        }

        private static void send(HttpExchange exchange, int status, String body) throws IOException {
            byte[] bytes = ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }
}
