/*
 * Models a check list as ungrouped items plus groups of items, and converts it to and from XML
 * with a versioned checkList root. parse reads the document tag by tag with an XmlPullParser and
 * collects items in a buffer; each group end or ungroupedItems end turns that buffer into a list.
 * toXml writes the same structure back through an XmlSerializer, calling writeItem for each item.
 * Both directions use protocol version 1, and parse reports protocol violations as WalletException
 * with ErrorType.INVALID_PROTOCOL.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.util.Xml;

import com.jaldalor.wallet.user.client.ErrorType;
import com.jaldalor.wallet.user.client.WalletException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class UmwiCheckList2 {
    private List<CheckListItem> ungroupedItems = new ArrayList<CheckListItem>();
    private List<CheckListGroup> groups = new ArrayList<CheckListGroup>();

    /**
     * Keeps the given lists as they are, so the getters return the very list objects passed in
     * here.
     */
    public UmwiCheckList2(List<CheckListItem> ungroupedItems, List<CheckListGroup> groups) {
        this.ungroupedItems = ungroupedItems;
        this.groups = groups;
    }

    /**
     * Throws WalletException for a missing item or group id or a wrong version, and passes parser
     * and IO errors on. A document without ungroupedItems or groups yields empty lists.
     */
    public static UmwiCheckList2 parse(String xml) throws WalletException, IOException, XmlPullParserException {
        // The string is turned into bytes with the platform default charset, and the null encoding
        // passed to setInput leaves the parser to detect it.
        InputStream inputStream = new ByteArrayInputStream(xml.getBytes());

        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        final XmlPullParser parser = factory.newPullParser();
        parser.setInput(inputStream, null);

        List<CheckListItem> ungroupedItems = new ArrayList<CheckListItem>();
        List<CheckListGroup> groups = new ArrayList<CheckListGroup>();
        // Items read since the last group or ungroupedItems end tag; an item outside both stays
        // here and joins whichever container closes next.
        List<CheckListItem> currentItems = new ArrayList<CheckListItem>();

        // Id and name of the group now open, set at its start tag and cleared when it closes.
        String groupId = null;
        String groupName = null;
        if (parser.getEventType() == XmlPullParser.START_DOCUMENT) {

            // Read tags until the root tag or the document ends.
            boolean operate = true;

            while (operate) {

                // nextTag skips whitespace between tags and moves to the next start or end tag,
                // which resolveTag turns into a CheckListTag.
                CheckListTag tag = resolveTag(parser.nextTag(), parser.getName());
                switch (tag) {
                    case START_TAG_ITEM: {

                        final String id = parser.getAttributeValue(null, "id");
                        final String name = parser.getAttributeValue(null, "name");
                        // Boolean.parseBoolean gives true only for "true" in any letter case, so a
                        // missing done attribute or a value such as "yes" reads as unchecked.
                        final boolean done = Boolean.parseBoolean(parser.getAttributeValue(null, "done"));

                        // The id is required by the format; the name may be null.
                        if (id == null) {
                            throw new WalletException("Item id should not be null according" +
                                    " to the protocol contract.", ErrorType.INVALID_PROTOCOL);
                        }

                        currentItems.add(new CheckListItem(id, name, done));

                    }
                    break;
                    case START_TAG_GROUP: {

                        groupId = parser.getAttributeValue(null, "id");
                        groupName = parser.getAttributeValue(null, "name");

                        if (groupId == null) {
                            throw new WalletException("Group id should not be null according" +
                                    " to the protocol contract.", ErrorType.INVALID_PROTOCOL);
                        }

                    }
                    break;
                    case END_TAG_GROUP:
                        // The group receives a copy of the buffer, so clearing the buffer next
                        // leaves the group's items intact.
                        groups.add(new CheckListGroup(groupId, groupName,
                                new ArrayList<CheckListItem>(
                                        currentItems)));
                        currentItems.clear();
                        groupId = null;
                        groupName = null;
                        break;
                    case START_TAG_UNGROUPED_ITEMS:
                        continue;
                    case END_TAG_UNGROUPED_ITEMS: {
                        // Also a copy; if ungroupedItems appears twice, the later block replaces
                        // the earlier one.
                        ungroupedItems = new ArrayList<CheckListItem>(currentItems);
                        currentItems.clear();
                    }
                    break;
                    case START_TAG_CHECK_LIST:
                        // The version is checked as soon as the root opens, before any item is
                        // read.
                        checkVersion(parser);
                        break;
                    case START_TAG_GROUPS:
                        break;
                    // Nothing after the closing root tag is read.
                    case END_TAG_CHECK_LIST:
                        // Root tag => end everything.
                        operate = false;
                        break;
                    case END_TAG_GROUPS:
                        break;
                    case END_TAG_ITEM:
                        break;
                    // Tags with other names resolve to UNKNOWN and are skipped.
                    default:
                        if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {

                            operate = false;
                        }
                        break;
                }
            }
        }

        return new UmwiCheckList2(ungroupedItems, groups);
    }

    /**
     * Maps a tag name and event type to a CheckListTag. Any event other than START_TAG counts as
     * the end form, so ("group", END_TAG) gives END_TAG_GROUP, and unrecognised names give
     * UNKNOWN.
     */
    private static CheckListTag resolveTag(int tagType, String name) {
        CheckListTag tag = CheckListTag.UNKNOWN;
        if (name.equals("checkList")) {
            tag = tagType == XmlPullParser.START_TAG ? CheckListTag.START_TAG_CHECK_LIST : CheckListTag.END_TAG_CHECK_LIST;
        }

        else if (name.equals("ungroupedItems")) {
            tag = tagType == XmlPullParser.START_TAG ? CheckListTag.START_TAG_UNGROUPED_ITEMS : CheckListTag.END_TAG_UNGROUPED_ITEMS;
        }

        else if (name.equals("groups")) {
            tag = tagType == XmlPullParser.START_TAG ? CheckListTag.START_TAG_GROUPS : CheckListTag.END_TAG_GROUPS;
        }

        else if (name.equals("group")) {
            tag = tagType == XmlPullParser.START_TAG ? CheckListTag.START_TAG_GROUP : CheckListTag.END_TAG_GROUP;
        }

        else if (name.equals("item")) {
            tag = tagType == XmlPullParser.START_TAG ? CheckListTag.START_TAG_ITEM : CheckListTag.END_TAG_ITEM;
        }
        return tag;
    }

    /**
     * Writes one item element with the id, an optional name and a done value of "true" or "false",
     * and returns the serializer for chaining.
     */
    private static XmlSerializer writeItem(
            final XmlSerializer serializer, final CheckListItem checkListItem)
            throws WalletException, IOException {
        if (serializer == null) {
            throw new NullPointerException("xmlSerializer");
        }

        if (checkListItem == null) {
            throw new NullPointerException("item");
        }

        serializer.startTag("", "item");
        serializer.attribute("", "id", checkListItem.getId());
        // A name the serializer rejects with IllegalArgumentException is reported as a
        // WalletException.
        try {
            if (checkListItem.getName() != null) {
                serializer.attribute("", "name", checkListItem.getName());
            }
        } catch (IllegalArgumentException invalidChars) {
            throw new WalletException("Checklist contains invalid characters.", invalidChars);
        }

        serializer.attribute("", "done", String.valueOf(checkListItem.isChecked()));
        serializer.endTag("", "item");
        return serializer;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so a
     * missing and a malformed version give the same error. A parsed 2 fails with "XML
     * version:2;client version:1".
     */
    private static void checkVersion(final XmlPullParser parser) throws WalletException {
        int version;
        try {
            version = Integer.parseInt(parser.getAttributeValue(null, "version"));
        } catch (NumberFormatException nfe) {
            throw new WalletException("Protocol version attribute of check list is missing from XML.",
                    ErrorType.INVALID_PROTOCOL);
        }

        // Only protocol version 1 is supported.
        if (version != 1L) {
            throw new WalletException("Protocol version check list is different. " +
                    "XML version:" + version + ";client version:1",
                    ErrorType.INVALID_PROTOCOL);
        }
    }

    /**
     * Writes UTF-8 XML with a standalone declaration, using the tag and attribute names that parse
     * reads.
     */
    public String toXml() throws WalletException {
        final XmlSerializer serializer = Xml.newSerializer();
        final StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // start DOCUMENT
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "checkList");
            serializer.attribute("", "version", String.valueOf(1L));

            // Both branches write the ungroupedItems element, so it is present even when there are
            // no ungrouped items.
            if (ungroupedItems.size() > 0) {
                serializer.startTag("", "ungroupedItems");
                for (CheckListItem item : ungroupedItems) {
                    writeItem(serializer, item);
                }
                serializer.endTag("", "ungroupedItems");
            } else {
                serializer.startTag("", "ungroupedItems");
                serializer.endTag("", "ungroupedItems");
            }

            // The groups element is left out when there are no groups, and parse then returns an
            // empty group list.
            if (groups.size() > 0) {
                serializer.startTag("", "groups");

                for (CheckListGroup group : groups) {
                    serializer.startTag("", "group");
                    serializer.attribute("", "id", group.getId());
                    // A null group name is left out, and parse reads a missing name back as null.
                    if (group.getName() != null) {
                        serializer.attribute("", "name", group.getName());
                    }

                    for (CheckListItem item : group.getItems()) {
                        writeItem(serializer, item);
                    }

                    serializer.endTag("", "group");
                }

                serializer.endTag("", "groups");
            }

            serializer.endTag("", "checkList");
            serializer.endDocument();
            return writer.toString();
        } catch (IOException e) {
            throw new WalletException("Failed to create the check list xml", e);
        }
    }

	public List<CheckListItem> getUngroupedItems() {
		return ungroupedItems;
	}

	public List<CheckListGroup> getGroups() {
		return groups;
	}
}
