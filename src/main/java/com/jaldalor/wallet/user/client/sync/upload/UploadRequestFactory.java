package com.jaldalor.wallet.user.client.sync.upload;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.KeyedMap;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.LabeledMap;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.LongValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.ObjectValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.StringValue;
import com.jaldalor.wallet.user.client.items.crop.ManagedItem;
import com.jaldalor.wallet.user.client.items.um.checklist.CheckListItemData;
import com.jaldalor.wallet.user.client.items.umwi.genericcard.GenericCardData;
import com.jaldalor.wallet.user.client.items.um.note.NoteItemData;
import com.jaldalor.wallet.user.client.items.um.picture.PictureItemData;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides transformations to user data request items.
 *
 */
public class UploadRequestFactory {

	/**
	 * Create an data request instance for upload from an item instance for
	 * managed user data.
	 * 
	 * @param userWalletItemData
	 *            The local user data instance.
	 * 
	 * @return A data instance for upload.
	 * 
	 * @throws NullPointerException
	 *             if userWalletItemData is null
	 */
	public static LabeledMap toUploadRequest(ManagedItem userWalletItemData) {
		if (userWalletItemData == null) {
			throw new NullPointerException("userWalletItemData");
		}

		if (userWalletItemData instanceof GenericCardData) {
			return genericCardToRequest((GenericCardData) userWalletItemData);
		}

		if (userWalletItemData instanceof PictureItemData) {
			return pictureToRequest((PictureItemData) userWalletItemData);
		}

		if (userWalletItemData instanceof NoteItemData) {
			return noteToRequest((NoteItemData) userWalletItemData);
		}

		if (userWalletItemData instanceof CheckListItemData) {
			return checkListToRequest((CheckListItemData) userWalletItemData);
		}

		throw new ClientException("No upload implemented for user item: " + userWalletItemData.getItemClassName());
	}

	/**
	 * Transform a check list item data instance to data request.
	 * 
	 * @param checkListData
	 *            check list item to transform
	 * 
	 * @return A data instance for upload.
	 * 
	 * @throws NullPointerException
	 *             if checkListData is null
	 */
	private static LabeledMap checkListToRequest(CheckListItemData checkListData) {
		if (checkListData == null) {
			throw new NullPointerException("checkListData");
		}

		LabeledMap labeledObject = baseRequest(checkListData);
		labeledObject.setLabel("UMWI.CheckList");

		return labeledObject;
	}

	/**
	 * Transform a generic card item data instance to data request.
	 * 
	 * @param genericCardData
	 *            generic card item to transform
	 * 
	 * @return A data instance for upload.
	 * 
	 * @throws NullPointerException
	 *             if genericCardData is null
	 */
	private static LabeledMap genericCardToRequest(GenericCardData genericCardData) {
		if (genericCardData == null) {
			throw new NullPointerException("genericCardData");
		}

		LabeledMap labeledObject = baseRequest(genericCardData);
		StringValue itemValue;

		itemValue = new StringValue();
		itemValue.setText(genericCardData.getBarcode());
		labeledObject.getAttributes().put("Barcode", itemValue);

		itemValue = new StringValue();
		itemValue.setText(genericCardData.getNotes());
		labeledObject.getAttributes().put("Notes", itemValue);

		itemValue = new StringValue();
		itemValue.setText(genericCardData.getCardNumber());
		labeledObject.getAttributes().put("Number", itemValue);

		itemValue = new StringValue();
		if (null != genericCardData.getBarcodeFormat()) {
			itemValue.setText(genericCardData.getBarcodeFormat().toString());
		} else {
			itemValue.setText(null);
		}
		labeledObject.getAttributes().put("BarcodeType", itemValue);

		labeledObject.setLabel("UMWI.GenericCard");

		return labeledObject;
	}

	/**
	 * Transform a note item data instance to data request.
	 * 
	 * @param noteItemData
	 *            note item to transform
	 * 
	 * @return A data instance for upload.
	 * 
	 * @throws NullPointerException
	 *             if noteItemData is null
	 */
	private static LabeledMap noteToRequest(NoteItemData noteItemData) {
		if (noteItemData == null) {
			throw new NullPointerException("noteItemData");
		}

		LabeledMap labeledObject = baseRequest(noteItemData);
		StringValue itemValue;

		itemValue = new StringValue();
		itemValue.setText(noteItemData.getNote());
		labeledObject.getAttributes().put("Text", itemValue);

		labeledObject.setLabel("UMWI.Note");

		return labeledObject;
	}

	/**
	 * Transform a picture item data instance to data request.
	 * 
	 * @param pictureItemData
	 *            picture item to transform
	 * 
	 * @return A data instance for upload.
	 * 
	 * @throws NullPointerException
	 *             if pictureItemData is null
	 */
	private static LabeledMap pictureToRequest(PictureItemData pictureItemData) {
		if (pictureItemData == null) {
			throw new NullPointerException("pictureItemData");
		}

		LabeledMap labeledObject = baseRequest(pictureItemData);
		StringValue itemValue;

		itemValue = new StringValue();
		itemValue.setText(pictureItemData.getNote());
		labeledObject.getAttributes().put("Notes", itemValue);

		labeledObject.setLabel("UMWI.Picture");

		return labeledObject;
	}

	/**
	 * Translate a user data item instance to data request.
	 * 
	 * @param userItem
	 *            user item to transform
	 * 
	 * @return A data instance for upload.
	 * 
	 * @throws NullPointerException
	 *             if userItem is null
	 */
	private static LabeledMap baseRequest(ManagedItem userItem) {
		if (userItem == null) {
			throw new NullPointerException("userItem");
		}

		LabeledMap labeledObject = new LabeledMap();
		Map userAttributes = new HashMap();

		KeyedMap charSequences = new KeyedMap();
		charSequences.setKey(userItem.getName().getName());
		charSequences.setValues(new HashMap());
		ObjectValue charSequenceModel = new ObjectValue();
		charSequenceModel.setNested(charSequences);

		userAttributes.put("Name", charSequenceModel);

		LongValue creationDate = new LongValue();
		creationDate.setValue(userItem.getDate().getTime());
		userAttributes.put("CreationDate", creationDate);
		labeledObject.setAttributes(userAttributes);
		labeledObject.setLabel(userItem.getItemClassName());

		return labeledObject;
	}

}
