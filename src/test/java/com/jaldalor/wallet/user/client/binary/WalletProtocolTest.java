/*
 * Runs the app's WalletServiceClient against a WalletServer started on a free port, through the
 * calls that pairing and sync use. It registers a client, logs in with a wrong and then a right
 * password, uploads a note, queries its revision, updates it and provokes a conflict. faultCode
 * runs a call that is expected to fail and returns the code carried by the ValueResponse fault.
 * Each test has its own server, stopped in @After.
 */
package com.jaldalor.wallet.user.client.binary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.ArrayValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.EmptyRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedId;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.LabeledMap;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Reference;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Tag;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.StringValue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import stubserver.wallet.WalletServer;

/**
 * The wallet server replacement against the app's own binary client (WalletServiceClient over
 * HttpTransport): the operations that pairing and sync rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletProtocolTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets a fresh server.
     */
    private final WalletServer server = new WalletServer();

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Lets lambdas that throw IOException be passed to faultCode.
     */
    interface Call {
        void run() throws IOException;
    }

    /** The error code of the server fault that the call raises. */
    private static int faultCode(Call call) throws IOException {
        // Exceptions other than ValueResponse propagate. If the call succeeds, fail throws
        // AssertionError, so the final return is never reached.
        try {
            call.run();
        } catch (ValueResponse fault) {
            return fault.getValue().getCode();
        }
        fail("no fault");
        return 0;
    }

    @Test
    public void registersLogsInAndUploadsWithConflictFault() throws Exception {
        server.addUser("alice", "secret");
        // start(0) lets the server bind any free port and returns it for the URL.
        final String url = "http://127.0.0.1:" + server.start(0) + "/wallet";
        ChannelFactory channels = () -> {
            HttpTransport transport = new HttpTransport();
            transport.open(url);
            return transport;
        };
        final WalletApi api = new WalletServiceClient(new ProtocolInfo(), "", "", channels);
        final EmptyRecord none = new EmptyRecord();

        Reference client = api.registerClientInstance(new Session2(), "1.0", "14", "Android", "Phone",
                "Android User Client", "en-US", new Tag(), none);
        final Session2 session = new Session2();
        session.setSessionId(client.getRefId());
        session.setSecret(client.getLabel());
        // Only the low byte of the fault code is compared, so whatever the upper bytes carry does
        // not matter.
        assertEquals(35, faultCode(() -> api.getToken(session, "alice", "wrong", none)) & 0xFF);
        String token = api.getToken(session, "alice", "secret", none);
        assertNotNull(token);
        session.setUsername(token);

        LabeledMap note = new LabeledMap();
        note.setLabel("UMWI.Note");
        StringValue text = new StringValue();
        text.setText("hello");
        Map fields = new HashMap();
        fields.put("Text", text);
        note.setAttributes(fields);
        UUID upload = api.createSession(session, note, none);
        ArrayValue created = api.getStatus(session, upload, none);
        // A fresh upload is stored at revision 1.
        assertEquals(1, (int) created.getIndex());
        final UUID id = created.getUuid();
        IndexedId[] status = api.findEntries(session, Collections.singletonMap(id, 1), none);
        assertEquals(0, (int) status[0].getIndex());

        // Updating from revision 1 in three steps (open, bind, complete) leaves the item at
        // revision 2.
        UUID update = api.createTransaction(session, id, 1, none);
        api.bindSession(session, update, note, none);
        assertEquals(2, (int) api.getStatus(session, update, none).getIndex());
        // a client that still holds revision 1 gets the "outdated" fault: a conflict
        assertEquals(84017169, faultCode(() -> api.createTransaction(session, id, 1, none)));
    }
}
