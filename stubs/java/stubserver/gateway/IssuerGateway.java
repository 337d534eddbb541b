package stubserver.gateway;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the issuer's mobile gateway, which the wallet's Visa issuer update reaches over TCP.
 * It speaks the gateway frame (STX, 2-byte body length, body, ETX; a body is the message type,
 * the message id 01, for answers the request status, then TLV fields) and answers the three
 * requests of an update from what they carry and what a test or a run set up for the card:
 * 0101 (the card's MAID) with the host challenge; 0201 (the card's INITIALIZE UPDATE answer) with
 * the EXTERNAL AUTHENTICATE and STORE DATA commands that open the card's secure channel, built
 * from the card's challenge, the transaction date and an unpredictable number; 0301 (the card's
 * MSU) with response code 00, the issuer authentication data and the issuer script that was set
 * for that MAID. A MAID without a script is answered with the status "bad request". It does no
 * cryptography: the "cryptograms" are the challenges themselves.
 */
public final class IssuerGateway {
    private final Map<String, byte[][]> scripts = new HashMap<String, byte[][]>();
    private final SecureRandom random = new SecureRandom();
    private ServerSocket server;

    /** The issuer script commands (whole APDUs) that the card with this MAID gets on its next update. */
    public synchronized void setIssuerScript(byte[] maid, byte[]... commands) {
        scripts.put(Arrays.toString(maid), commands);
    }

    private synchronized byte[][] script(byte[] maid) {
        return scripts.get(Arrays.toString(maid));
    }

    /** Listens on the loopback address at the given port (0 picks a free one); returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        serve(server.accept());
                    } catch (IOException closed) {
                        // the server was stopped, or the wallet hung up
                    }
                }
            }
        }, "issuer-gateway");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** Serves one update: frames until the wallet closes the connection. */
    private void serve(Socket socket) throws IOException {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] maid = null;
            byte[] cardChallenge = null;
            while (true) {
                if (in.readUnsignedByte() != 0x02) {
                    continue;
                }
                byte[] body = new byte[in.readUnsignedShort()];
                in.readFully(body);
                in.readUnsignedByte();
                int type = ((body[0] & 0xFF) << 8) | (body[1] & 0xFF);
                Map<Integer, byte[]> fields = type == 0x0101 ? null : fields(body, 3);
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                int status = 0;
                if (type == 0x0101) {
                    maid = Arrays.copyOfRange(body, 3, body.length);
                    byte[] hostChallenge = new byte[8];
                    random.nextBytes(hostChallenge);
                    answer.write(hostChallenge);
                    status = script(maid) == null ? 2 : 0;
                } else if (type == 0x0201 && Arrays.equals(maid, fields.get(0xC1)) && fields.get(0xC3) != null
                        && fields.get(0xC3).length >= 20) {
                    // key data (10), key information (2), sequence counter (2), card challenge (6), ...
                    cardChallenge = Arrays.copyOfRange(fields.get(0xC3), 14, 20);
                    tlv(answer, 0xC1, command(0x84, 0x82, 0, cardChallenge));
                    tlv(answer, 0xC2, command(0x80, 0xE2, 0x00, fields.get(0xC1)));
                    tlv(answer, 0xC3, cardChallenge);
                    tlv(answer, 0xC4, date());
                    byte[] unpredictable = new byte[4];
                    random.nextBytes(unpredictable);
                    tlv(answer, 0xC5, unpredictable);
                } else if (type == 0x0301 && cardChallenge != null && Arrays.equals(maid, fields.get(0xC1))) {
                    tlv(answer, 0x8A, "00".getBytes("US-ASCII"));
                    tlv(answer, 0x91, cardChallenge);
                    ByteArrayOutputStream template = new ByteArrayOutputStream();
                    for (byte[] command : script(maid)) {
                        tlv(template, 0x86, command);
                    }
                    tlv(answer, 0x71, template.toByteArray());
                    tlv(answer, 0xC3, cardChallenge);
                } else {
                    status = 2;
                }
                out.write(frame(type + 3, status, answer.toByteArray()));
                out.flush();
            }
        } catch (EOFException hungUp) {
            // the update is over
        } finally {
            socket.close();
        }
    }

    private static byte[] command(int cla, int ins, int p1, byte[] data) {
        byte[] apdu = Arrays.copyOf(new byte[] {(byte) cla, (byte) ins, (byte) p1, 0, (byte) data.length}, 5 + data.length);
        System.arraycopy(data, 0, apdu, 5, data.length);
        return apdu;
    }

    /** Today as BCD YYMMDD. */
    private static byte[] date() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        int[] parts = {now.get(java.util.Calendar.YEAR) % 100, now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH)};
        byte[] bcd = new byte[3];
        for (int i = 0; i < 3; i++) {
            bcd[i] = (byte) ((parts[i] / 10) << 4 | parts[i] % 10);
        }
        return bcd;
    }

    private static byte[] frame(int type, int status, byte[] fields) {
        int length = 4 + fields.length;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x02);
        frame.write(length >> 8);
        frame.write(length);
        frame.write(type >> 8);
        frame.write(type);
        frame.write(0x01);
        frame.write(status);
        frame.write(fields, 0, fields.length);
        frame.write(0x03);
        return frame.toByteArray();
    }

    private static void tlv(ByteArrayOutputStream out, int tag, byte[] value) {
        if (tag > 0xFF) {
            out.write(tag >> 8);
        }
        out.write(tag);
        if (value.length > 0x7F) {
            out.write(0x81);
        }
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    /** The top-level TLV fields of a body, from the given offset, by tag. */
    private static Map<Integer, byte[]> fields(byte[] body, int offset) {
        Map<Integer, byte[]> fields = new HashMap<Integer, byte[]>();
        int i = offset;
        while (i + 1 < body.length) {
            int tag = body[i++] & 0xFF;
            if ((tag & 0x1F) == 0x1F) {
                tag = (tag << 8) | (body[i++] & 0xFF);
            }
            int length = body[i++] & 0xFF;
            if (length == 0x81) {
                length = body[i++] & 0xFF;
            }
            fields.put(tag, Arrays.copyOfRange(body, i, Math.min(body.length, i + length)));
            i += length;
        }
        return fields;
    }

    public static void main(String[] args) throws IOException {
        IssuerGateway gateway = new IssuerGateway();
        // further arguments: MAID=COMMAND,COMMAND... in hex, the script of that card
        for (int i = 1; i < args.length; i++) {
            String[] script = args[i].split("=", 2);
            String[] commands = script[1].split(",");
            byte[][] apdus = new byte[commands.length][];
            for (int c = 0; c < commands.length; c++) {
                apdus[c] = new java.math.BigInteger("01" + commands[c], 16).toByteArray();
                apdus[c] = Arrays.copyOfRange(apdus[c], 1, apdus[c].length);
            }
            byte[] maid = new java.math.BigInteger("01" + script[0], 16).toByteArray();
            gateway.setIssuerScript(Arrays.copyOfRange(maid, 1, maid.length), apdus);
        }
        int port = gateway.start(Integer.parseInt(args[0]));
        System.out.println("Issuer gateway listening on port " + port);
    }
}
