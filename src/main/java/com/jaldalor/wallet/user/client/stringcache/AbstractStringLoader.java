/*
 * Loads strings by id, first from a memory cache, then in a background task that tries the disk
 * cache and finally the subclass's resolveString. pendingLoads keeps one LoadTask per id. Requests
 * arriving while it runs attach their callbacks to it and get the same result. The task removes
 * its entry when it delivers or is cancelled. A StringManipulator can supply a fallback that skips
 * loading, or transform the resolved string before it is cached.
 */
package com.jaldalor.wallet.user.client.stringcache;

import android.app.Activity;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.cache.AsyncTaskBase;
import com.jaldalor.wallet.user.client.cache.CachingWorker;
import com.jaldalor.wallet.user.client.cache.LoadStatus;
import com.jaldalor.wallet.user.client.image.ResourceId;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractStringLoader extends CachingWorker implements StringLoader
{
    final static String TAG = AbstractStringLoader.class.getSimpleName();
    
    /**
     * Wrapped in a synchronized map. Lookups depend on CachedResourceId's equals and hashCode.
     */
    Map pendingLoads = null;

    protected AbstractStringLoader(Activity activity)
    {
        super(activity);
        pendingLoads = Collections.synchronizedMap(new HashMap());
    }
    private void startLoad(CachedResourceId resourceId, StringCallback onStringLoaded, StringManipulator stringManipulator)
    {
        // When resourceId is not specified (or manipulation is not required)
        // we expect stringManipulator to be specified, containing the
        // fallback value.
        if (resourceId != null || stringManipulator != null)
        {
            // Stays null unless the memory cache has the string.
            String data = null;
            // A manipulator that needs no change returns its fallback without any load, even when
            // an id is given. A plain loadString passes a null manipulator and always goes to the
            // cache.
            if (resourceId == null || (stringManipulator != null && !stringManipulator.requiresManipulation()))
            {
                // No resource specified, or it's not required to modify the fetched string.
                if (onStringLoaded != null)
                {
                    // stringManipulator is non-null here: the outer check allows a null resourceId
                    // only when a manipulator is given, and otherwise it was tested in the
                    // condition above.
                    onStringLoaded.onStringLoaded(stringManipulator.getFallbackString());
                }
            }
            else
            {
                // Get cached string
                if (this.cache != null)
                {
                    // Only the memory cache is checked on the calling thread; the disk cache is
                    // left to the task.
                    data = this.cache.getStringFromMemCache(resourceId);
                }

                if (data != null)
                {
                    if (onStringLoaded != null)
                    {
                        // A memory hit is delivered before startLoad returns.
                        onStringLoaded.onStringLoaded(data);
                    }
                }
                else
                {
                    // Only one task per id runs at once. A request arriving while one is pending
                    // starts nothing; its callback gets that task's result.
                    if (isLoadFinished(resourceId))
                    {
                        // The cached value is stored after manipulation, so a later plain
                        // loadString for the same id gets the manipulated string. Callbacks
                        // attached to this task also receive its result, even if their request had
                        // a different manipulator.
                        LoadTask worker = new LoadTask(this, this.activity, resourceId, onStringLoaded, stringManipulator);
                        // Registered before execution, so a request right after this sees the id
                        // as pending.
                        pendingLoads.put(resourceId, worker);
                        worker.executeOnExecutor(AsyncTaskBase.executor, new Void[0]);
                    }
                    else
                    {
                        ((LoadTask) pendingLoads.get(resourceId)).addCallback(onStringLoaded);
                    }
                }
            }
        }
        else
        {
            throw new NullPointerException("resourceId or stringManipulator must be set");
        }
    }
    /**
     * An id counts as finished when no task is registered, or when its task is cancelled or its
     * status is FINISHED.
     */
    private boolean isLoadFinished(CachedResourceId resourceId)
    {
        boolean result = true;
        if (resourceId == null)
        {
            throw new NullPointerException("resourceId");
        }
        LoadTask pending = (LoadTask) pendingLoads.get(resourceId);
        if (pending != null)
        {
            result = pending.isCancelled() || pending.getStatus() == LoadStatus.FINISHED;
        }
        return result;
    }
    /**
     * Called on LoadTask's background thread. A WalletException thrown here is logged there and
     * becomes a null result.
     */
    protected abstract String resolveString(Activity activity, ResourceId resourceId)
        throws WalletException;

    public void loadString(CachedResourceId resourceId, StringCallback onStringLoaded)
    {
        if (resourceId == null)
        {
            throw new NullPointerException("resourceId");
        }
        if (onStringLoaded == null)
        {
            throw new NullPointerException("onStringLoaded");
        }
        startLoad(resourceId, onStringLoaded, null);
    }
    /**
     * The id may be null only when the manipulator needs no change; its fallback is then returned
     * directly.
     */
    public void loadManipulatedString(StringManipulator stringManipulator, StringCallback onStringLoaded)
    {
        if (stringManipulator == null)
        {
            throw new NullPointerException("stringManipulator");
        }
        if (onStringLoaded == null)
        {
            throw new NullPointerException("onStringLoaded");
        }
        if (stringManipulator.getResourceId() == null && stringManipulator.requiresManipulation())
        {
            throw new ClientException("If string manipulation is required a identifier is required");
        }
        startLoad(stringManipulator.getResourceId(), onStringLoaded, stringManipulator);
    }
}
