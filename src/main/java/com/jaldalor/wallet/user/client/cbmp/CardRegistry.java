/*
 * Stores the set of AIDs in a RecordStore and exposes it through the PropertiesStore interface. No
 * method edits the stored list in place. Each one reads the whole ItemList, builds a new list, and
 * writes it back with setItems. Callers therefore always replace the full content, and AIDs are
 * compared as byte arrays.
 */
package com.jaldalor.wallet.user.client.cbmp;

import com.jaldalor.apdu.Aid;
import com.jaldalor.records.AidRecord;
import com.jaldalor.records.ItemList;
import com.jaldalor.records.RecordStore;
import com.jaldalor.logging.Logger;
import com.jaldalor.payment.codec.HexUtils;
import com.jaldalor.payment.core.secureelement.PropertiesStore;
import com.jaldalor.wallet.user.client.WalletApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CardRegistry implements PropertiesStore {
    private RecordStore emulator = null;

    public CardRegistry(RecordStore emulator) {
        this.emulator = emulator;
    }

    @Override
    public void clear() {
        // Writes an empty list rather than null, so a later loadAll returns an empty map.
        Logger.debug(WalletApplication.TAG, "clear");
        ItemList itemList = new ItemList(new ArrayList<AidRecord>());
        this.emulator.setItems(itemList);
    }

    @Override
    public void setDefault(Aid aid) {
        if (aid == null) {
            throw new NullPointerException("aid");
        }

        Logger.debug(WalletApplication.TAG, "disableCard(byte[] aid)");

        // When the store holds no list, nothing is written and the call does nothing.
        ItemList itemList = this.emulator.getItems();

        if (itemList != null) {
            List<AidRecord> recordList = new ArrayList<AidRecord>();
            // Keeps every record whose AID bytes differ from the given AID, which drops all
            // matching records, including duplicates.
            for (AidRecord record : (List<AidRecord>) itemList.getItems()) {
                if (!Arrays.equals(aid.getBytes(), record.getAid())) {
                    recordList.add(record);
                }
            }
            itemList = new ItemList(recordList);
            this.emulator.setItems(itemList);
        }
    }

    @Override
    public void storeAll(Map cardsToBeEnabled) {
        if (cardsToBeEnabled == null) {
            throw new NullPointerException("cardsToBeEnabled");
        }

        Logger.debug(WalletApplication.TAG, "setEnabledCards");

        // Only the map keys are used: each key is parsed as hex into one AID record with flag byte
        // 1, and the values are ignored. The result replaces the whole stored list.
        List<AidRecord> recordList = new ArrayList<AidRecord>();
        AidRecord record;

        Set<Map.Entry<String, String>> set = cardsToBeEnabled.entrySet();
        for (Map.Entry<String, String> me : set) {
            record = new AidRecord(HexUtils.parseHex(me.getKey(), ""), null, (byte) 1, null);
            recordList.add(record);
        }
        ItemList itemList = new ItemList(recordList);
        this.emulator.setItems(itemList);
    }

    @Override
    public Map loadAll() {
        Logger.debug(WalletApplication.TAG, "getEnabledCards");
        // Each stored AID becomes an uppercase or lowercase hex key, as HexUtils produces it,
        // mapped to null. Duplicate AIDs collapse into one key.
        Map result = new HashMap();

        ItemList itemList = this.emulator.getItems();
        if (itemList != null) {
            for (AidRecord record : (List<AidRecord>) itemList.getItems()) {
                result.put(HexUtils.toHexString(record.getAid()), null);
            }
        }
        return result;
    }

    @Override
    public void unsetDefault(Aid aid) {
        if (aid == null) {
            throw new NullPointerException("aid");
        }

        Logger.debug(WalletApplication.TAG, "enableCard(byte[] aid)");

        // Removes any stored record with the same AID and then appends a new one. For example,
        // stored [A, B] plus A gives [B, A], so each AID appears once and the most recent is last.
        AidRecord record = new AidRecord(aid.getBytes(), null, (byte) 1, null);
        List<AidRecord> list = new ArrayList<AidRecord>();
        ItemList existing = this.emulator.getItems();
        if (existing != null) {
            for (AidRecord stored : (List<AidRecord>) existing.getItems()) {
                if (!Arrays.equals(aid.getBytes(), stored.getAid())) {
                    list.add(stored);
                }
            }
        }
        list.add(record);
        ItemList itemList = new ItemList(list);
        this.emulator.setItems(itemList);
    }

}
