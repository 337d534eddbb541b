/*
 * Acts as a second client of the stub wallet server, speaking the app's binary protocol through
 * WalletServiceClient, with each channel an HttpTransport. The constructor registers a client
 * instance, stores the returned reference id and label as session id and secret, then logs in and
 * keeps the token as the session's username. Every later call passes that session and the shared
 * EmptyRecord. Notes are built by note() and uploaded or changed in steps, with getStatus as the
 * last step giving the stored result.
 */
package com.jaldalor.wallet.user.client.binary;

import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.EmptyRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Reference;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Tag;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.KeyedMap;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedId;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.LabeledMap;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.LongValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.ObjectValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.StringValue;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Another device of the same user, that reaches the server with the app's binary client. */
public final class OtherDevice {

    private final WalletApi api;
    private final Session2 session = new Session2();
    /**
     * One empty record, reused as the trailing argument of every call.
     */
    private final EmptyRecord none = new EmptyRecord();

    public OtherDevice(final String url, String user, String password) throws Exception {
        // Each time the client asks for a channel, the factory creates a new transport and opens
        // it on the same URL.
        ChannelFactory channels = () -> {
            HttpTransport transport = new HttpTransport();
            transport.open(url);
            return transport;
        };
        api = new WalletServiceClient(new ProtocolInfo(), "", "", channels);
        Reference client = api.registerClientInstance(new Session2(), "1.0", "14", "Android", "Tablet",
                "Android User Client", "en-US", new Tag(), none);
        // The session must carry id and secret before getToken is called; the token then sits in
        // the username field for all later calls.
        session.setSessionId(client.getRefId());
        session.setSecret(client.getLabel());
        session.setUsername(api.getToken(session, user, password, none));
    }

    /** Uploads a new note; returns its id on the server. */
    public UUID uploadNote(String name, String text) throws Exception {
        // createSession returns an upload id, and getStatus on that id yields the stored item,
        // whose UUID is the server-side id.
        return api.getStatus(session, api.createSession(session, note(name, text), none), none).getUuid();
    }

    /** Changes a note that the server holds at the given revision. */
    public void changeNote(UUID id, int revision, String name, String text) throws Exception {
        // Opens an update from the revision the caller says the server holds, binds the new
        // content to it, then completes it with getStatus, whose result is dropped. A stale
        // revision makes the server raise a fault, which propagates to the caller.
        UUID update = api.createTransaction(session, id, revision, none);
        api.bindSession(session, update, note(name, text), none);
        api.getStatus(session, update, none);
    }

    /** The ids of the items that the server holds for the user. */
    public UUID[] itemIds() throws Exception {
        // Passes an empty map and copies the UUID of each returned entry, keeping the server's
        // order.
        IndexedId[] entries = api.findEntries(session, new HashMap(), none);
        UUID[] ids = new UUID[entries.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = entries[i].getUuid();
        }
        return ids;
    }

    /** The text of a note that the server holds. */
    public String noteText(UUID id) throws Exception {
        // Fetches just this item and reads its Text attribute, which note() stores as a
        // StringValue. Another value type throws ClassCastException, and a missing attribute
        // throws NullPointerException.
        return ((StringValue) api.getSessions(session, new UUID[] { id }, none)[0].getLabeled().getAttributes().get("Text")).getText();
    }

    /** The name of an item that the server holds. */
    public String name(UUID id) throws Exception {
        // The name is stored as an ObjectValue wrapping a KeyedMap whose key is the name, so it is
        // read back through getNested().getKey().
        return ((ObjectValue) api.getSessions(session, new UUID[] { id }, none)[0].getLabeled().getAttributes().get("Name")).getNested().getKey();
    }

    /** The data of an item's resource (Image, CheckListData, ...) that the server holds. */
    public byte[] resource(UUID id, String field) throws Exception {
        return api.getItem(session, id, field, null, 0, 0, none).getData();
    }

    /**
     * Builds the shape the server stores for a note: label UMWI.Note, priority 1, and Text, Name
     * and CreationDate attributes, kept in raw Map types.
     */
    private static LabeledMap note(String name, String text) {
        LabeledMap note = new LabeledMap();
        note.setLabel("UMWI.Note");
        note.setPriority(1);
        Map fields = new HashMap();
        StringValue textValue = new StringValue();
        textValue.setText(text);
        fields.put("Text", textValue);
        KeyedMap names = new KeyedMap();
        names.setKey(name);
        names.setValues(new HashMap());
        ObjectValue nameValue = new ObjectValue();
        nameValue.setNested(names);
        fields.put("Name", nameValue);
        LongValue date = new LongValue();
        // Creation date is the current wall-clock time in milliseconds.
        date.setValue(System.currentTimeMillis());
        fields.put("CreationDate", date);
        note.setAttributes(fields);
        return note;
    }
}
