/*
 * Converts between the flat entry list used by the adapter and UmwiCheckList2's XML form of
 * ungrouped items plus named groups. toXml walks the flat list, collecting leading items as
 * ungrouped and turning each header with its following items into a CheckListGroup; fromXml
 * rebuilds the flat list with ungrouped items first, then each group's header followed by its
 * items.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import com.jaldalor.wallet.user.client.WalletException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class CheckListXmlCodec {
	
	public static String toXml(List<CheckListEntry> items) throws WalletException {
		List<CheckListItem> ungrouped = new ArrayList<CheckListItem>();
		List<CheckListGroup> groups = new ArrayList<CheckListGroup>();
		// Leading items without a header are collected as ungrouped items.
		for (int i = 0; i < items.size(); 	) {			
			CheckListEntry entry = items.get(i);		
			// Only items at index 0 start the ungrouped run; for example [item a, item b, Header
			// H, item c] yields ungrouped a and b, moves i to 2, then builds one group H holding
			// c.
			if ( i == 0 && entry.getType() == CheckListEntryType.CHECK_LIST_ITEM ) {
				for (int j = i; j < items.size(); j ++){
					entry = items.get(j);
					if ( entry.getType() == CheckListEntryType.CHECK_LIST_HEADER ) {
						break;
					}
					// Fresh CheckListItem copies are made for the XML model, and every non-header
					// entry is cast to CheckListItem.
					ungrouped.add(new CheckListItem(entry.getId(), entry.getName(), ((CheckListItem) entry).isChecked()));
				}
				i = i + ungrouped.size(); 			
			} else {							
				// Here entry is always a header, since both inner loops stop exactly at the next
				// header.
				String parentId = entry.getId();
				String parentName = entry.getName();
				List<CheckListItem> items2 = new ArrayList<CheckListItem>();
				i += 1;	
				for ( ; i < items.size(); i++) {
					entry = items.get(i);
					if ( entry.getType() == CheckListEntryType.CHECK_LIST_HEADER ) {
						break;
					}
					items2.add(new CheckListItem(entry.getId(), entry.getName(), ((CheckListItem) entry).isChecked()));
				}
				
				// A header followed directly by another header, or by the end of the list, still
				// produces an empty group.
				groups.add(new CheckListGroup(parentId, parentName, items2));
			}
			
		}	
		
		// Generate the XML
		UmwiCheckList2 list = new UmwiCheckList2(ungrouped, groups);
		return list.toXml();		
	}
	
	public static List<CheckListEntry> fromXml(String xml) throws WalletException {
		List<CheckListEntry> data = new ArrayList<CheckListEntry>();
		try {
			// Parse XML
			UmwiCheckList2 list = UmwiCheckList2.parse(xml);
			
			List<CheckListItem> ungrouped = list.getUngroupedItems();
			if ( ungrouped.size() > 0 ) {			
				// Add ungrouped items first
				for ( CheckListItem itemData : ungrouped ) {
					data.add(new CheckListItem(itemData.getId(), itemData.getName(), itemData.isChecked()));
				}
			}
			
			List<CheckListGroup> groups = list.getGroups();
			if ( groups.size() > 0 ) {			
				// Add now grouped items
				for ( CheckListGroup group : groups ) {
					CheckListHeader header = new CheckListHeader(group.getId(), group.getName());
					data.add(header);
					for ( CheckListItem itemData : group.getItems() ) {
						data.add(new CheckListItem(itemData.getId(), itemData.getName(), itemData.isChecked()));
					}
				}			
			}
					
		} catch (XmlPullParserException ex) {
			// Parser and IO failures are both wrapped in WalletException with the same message, so
			// callers handle a single exception type.
			throw new WalletException("Failed to parse the check lists", ex);
		} catch (IOException ex) {
			throw new WalletException("Failed to parse the check lists", ex);
		}	
		
		return data;
	}
	
}
