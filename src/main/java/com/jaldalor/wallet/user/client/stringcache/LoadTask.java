/*
 * Background load for one string id, shared by every caller that asks for the id while it runs.
 * doInBackground checks the disk cache, then resolves through the loader and applies the
 * manipulator, caching any non-null result. onPostExecute gives the result to the first callback
 * and then each added one in order. The pendingLoads entry is removed whether the task finishes or
 * is cancelled.
 */
package com.jaldalor.wallet.user.client.stringcache;

import android.app.Activity;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.cache.AsyncTaskBase;

import java.util.ArrayList;
import java.util.List;

class LoadTask extends AsyncTaskBase
{
    /**
     * Supplies the cache, the exitTasksEarly flag, resolveString and pendingLoads.
     */
    final AbstractStringLoader loader;

    private StringCallback callback = null;
    // Callbacks of later requests for the same id, which get this task's result too.
    private final List laterCallbacks = new ArrayList();
    private Activity activity = null;
    private StringManipulator manipulator = null;
    /**
     * The key under which this task sits in pendingLoads and under which its result is cached.
     */
    private final CachedResourceId resourceId;

    public LoadTask(AbstractStringLoader loader, Activity activity, CachedResourceId resourceId, StringCallback callback, StringManipulator manipulator)
    {
        super(activity);
        this.loader = loader;
        this.activity = activity;
        this.resourceId = resourceId;
        this.callback = callback;
        this.manipulator = manipulator;
    }
    /**
     * Adds the callback of a later request for the same id.
     */
    void addCallback(StringCallback later)
    {
        laterCallbacks.add(later);
    }
    private String storeResult(String data, CachedResourceId resourceId)
    {
        if (resourceId == null)
        {
            throw new NullPointerException("resourceId");
        }
        // Store data in cache
        if (data != null && loader.cache != null)
        {
            // Null results are not cached, so a failed load is tried again by the next request.
            this.loader.cache.addStringToCache(resourceId, data);
        }
        return data;
    }
    @Override
    protected Object doInBackground(Object[] objects)
    {
        return fetchString((Void[])objects);
    }
    protected String fetchString(Void... params)
    {
        String data = null;

        // Cancellation and exitTasksEarly are checked before each step, so a stopping loader skips
        // the remaining work.
        if (this.loader.cache != null && !this.isCancelled() && !this.loader.exitTasksEarly)
        {
            // A disk hit is not manipulated again, because values are cached after manipulation.
            data = this.loader.cache.getStringFromDiskCache(this.resourceId);
        }
        if (data == null && !this.isCancelled() && !this.loader.exitTasksEarly)
        {
            try
            {
                data = this.loader.resolveString(this.activity, this.resourceId.getResource());
                // The manipulator runs only on freshly resolved data.
                if (this.manipulator != null && this.manipulator.requiresManipulation())
                {
                    data = this.manipulator.manipulate(data);
                }
            }
            catch (WalletException e)
            {
                Logger.errorWithCause(AbstractStringLoader.TAG, "No data found for resource", e);
                // Nothing is cached after a resolver error; every callback still receives null.
                return null;
            }
        }
        // Disk hits also go through storeResult and are written back with addStringToCache.
        return storeResult(data, this.resourceId);
    }
    @Override
    protected void onPostExecute(Object result)
    {
        this.deliverResult((String)result);
    }
    protected void deliverResult(String data)
    {
        // A task stopped late still calls every callback, but with null.
        if (this.isCancelled() || this.loader.exitTasksEarly)
        {
            data = null;
        }
        if (this.callback != null)
        {
            this.callback.onStringLoaded(data);
        }
        else
        {
            Logger.debug(AbstractStringLoader.TAG, "No loaded callback");
        }
        for (Object later : laterCallbacks)
        {
            ((StringCallback) later).onStringLoaded(data);
        }
        // Removing the entry lets the next request for this id start a new task.
        this.loader.pendingLoads.remove(this.resourceId);
    }
    @Override
    protected void onCancelled(Object result)
    {
        this.onLoadCancelled((String)result);
    }
    protected void onLoadCancelled(String data)
    {
        super.onCancelled(data);
        // A cancelled task calls no callbacks; dropping its entry keeps later requests for the id
        // from being attached to it.
        this.loader.pendingLoads.remove(this.resourceId);
    }
}
