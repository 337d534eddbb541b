package com.jaldalor.wallet.user.client;

import android.os.AsyncTask;

/**
 * Operation task of an operation performance in background.
 *
 * @see BaseWalletFragment
 */
class OperationTask extends AsyncTask<Void, Void, Object> {
    
    /** The base Wallet fragmnent .*/
    final BaseWalletFragment fragment;
    /** The operation. */
    private OperationPerformer operation = null;

    /**
     * Constructor.
     * @param fragment The base wallet fragment
     * @param operation The operation to be executed in background
     */
    public OperationTask(final BaseWalletFragment fragment, final OperationPerformer operation) {
        this.fragment = fragment;
        // Null is rejected here, so operation is never null afterwards.
        if (operation != null) {
            this.operation = operation;
        } else {
            throw new NullPointerException("operationPerformer");
        }
    }

    @Override
    protected Object doInBackground(final Void... arg0) {
        // A task cancelled before it starts returns null without performing the operation.
        return operation != null && !isCancelled() ? operation.performInBackground() : null;
    }

    @Override
    protected void onPostExecute(final Object result) {
        super.onPostExecute(result);
        
        // Notify result only if the fragment is active (not in background etc.)
        if (fragment.isFragmentActive()) {
            // The next queued task starts before this result is delivered. When the fragment is
            // inactive, neither happens and the queue stays as it is.
            fragment.startNextTask();
            if (operation != null) {
                operation.onOperationResult(result);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (operation != null) {
            operation.onOperationStart();
        }
    }
}
