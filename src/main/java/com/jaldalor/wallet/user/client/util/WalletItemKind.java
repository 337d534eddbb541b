/*
 * Maps each kind of wallet item to the fully qualified name of its implementing class and to the
 * string resource used as its grouping title. Constants prefixed UMWI refer to item classes from
 * the um and umwi packages, and SMWI constants refer to classes from the sm package. The four
 * unknown and unsupported kinds all share one title resource.
 */
package com.jaldalor.wallet.user.client.util;

import com.jaldalor.wallet.user.client.items.sm.applauncher.SmwiAppLauncher;
import com.jaldalor.wallet.user.client.items.sm.browser.SmwiBrowser;
import com.jaldalor.wallet.user.client.items.sm.payment.SmwiPaymentCard;
import com.jaldalor.wallet.user.client.items.sm.unknown.UnknownServerWalletItem;
import com.jaldalor.wallet.user.client.items.sm.unsupported.UnsupportedServerWalletItem;
import com.jaldalor.wallet.user.client.items.um.checklist.UmwiCheckList;
import com.jaldalor.wallet.user.client.items.umwi.genericcard.UmwiGenericCard;
import com.jaldalor.wallet.user.client.items.um.note.UmwiNote;
import com.jaldalor.wallet.user.client.items.um.picture.UmwiPicture;
import com.jaldalor.wallet.user.client.items.um.unknown.UnknownUserWalletItem;
import com.jaldalor.wallet.user.client.items.um.unsupported.UnsupportedUserWalletItem;
import com.jaldalor.wallet.user.client.wallegro.R;

public enum WalletItemKind {

    /**
     * Class names come from class literals, so renaming or moving an item class keeps its entry in
     * step with the code.
     */
    UMWI_GENERIC_CARD(UmwiGenericCard.class.getName(), R.string.umwi_generic_grouping_title),
    UMWI_NOTE(UmwiNote.class.getName(), R.string.umwi_note_item_grouping_title),
    UMWI_PICTURE(UmwiPicture.class.getName(), R.string.umwi_picture_item_grouping_title),
    UMWI_CHECK_LIST(UmwiCheckList.class.getName(), R.string.umwi_check_list_grouping_title),
    SMWI_PAYMENT_CARD(SmwiPaymentCard.class.getName(), R.string.smwi_payment_card_grouping_title),
    SMWI_BROWSER(SmwiBrowser.class.getName(), R.string.smwi_browser_card_grouping_title),
    SMWI_APP_LAUNCHER(SmwiAppLauncher.class.getName(), R.string.smwi_app_launcher_grouping_title),
    /**
     * The unknown and unsupported kinds stay separate constants even though they share
     * wi_unsupported_grouping_title, because their class names still differ.
     */
    SMWI_UNKNOWN(UnknownServerWalletItem.class.getName(), R.string.wi_unsupported_grouping_title),
    SMWI_UNSUPPORTED(UnsupportedServerWalletItem.class.getName(), R.string.wi_unsupported_grouping_title),
    UMWI_UNKNOWN(UnknownUserWalletItem.class.getName(), R.string.wi_unsupported_grouping_title),
    UMWI_UNSUPPORTED(UnsupportedUserWalletItem.class.getName(), R.string.wi_unsupported_grouping_title);




    /**
     * The null and 0 initializers are overwritten by the constructor for every constant.
     */
    private String className = null;
    private int titleResId = 0;

    private WalletItemKind(String className, int titleResId) {
        this.className = className;
        this.titleResId = titleResId;
    }

    /**
     * Returns the name as given by Class.getName, a form that Class.forName accepts.
     */
    public String getClassName() {
        return className;
    }

    public int getTitleResId() {
        return titleResId;
    }

}
