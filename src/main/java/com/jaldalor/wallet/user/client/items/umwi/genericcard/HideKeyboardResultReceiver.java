package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class HideKeyboardResultReceiver extends ResultReceiver {
    final ScanButtonClickListener listener;

    HideKeyboardResultReceiver(ScanButtonClickListener listener, Handler handler) {
        super(handler);
        this.listener = listener;
    }

    /**
     * resultCode and resultData are ignored; the view's context must be an Activity, or the cast
     * throws ClassCastException.
     */
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        ((Activity) listener.anchorView.getContext()).runOnUiThread(new NoOpRunnable(this));
    }
}
