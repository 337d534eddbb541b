/*
 * Turns a ManagedItem into a LocalizedValue that carries a type tag, a revision value and a map of
 * named field values. convert checks for null and hands off to buildData. buildData fills one new
 * HashMap with the fields every item has, then picks a put helper by runtime class. That helper
 * adds the subtype's fields to the same map and returns it. Only four subtypes are accepted, and
 * any other ManagedItem ends in a ClientException.
 */
package com.jaldalor.wallet.user.client.items.store;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.daos.LocalizedValue;
import com.jaldalor.wallet.user.client.values.IntValue;
import com.jaldalor.wallet.user.client.values.LongValue;
import com.jaldalor.wallet.user.client.values.NamedAttributesValue;
import com.jaldalor.wallet.user.client.values.ObjectValue;
import com.jaldalor.wallet.user.client.values.ResultEntry;
import com.jaldalor.wallet.user.client.values.StringValue;
import com.jaldalor.wallet.user.client.items.crop.ManagedItem;
import com.jaldalor.wallet.user.client.items.um.checklist.CheckListItemData;
import com.jaldalor.wallet.user.client.items.umwi.genericcard.GenericCardData;
import com.jaldalor.wallet.user.client.items.um.note.NoteItemData;
import com.jaldalor.wallet.user.client.items.um.picture.PictureItemData;

import java.util.HashMap;

public class UserWalletItemConverter {
    /**
     * Adds a CheckListData entry whose ObjectValue wraps a ResultEntry built with an empty map.
     * Its IntValue is Integer.MAX_VALUE when hasItems() is true and 0 otherwise. The given map is
     * changed in place and returned, so the return value and the caller's map are the same object.
     */
    private static HashMap putCheckListData(CheckListItemData checkList, HashMap dataList) {
        if (checkList == null) {
            throw new NullPointerException("checkList");
        } else if (dataList == null) {
            throw new NullPointerException("dataList");
        } else {
            IntValue completedCheckBoxesNumber = new IntValue(checkList.hasItems() ? Integer.MAX_VALUE : 0);
            ResultEntry imageValue = new ResultEntry(completedCheckBoxesNumber, new HashMap());
            dataList.put("CheckListData", new ObjectValue(imageValue));
            return dataList;
        }
    }

    /**
     * Writes five keys into the shared map. BackSideImage uses the same MAX_VALUE-or-0 flag
     * pattern, keyed on isBackImageEnabled. The four string fields are wrapped as StringValue with
     * whatever the getters return.
     */
    private static HashMap putGenericCardData(GenericCardData genericCardData, HashMap dataList) {
        if (genericCardData == null) {
            throw new NullPointerException("genericCardData");
        } else if (dataList == null) {
            throw new NullPointerException("dataList");
        } else {
            IntValue compressedImage = new IntValue(genericCardData.isBackImageEnabled()?Integer.MAX_VALUE:0);
            ResultEntry backSideImage = new ResultEntry(compressedImage, new HashMap());
            dataList.put("BackSideImage", new ObjectValue(backSideImage));
            dataList.put("Barcode", new StringValue(genericCardData.getBarcode()));
            dataList.put("BarcodeType", new StringValue(genericCardData.getBarcodeFormat()));
            // Picture items also write their note under this Notes key, while note items use Text
            // instead.
            dataList.put("Notes", new StringValue(genericCardData.getNotes()));
            dataList.put("Number", new StringValue(genericCardData.getCardNumber()));
            return dataList;
        }
    }

    private static HashMap putNoteData(NoteItemData noteItem, HashMap dataList) {
        if (noteItem == null) {
            throw new NullPointerException("noteItem");
        } else if (dataList == null) {
            throw new NullPointerException("dataList");
        } else {
            dataList.put("Text", new StringValue(noteItem.getNote()));
            return dataList;
        }
    }

    private static HashMap putPictureData(PictureItemData pictureItem, HashMap dataList) {
        if (pictureItem == null) {
            throw new NullPointerException("pictureItem");
        } else if (dataList == null) {
            throw new NullPointerException("dataList");
        } else {
            dataList.put("Notes", new StringValue(pictureItem.getNote()));
            return dataList;
        }
    }

    /**
     * Common fields go in first, then the subtype helper adds to the same map. The common keys
     * (Name, Image, CreationDate) and the helpers' keys do not overlap, so nothing set here is
     * overwritten.
     */
    private static LocalizedValue buildData(ManagedItem userWalletItemData) {
        if (userWalletItemData == null) {
            throw new NullPointerException("userWalletItemData");
        } else {
            HashMap dataList = new HashMap();
            dataList.put("Name", new NamedAttributesValue(userWalletItemData.getName()));
            // A hasImage() of true gives IntValue(Integer.MAX_VALUE) and false gives IntValue(0).
            // The empty HashMap is passed as the ResultEntry's second argument.
            IntValue portraitImage = new IntValue(userWalletItemData.hasImage()?Integer.MAX_VALUE:0);
            ResultEntry image = new ResultEntry(portraitImage, new HashMap());
            dataList.put("Image", new ObjectValue(image));
            // The getSize value is what becomes the revision argument of the returned
            // LocalizedValue.
            Integer revision = userWalletItemData.getSize();
            // getDate must not return null, or this throws NullPointerException before any
            // type check.
            dataList.put("CreationDate", new LongValue(userWalletItemData.getDate().getTime()));
            HashMap dataMap;
            String type;
            // The instanceof chain is order-sensitive. An object matching more than one of these
            // types takes the first matching branch, so GenericCardData is tested before
            // NoteItemData, PictureItemData and CheckListItemData.
            if (userWalletItemData instanceof GenericCardData) {
                dataMap = putGenericCardData((GenericCardData) userWalletItemData, dataList);
                type = "UMWI.GenericCard";
            } else if (userWalletItemData instanceof NoteItemData) {
                dataMap = putNoteData((NoteItemData) userWalletItemData, dataList);
                type = "UMWI.Note";
            } else if (userWalletItemData instanceof PictureItemData) {
                dataMap = putPictureData((PictureItemData) userWalletItemData, dataList);
                type = "UMWI.Picture";
            } else {
                // CheckListItemData is the last accepted type. Any other type throws here after
                // the common fields are already in the local map, and that map is then discarded.
                if (!(userWalletItemData instanceof CheckListItemData)) {
                    throw new ClientException("Invalid user wallet item type for conversion received.");
                }

                dataMap = putCheckListData((CheckListItemData) userWalletItemData, dataList);
                type = "UMWI.CheckList";
            }

            return new LocalizedValue(type, revision, dataMap);
        }
    }

    /**
     * A null argument fails here with the parameter name as its message, before any getter on the
     * item runs.
     */
    public static LocalizedValue convert(ManagedItem userWalletItemData) {
        if (userWalletItemData == null) {
            throw new NullPointerException("userWalletItemData");
        } else {
            return buildData(userWalletItemData);
        }
    }
}
