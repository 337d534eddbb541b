/*
 * Selectable action that opens WalletItemEditActivity for the wrapped check list, passing its id
 * under "wallet_item_key_id"; isSelected reports whether the navigator could start the activity.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.content.Intent;

import com.jaldalor.wallet.user.client.items.base.Selectable;
import com.jaldalor.wallet.user.client.items.crop.WalletItemEditActivity;

class CheckListEditAction implements Selectable {

    final UmwiCheckList checkList;

    CheckListEditAction(UmwiCheckList out) {
        checkList = out;
    }

    @Override
    public boolean isSelected() {

        final Intent intent = new Intent(checkList.getShell().getNavigator().getContext(), WalletItemEditActivity.class);
        intent.putExtra("wallet_item_key_id", checkList.getId());

        return checkList.getShell().getNavigator().startActivityIfResolvable(intent);
    }
}
