/*
 * Maps resource type strings to string ids from R and to a ResourceType; both methods throw
 * NullPointerException on a null type.
 */
package com.jaldalor.wallet.user.client.items.resource;

import com.jaldalor.wallet.user.client.wallegro.R;

public class ResourceNames {
    public static int getResourceStringId(String type) {
        if (type == null) {
            throw new NullPointerException("resourceType");
        } else if (type.equals("Image")) {
            return R.string.umwi_wallet_item_image_name;
        } else {
            if (type.equals("BackSideImage")) {
                return R.string.umwi_generic_card_image_back_name;
            }
            // Any type other than the two image kinds gives -1, so callers must check the result
            // before using it as an id.
            return -1;
        }
    }

    public static ResourceType getResourceType(String type) {
        if (type == null) {
            throw new NullPointerException("resourceType");
        } else if (type.equals("CheckListData")) {
            return ResourceType.STRING;
        } else {
            // Every type other than CheckListData, including unknown ones, counts as an image.
            return ResourceType.IMAGE;
        }
    }
}
