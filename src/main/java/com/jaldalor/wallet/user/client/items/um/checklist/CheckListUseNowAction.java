/*
 * Selectable action that opens CheckListUseNowActivity for the wrapped check list, passing its id
 * under "wallet_item_key_id" and returning whether the navigator could start it.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.content.Intent;

import com.jaldalor.wallet.user.client.items.base.Selectable;

class CheckListUseNowAction implements Selectable {

    final UmwiCheckList checkList;

    CheckListUseNowAction(UmwiCheckList out) {
        checkList = out;
    }

    @Override
    public boolean isSelected() {

        Intent intent = new Intent(checkList.getShell().getNavigator().getContext(), CheckListUseNowActivity.class);

        intent.putExtra("wallet_item_key_id", checkList.getId());

        return checkList.getShell().getNavigator().startActivityIfResolvable(intent);
    }
}
