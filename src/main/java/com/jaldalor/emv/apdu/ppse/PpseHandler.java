package com.jaldalor.emv.apdu.ppse;

import com.jaldalor.emv.apdu.CommandApdu;
import com.jaldalor.records.AidRecord;
import com.jaldalor.records.ItemList;
import com.jaldalor.records.RecordStore;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answers a reader's SELECT of the proximity payment system environment (PPSE,
 * "2PAY.SYS.DDF01") for host card emulation: the FCI lists each payment application that the
 * payment core has written into this store (tag 61 entries with 4F AID, 50 label, 87 priority).
 */
public class PpseHandler implements RecordStore {

    /** "2PAY.SYS.DDF01" */
    public static final byte[] PPSE_NAME = "2PAY.SYS.DDF01".getBytes();

    private static final byte[] SW_OK = {(byte) 0x90, 0x00};
    private static final byte[] SW_FILE_NOT_FOUND = {0x6A, (byte) 0x82};

    private ItemList items = new ItemList(new ArrayList<AidRecord>());

    @Override
    public synchronized void setItems(final ItemList items) {
        if (items == null) {
            throw new NullPointerException("items");
        }
        this.items = items;
    }

    @Override
    public synchronized ItemList getItems() {
        return items;
    }

    /**
     * @param command a SELECT command
     * @return the PPSE FCI and 9000 when the PPSE is selected and holds an application, else 6A82
     */
    public byte[] processCommand(byte[] command) {
        byte[] name = new CommandApdu(command).getData();
        List<AidRecord> records = (List<AidRecord>) getItems().getItems();
        if (!Arrays.equals(PPSE_NAME, name) || records.isEmpty()) {
            return handleNotFound(command);
        }
        ByteArrayOutputStream directory = new ByteArrayOutputStream();
        for (AidRecord record : records) {
            ByteArrayOutputStream entry = new ByteArrayOutputStream();
            writeTlv(entry, 0x4F, record.getAid());
            if (record.getName() != null) {
                writeTlv(entry, 0x50, record.getName().getBytes());
            }
            writeTlv(entry, 0x87, new byte[] {record.getType()});
            writeTlv(directory, 0x61, entry.toByteArray());
        }
        ByteArrayOutputStream proprietary = new ByteArrayOutputStream();
        writeTlv(proprietary, 0xBF0C, directory.toByteArray());
        ByteArrayOutputStream fci = new ByteArrayOutputStream();
        writeTlv(fci, 0x84, PPSE_NAME);
        writeTlv(fci, 0xA5, proprietary.toByteArray());
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        writeTlv(response, 0x6F, fci.toByteArray());
        response.write(SW_OK, 0, SW_OK.length);
        return response.toByteArray();
    }

    /**
     * @return 6A82 (file or application not found): nothing but the PPSE is emulated here
     */
    public byte[] handleNotFound(byte[] command) {
        return SW_FILE_NOT_FOUND.clone();
    }

    private static void writeTlv(ByteArrayOutputStream out, int tag, byte[] value) {
        if (tag > 0xFF) {
            out.write(tag >> 8);
        }
        out.write(tag & 0xFF);
        if (value.length > 0x7F) {
            out.write(value.length > 0xFF ? 0x82 : 0x81);
            if (value.length > 0xFF) {
                out.write(value.length >> 8);
            }
        }
        out.write(value.length & 0xFF);
        out.write(value, 0, value.length);
    }
}
