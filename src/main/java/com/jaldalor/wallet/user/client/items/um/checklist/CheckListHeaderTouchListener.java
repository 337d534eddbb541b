/*
 * Touch handler for header rows that turns only ACTION_UP into a click.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.view.MotionEvent;
import android.view.View;

class CheckListHeaderTouchListener implements View.OnTouchListener {

    final CheckListAdapter2 adapter;


    CheckListHeaderTouchListener(CheckListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // never react on ACTION_DOWN
        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_UP:
                view.performClick();
                break;

        }

        // Returning true for every action, including ACTION_DOWN, marks each event as handled by
        // this listener.
        return true;
    }


}
