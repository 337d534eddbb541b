package stubserver.versioncheck;

import com.jaldalor.versionchecker.annotation.BinaryReader;
import com.jaldalor.versionchecker.annotation.BinaryWriter;
import com.jaldalor.versionchecker.annotation.MalformedDataException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;

/**
 * Working replacement of the version check server that com.jaldalor.versionchecker calls (its binary
 * contract over HTTP POST, the layout that ServiceChannel and ContractSerializer write and read).
 * It serves one application: a request whose token is not that application's name gets the
 * invalid-token fault; otherwise the sent version is compared with the minimum and recommended
 * versions that the run gives, and the answer is up to date, update required or update recommended.
 * A version that is not dotted numbers gets an invalid-version fault.
 *
 * Start: java stubserver.versioncheck.VersionCheckServer PORT APPLICATION_NAME MINIMUM RECOMMENDED
 */
public final class VersionCheckServer implements HttpHandler {

    // Status codes that CheckTask reads.
    static final int UP_TO_DATE = 0;
    static final int UPDATE_REQUIRED = 1;
    static final int UPDATE_RECOMMENDED = 2;
    // Fault code that VersionCheckService reads as an invalid application token; any other code is
    // a communication error to the client.
    static final int INVALID_APPLICATION_TOKEN = 16842754;
    static final int INVALID_APPLICATION_VERSION = 16842755;

    private static final UUID CONTRACT_ID = UUID.fromString("fe944338-f171-4b21-8b3e-333932d0d703");
    private static final int CONTRACT_VERSION = 1;
    private static final UUID OPERATION_ID = UUID.fromString("a69bd693-b49e-4697-8dc1-fcfbe7f47b20");
    private static final UUID SECURITY_CONTEXT = UUID.fromString("03113edd-1c86-48e3-9e92-49ba1ce4ed19");
    private static final UUID APPLICATION_INFORMATION = UUID.fromString("e3aa7026-89e9-4676-a7e0-61838f67f783");
    private static final UUID TOKEN_PROPERTY = UUID.fromString("7b73854a-05dc-4bf5-ac01-62f951037dd6");
    private static final UUID VERSION_PROPERTY = UUID.fromString("54e6c269-b2c9-4caa-96c0-2edb9dd9fd95");
    private static final UUID UPDATE_STATUS_PROPERTY = UUID.fromString("78c110e5-c50e-47aa-acf1-864b7b03b637");
    private static final UUID FAULT_ID = UUID.fromString("7a227d33-b221-46c2-859f-183995dceb47");
    private static final UUID FAULT_CODE_PROPERTY = UUID.fromString("85986c5f-6772-45d0-aaa9-1c830bc58f77");
    private static final UUID FAULT_MESSAGE_PROPERTY = UUID.fromString("8b83f59f-b746-442d-a031-415cc675a0e6");
    private static final byte MAP = 0x1E;
    private static final byte STRING = 0x01;

    private final String applicationName;
    private final int[] minimumVersion;
    private final int[] recommendedVersion;
    private final HttpServer server;

    public VersionCheckServer(int port, String applicationName, String minimumVersion,
                              String recommendedVersion) throws IOException {
        this.applicationName = applicationName;
        this.minimumVersion = parseVersion(minimumVersion);
        this.recommendedVersion = parseVersion(recommendedVersion);
        if (this.minimumVersion == null || this.recommendedVersion == null) {
            throw new IllegalArgumentException("Versions are dotted numbers, such as 1.2.0");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 4) {
            System.err.println("Usage: VersionCheckServer PORT APPLICATION_NAME MINIMUM_VERSION RECOMMENDED_VERSION");
            System.exit(2);
        }
        new VersionCheckServer(Integer.parseInt(args[0]), args[1], args[2], args[3]).start();
        System.out.println("Version check server on 127.0.0.1:" + args[0]);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        int httpStatus;
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        writeHeader(reply);
        try {
            String[] request = readRequest(exchange.getRequestBody());
            int[] version = parseVersion(request[1]);
            if (request[0] == null || !request[0].equals(applicationName)) {
                httpStatus = 500;
                writeFault(reply, INVALID_APPLICATION_TOKEN, "Invalid application token.");
            } else if (version == null) {
                httpStatus = 500;
                writeFault(reply, INVALID_APPLICATION_VERSION, "Invalid application version.");
            } else {
                httpStatus = 200;
                writeStatus(reply, compare(version, minimumVersion) < 0 ? UPDATE_REQUIRED
                        : compare(version, recommendedVersion) < 0 ? UPDATE_RECOMMENDED : UP_TO_DATE);
            }
        } catch (IOException e) {
            // A request that breaks the contract gets the protocol error reply: error, no fault.
            reply.reset();
            writeHeader(reply);
            reply.write(1);
            reply.write(0);
            httpStatus = 400;
        }
        byte[] body = reply.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(httpStatus, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Reads the request that ServiceChannel writes; returns the token and the version, either may be null. */
    static String[] readRequest(InputStream in) throws IOException {
        if (BinaryReader.readByte(in) != 0x01) {
            throw new MalformedDataException("Invalid protocol version.");
        }
        if (!CONTRACT_ID.equals(BinaryReader.readUuid(in))
                || BinaryReader.readInt32(in) != CONTRACT_VERSION) {
            throw new MalformedDataException("Invalid service contract.");
        }
        // Service name and namespace: 2-byte length, then UTF-8 bytes.
        for (int field = 0; field < 2; field++) {
            long length = BinaryReader.readNumber(in, 2);
            for (long i = 0; i < length; i++) {
                BinaryReader.readByte(in);
            }
        }
        if (!OPERATION_ID.equals(BinaryReader.readUuid(in))) {
            throw new MalformedDataException("Invalid operation contract ID.");
        }
        String[] request = new String[2];
        long memberCount = BinaryReader.readNumber(in, 2);
        for (long i = 0; i < memberCount; i++) {
            UUID member = BinaryReader.readUuid(in);
            if (BinaryReader.readByte(in) != MAP) {
                throw new MalformedDataException("Invalid binary type");
            }
            if (SECURITY_CONTEXT.equals(member)) {
                request[0] = readStringProperty(in, TOKEN_PROPERTY);
            } else if (APPLICATION_INFORMATION.equals(member)) {
                request[1] = readStringProperty(in, VERSION_PROPERTY);
            } else {
                BinaryReader.skipMap(in);
            }
        }
        return request;
    }

    /** Reads a map-encoded argument and returns its string property of the given id, or null. */
    private static String readStringProperty(InputStream in, UUID property) throws IOException {
        String value = null;
        if (BinaryReader.readByte(in) == 0) {
            return null;
        }
        if (BinaryReader.readByte(in) != 0) {
            // A derived type sends only its contract id and no properties.
            BinaryReader.readUuid(in);
            return null;
        }
        long propertyCount = BinaryReader.readNumber(in, 2);
        for (long i = 0; i < propertyCount; i++) {
            UUID name = BinaryReader.readUuid(in);
            byte type = BinaryReader.readByte(in);
            if (property.equals(name) && type == STRING) {
                value = BinaryReader.readString(in);
            } else {
                BinaryReader.skipValue(type, in);
            }
        }
        return value;
    }

    private static void writeHeader(OutputStream out) throws IOException {
        BinaryWriter.writeByte(out, (byte) 0x01);
        BinaryWriter.writeUuid(out, CONTRACT_ID);
        BinaryWriter.writeInt32(out, CONTRACT_VERSION);
    }

    private static void writeStatus(OutputStream out, int status) throws IOException {
        out.write(0); // not an error
        BinaryWriter.writeShort(out, (short) 1); // a return value follows
        BinaryWriter.writeUuid(out, OPERATION_ID);
        out.write(MAP);
        out.write(1); // present
        out.write(0); // not a derived type
        BinaryWriter.writeShort(out, (short) 1);
        BinaryWriter.writeUuid(out, UPDATE_STATUS_PROPERTY);
        out.write(0x09); // nullable Int32
        out.write(1);
        BinaryWriter.writeInt32(out, status);
    }

    private static void writeFault(OutputStream out, int code, String message) throws IOException {
        out.write(1); // an error
        out.write(1); // a fault
        BinaryWriter.writeUuid(out, FAULT_ID);
        out.write(MAP);
        out.write(1); // present
        out.write(0); // not a derived type
        BinaryWriter.writeShort(out, (short) 2);
        BinaryWriter.writeUuid(out, FAULT_CODE_PROPERTY);
        out.write(0x08); // Int32
        BinaryWriter.writeInt32(out, code);
        BinaryWriter.writeUuid(out, FAULT_MESSAGE_PROPERTY);
        out.write(STRING);
        BinaryWriter.writeString(out, message);
    }

    /**
     * Dotted numbers such as 1.2.10, alone or inside the app's version name "BUILD (1.2.10 / PRODUCT.REVISION)";
     * null when the text holds no such version.
     */
    static int[] parseVersion(String text) {
        if (text != null && text.matches("\\d+ \\([^ ]+ / .+\\)")) {
            text = text.substring(text.indexOf('(') + 1, text.indexOf(" / "));
        }
        if (text == null || !text.matches("\\d{1,9}(\\.\\d{1,9})*")) {
            return null;
        }
        String[] parts = text.split("\\.");
        int[] version = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            version[i] = Integer.parseInt(parts[i]);
        }
        return version;
    }

    /** Compares part by part; a missing part counts as 0, so 1.2 equals 1.2.0. */
    static int compare(int[] a, int[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
