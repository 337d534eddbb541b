/*
 * Base AsyncTask that checks connectivity before running. onPreExecute asks ConnectivityManager
 * for the active network. When none is connected or connecting, it calls the subclass's
 * onNoNetwork and cancels itself, so doInBackground sees isCancelled().
 */
package com.jaldalor.versionchecker.check;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

public abstract class NetworkTask<Params, Result> extends AsyncTask<Params, Void, Result> {

    private Context context;

    public NetworkTask(Context context) {
        this.context = context;
    }

    /**
     * Returns false when either the connectivity service or the active network info is missing.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null) {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if(activeNetInfo != null) {
                return activeNetInfo.isConnectedOrConnecting();
            }
        }

        return false;
    }

    @Override
    protected void onPreExecute() {

        if(!isNetworkAvailable()) {
            onNoNetwork();
            this.cancel(true);
        }

        super.onPreExecute();
    }

    // Called before the task is cancelled for lack of a network connection.
    public abstract void onNoNetwork();
}
