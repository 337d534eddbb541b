/*
 * Builds a CardData from a stored field map, reading the Image, Name and ServerUri fields through
 * the inherited reader helpers. Each read falls back to a default when it throws
 * FieldValueException, so one bad field does not stop the mapping. Only a null value or a null
 * field map makes the method fail.
 */
package com.jaldalor.wallet.user.client.cbmp.container.storage;

import com.jaldalor.wallet.user.client.cbmp.vpcc.CardData;
import com.jaldalor.wallet.user.client.daos.ClientItemFieldReader;
import com.jaldalor.wallet.user.client.daos.FieldValueException;
import com.jaldalor.wallet.user.client.daos.LocalizedValue;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.values.Value;

import java.util.HashMap;
import java.util.Map;

public class ContainerDataMapper extends ClientItemFieldReader{


    /**
	 * Map virtual payment card container data to virtual payment card container
	 * information for provider use.
	 * 
	 * @param virtualCardData
	 *            Managed object containing virtual payment card
	 *            container data
	 * @return Virtual payment card container information
	 */
	public static CardData toContainerInfo(LocalizedValue virtualCardData) {

		if (virtualCardData == null) {
			throw new NullPointerException("virtualPaymentCardContainerData");
		}

		Map fields = virtualCardData.getValues();
		
		if (fields == null) {
			throw new NullPointerException("fields");
		}

		CardData containerInfo = new CardData();
		Boolean isSelected = false;
		try {
			// Image is read twice: here for the selected flag, and again below for the per-key
			// flag map.
			isSelected = hasDefaultBinaryData((Value) fields.get("Image"));
		} catch (FieldValueException e) {
			isSelected = false;
		}
		containerInfo.setSelected(isSelected.booleanValue());
		
		NamedAttributes locString = null;
		try {
			locString = asLocalizedString((Value) fields.get("Name"));
		} catch (FieldValueException e) {
			// An unreadable name becomes an empty attribute set rather than null, so the card
			// always has a name object.
			locString = new NamedAttributes();
		}
		containerInfo.setName(locString);
		
		Map imageFlags =null;
		try {
			imageFlags = asBinaryFlagMap((Value) fields.get("Image"));
		} catch (FieldValueException e) {
			// An unreadable Image field gives an empty flag map instead of null.
			imageFlags = new HashMap<String, Boolean>();
		}
		
		containerInfo.setExtras(imageFlags);
		String url = "";
		try {
			// The ServerUri text is stored as the card's description, with an empty string when it
			// can't be read.
			url = asString((Value) fields.get("ServerUri"));
		} catch (FieldValueException e) {
			url = "";
		}
		containerInfo.setDescription(url);
		
	
		return containerInfo;
	}

}
