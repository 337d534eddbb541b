package com.jaldalor.wallet.user.client;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.webkit.ValueCallback;

import com.jaldalor.logging.LogManager;
import com.jaldalor.logging.Logger;
import com.jaldalor.versionchecker.VersionCheckPresenter;
import com.jaldalor.versionchecker.check.UpdateChecker;
import com.jaldalor.wallet.user.client.binary.ServiceClient;
import com.jaldalor.wallet.user.client.cbmp.cardcontainer.CardCollection;
import com.jaldalor.wallet.user.client.cbmp.cardcontainer.CardContainer;
import com.jaldalor.wallet.user.client.cbmp.cardcontainer.CardListManager;
import com.jaldalor.wallet.user.client.cbmp.cardcontainer.ContainerManager;
import com.jaldalor.wallet.user.client.config.ClientConfig;
import com.jaldalor.wallet.user.client.config.ClientConfiguration;
import com.jaldalor.wallet.user.client.platform.secureelement.ConnectionType;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.SettingsDaoType;
import com.jaldalor.wallet.user.client.items.cache.ItemCache;
import com.jaldalor.wallet.user.client.items.cache.ItemService;
import com.jaldalor.wallet.user.client.items.cache.ItemStore;
import com.jaldalor.wallet.user.client.items.cache.ItemSyncer;
import com.jaldalor.wallet.user.client.items.cache.WalletItemManager;
import com.jaldalor.wallet.user.client.navigation.CompositeNavigation;
import com.jaldalor.wallet.user.client.navigation.Navigation;
import com.jaldalor.wallet.user.client.navigation.group.manager.NavigationGroupManager;
import com.jaldalor.wallet.user.client.navigation.group.manager.NavigationGroupUpdater;
import com.jaldalor.wallet.user.client.navigation.item.sync.NavigationItemManager;
import com.jaldalor.wallet.user.client.navigation.item.sync.NavigationItemSynchronizer;
import com.jaldalor.wallet.user.client.profile.ProfileController;
import com.jaldalor.wallet.user.client.profile.ProfileManager;
import com.jaldalor.wallet.user.client.profile.ProfileReader;
import com.jaldalor.wallet.user.client.profile.ProfileService;
import com.jaldalor.wallet.user.client.reset.WalletLockManager;
import com.jaldalor.wallet.user.client.reset.WalletLockService;
import com.jaldalor.wallet.user.client.cache.CacheParams;
import com.jaldalor.wallet.user.client.cache.ResourceCache;
import com.jaldalor.wallet.user.client.imageloader.BarcodeBitmapGenerator;
import com.jaldalor.wallet.user.client.imageloader.BarcodeGenerator;
import com.jaldalor.wallet.user.client.imageloader.BitmapLoader;
import com.jaldalor.wallet.user.client.imageloader.ImageDecoder;
import com.jaldalor.wallet.user.client.imageloader.ResourceDataFetcher;
import com.jaldalor.wallet.user.client.imageloader.ResourceDataProvider;
import com.jaldalor.wallet.user.client.resource.loader.ResourceLoader;
import com.jaldalor.wallet.user.client.resource.loader.ResourceLoaderImpl;
import com.jaldalor.wallet.user.client.stringcache.ResourceStoreStringResolver;
import com.jaldalor.wallet.user.client.stringcache.StringResolver;
import com.jaldalor.wallet.user.client.shell.AndroidShell;
import com.jaldalor.wallet.user.client.shell.ShellController;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.shell.WalletControllerFactory;
import com.jaldalor.wallet.user.client.shell.about.VersionInfo;
import com.jaldalor.wallet.user.client.shell.settings.ClientInstance;
import com.jaldalor.wallet.user.client.shell.settings.SettingsStore;
import com.jaldalor.wallet.user.client.shell.user.UserCredentials;
import com.jaldalor.wallet.user.client.sync.SyncManager;
import com.jaldalor.wallet.user.client.sync.SyncObservable;
import com.jaldalor.wallet.user.client.sync.SyncService;
import com.jaldalor.wallet.user.client.sync.SyncType;
import com.jaldalor.wallet.user.client.util.LocaleTag;
import com.jaldalor.wallet.user.client.util.ObjectFileStore;
import com.jaldalor.wallet.user.client.util.log.LoggerFactory;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * <p>Wallet application class providing global access to all important components (singleton).<br/></p>
 */
public class WalletApplication extends Application {

    public static final String TAG = WalletApplication.class.getSimpleName();
    // Important fields
    private ClientConfig configuration = null;
    private NetworkSyncHelper component = null;
    private ShellHost preferencesStore = null;
    private WalletItemManager itemStore = null;
    private ContainerManager cbmpStore = null;
    private ProfileManager userSession = null;
    private NavigationGroupManager navigationStore = null;
    private NavigationItemManager navigationItemStore = null;
    private CompositeNavigation navigationController = null;
    private VersionCheckPresenter versionChecker = null;
    private WalletLockService dataStore = null;
    private SyncManager clientInstanceHolder = null;
    private ShellController shellManager = null;
    private com.google.android.gms.analytics.Tracker tracker = null;
    // Instance properties
    private Locale locale = null;
    private ResourceCache imageCache = null;
    private CacheParams imageLoader = null;
    private ImageDecoder resourceLoader = null;
    private StringResolver bitmapLoader = null;
    private ResourceLoader requestQueue = null;
    private ResourceDataFetcher connectionManager = null;
    private BarcodeGenerator cacheConfig = null;
    private ValueCallback callback = null;
    private WalletActivity currentActivity = null;
    private Object lock = new Object();
    private List listeners = null;
    public ConnectionType clientSettings = null;

    /**
     * <p>Get image cache parameters.</p>
     * @param context context within local image loader can be found, given context can be acitivty or global application context
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     * @return cache parameter for image loader
     */
    public static CacheParams getImageLoader(Context context) {
        return getInstance(context).getImageLoader();
    }

    /**
     * <p>Get image cache implementation.</p>
     * @param context context in which image cache can be found, given context can be accitity or global application context
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     * @return cache implementation
     */
    public static ResourceCache getImageCache(Context context) {
        return getInstance(context).getImageCache();
    }

    /**
     * <p>Get latest file chooser callback.</p>
     * @param context context with access to the application instance
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     * @return stored callback (<code>null</code> if none was set)
     */
    public static ValueCallback getCallback(Context context) {
        return getInstance(context).getCallback();
    }

    /**
     * <p>Check if a user and its client is currently ready.</p>
     * @param context context with access to the application instance
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     * @return <code>true</code> if the user is paired or the client is in secure mode, <code>false</code> otherwise
     */
    public static boolean isLoggedIn(Context context) {
        return getInstance(context).isLoggedIn();
    }

    /**
     * <p>Get application instance from given context.</p>
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     * @param context context in which WalletApplication instance can be found
     * @return application instance within context.
     */
    private static WalletApplication getInstance(Context context) {
        if(context == null) {
            throw new NullPointerException("context");
        }

        Context application = context.getApplicationContext();
        if(application == null) {
            throw new IllegalArgumentException("Application context of context is null.");
        }

        if(!(application instanceof WalletApplication)) {
            throw new IllegalArgumentException("Application context of context must be type of WalletApplication.");
        }
        return (WalletApplication)application;
    }

    /**
     * <p>Scales given bitmap to configured pixel size of its type.</p>
     * @param context context to read image size limits from settings
     * @param bitmap original bitmap
     * @param resourceType type of bitmap (Image or BackSideImage) to read corresponding pixel size
     * @throws java.lang.IllegalArgumentException if resourceType is not Image or BackSideImage
     * @throws java.lang.NullPointerException if context,bitmap or resource type is <code>null</code>
     * @return scaled bitmap or the same bitmap if no scaling was required or <code>null</code> if the image was too large
     */
    public static Bitmap resizeImage(Context context,Bitmap bitmap,String resourceType) {
        // Validate parameters
        if(context == null) {
            throw new NullPointerException("context");
        }
        if(bitmap == null) {
            throw new NullPointerException("bitmap");
        }
        if(resourceType == null) {
            throw new NullPointerException("resourceType");
        }
        // Load configuration from settings
        SettingsStore settings = DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES,context);
        int maximumSize = 0;
        if(resourceType.equals("Image")) {
            maximumSize = settings.getWalletItemsImageMaxByteSize();
        } else if(resourceType.equals("BackSideImage")) {
            maximumSize = settings.getUmwiGenericCardBacksideImageMaxByteSize();
        } else {
            throw new IllegalArgumentException("Invalid resource type '" + resourceType + "'. No image taken allowed.");
        }
        // Only scale if size is valid (0 is used for an unlimited size)
        if(maximumSize != 0) {
            double aspect = (double)bitmap.getWidth()/(double)bitmap.getHeight();
            int width = 0;               // The maximum width of the bitmap
            if(aspect == 1.0) {          // Is 1/1 aspect
                if(resourceType.equals("Image")) {
                    width = settings.getWalletItemsImageMaxPixelWidth1By1();
                } else {
                    width = settings.getUmwiGenericCardBacksideImageMaxPixelWidth1By1();
                }
            } else if(aspect > 1.0) {    // Is landscape
                if(resourceType.equals("Image")) {
                    width = settings.getWalletItemsImageMaxPixelWidth16By10();
                } else {
                    width = settings.getUmwiGenericCardBacksideImageMaxPixelWidth16By10();
                }
            } else {                     // Is portrait
                if(resourceType.equals("Image")) {
                    width = settings.getWalletItemsImageMaxPixelWidth10By16();
                } else {
                    width = settings.getUmwiGenericCardBacksideImageMaxPixelWidth10By16();
                }
            }
            if(width == 0) {
                width = 2000; // Default width if none is configured
            }
            // Downscale until the byte size fits or the width reaches its lower limit
            byte[] bitmapScaled = null;
            while(true) {
                bitmapScaled = ImageUtils.bitmapToPngBytesScaled(bitmap,width,(int)((double)width /aspect));
                if(bitmapScaled.length <= maximumSize || width <= 100) {
                    break;
                }
                // Reduce width in steps (200px above 500px, 50px otherwise)
                if(width > 500) {
                    width -= 200;
                } else {
                    width -= 50;
                }
            }
            if(bitmapScaled.length <= maximumSize) {  // If image is within max threshold
                // Save found width for future usage
                if(aspect == 1.0) {
                    if(resourceType.equals("Image")) {
                        settings.setWalletItemsImageMaxPixelWidth1By1(width);
                    } else {
                        settings.setUmwiGenericCardBacksideImageMaxPixelWidth1By1(width);
                    }
                } else if(aspect > 1.0) {    // Is landscape
                    if(resourceType.equals("Image")) {
                        settings.setWalletItemsImageMaxPixelWidth16By10(width);
                    } else {
                        settings.setUmwiGenericCardBacksideImageMaxPixelWidth16By10(width);
                    }
                } else {                     // Is portrait
                    if(resourceType.equals("Image")) {
                        settings.setWalletItemsImageMaxPixelWidth10By16(width);
                    } else {
                        settings.setUmwiGenericCardBacksideImageMaxPixelWidth10By16(width);
                    }
                }
                // Set the resource as the new image
                bitmap = BitmapFactory.decodeByteArray(bitmapScaled,0,bitmapScaled.length);
                return bitmap;
            } else {
                return null;
            }
        }
        // Return original bitmap as scaling is completely disabled by settings
        return bitmap;
    }

    /**
     * <p>Get global network and synchronization helper.</p>
     * @param context context with access to global helper
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     * @return helper instance
     */
    public static NetworkSyncHelper getComponent(Context context) {
        return getInstance(context).getComponent();
    }

    /**
     * <p>Notify all listeners that the image selection failed (the value is the failure code).</p>
     * @param progress progress value
     */
    private void notifyListeners(int progress) {
        // Notify all listeners
        for(Iterator listener = new ArrayList(listeners).iterator(); listener.hasNext();) {
            ImageLoadCallback loader = (ImageLoadCallback)listener.next();
            loader.onProgress(progress);
        }
    }

    /**
     * <p>Notify all listeners that the image selection failed (the value is the failure code).</p>
     * <p>Make sure that application is an instance of {@link WalletApplication}</p>
     */
    protected static void notifyImageSelectionFailed(Context context,int progress) {
        getInstance(context).notifyListeners(progress);
    }

    /**
     * <p>Set callback for selecting file to upload.</p>
     * @param context context with access to the application instance
     * @param callback callback with file chooser options
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     */
    public static void setCallback(Context context,ValueCallback callback) {
        getInstance(context).setCallback(callback);
    }

    /**
     * <p>Add item ID to the file of items to invalidate.</p>
     * @param context context which application provides a preference store for storing item IDs
     * @param id item ID to invalidate (ignored if <code>null</code>)
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     */
    public static void addItem(Context context,String id) {
        if(context == null) {
            throw new NullPointerException("context");
        }
        getInstance(context).addItem(id);
    }

    /**
     * <p>Sets a flag whether to clear the locally created disk cache on next application launch.</p>
     * @param context context which application provides a file cache
     * @param clear <code>true</code> if cache should be cleared, <code>false</code> if not
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     */
    public static void setClearCacheOnOpen(Context context,boolean clear) {
        if(context == null) {
            throw new NullPointerException("context");
        }
        getInstance(context).setClearCacheOnOpen(clear);
    }

    /**
     * <p>Notifies all local listeners of a loaded image.</p>
     * @param bitmap loaded and decoded bitmap
     * @param context context with access to the application instance
     * @param imageType type of parsed image (Image or BackSideImage)
     * @throws java.lang.NullPointerException if bitmap, imageType or context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     */
    protected static void notifyImageSelected(Bitmap bitmap,Context context,String imageType) {
        if(bitmap == null) {
            throw new NullPointerException("bitmap");
        }
        if(imageType == null) {
            throw new NullPointerException("resourceType");
        }
        getInstance(context).notifyBitmapLoaded(bitmap,imageType);
    }

    /**
     * <p>Notifies all local listeners of a loaded image.</p>
     * @param bitmap loaded and decoded bitmap
     * @param imageType type of parsed image (Image or BackSideImage)
     * @throws java.lang.NullPointerException if bitmap or imageType is <code>null</code>
     */
    private void notifyBitmapLoaded(Bitmap bitmap,String imageType) {
        if(bitmap == null) {
            throw new NullPointerException("bitmap");
        }
        if(imageType == null) {
            throw new NullPointerException("resourceType");
        }
        for(Iterator listener = new ArrayList(listeners).iterator(); listener.hasNext();) {
            ImageLoadCallback loader = (ImageLoadCallback)listener.next();
            loader.onImageLoaded(bitmap,imageType);
        }
    }

    /**
     * <p>Sets file chooser callback.</p>
     * @param value callback to store
     */
    private void setCallback(ValueCallback value) {
        this.callback = value;
    }

    /**
     * <p>Closes the shell controller if available.</p>
     * @param activity activity whose application provides the shell controller
     * @throws java.lang.NullPointerException if activity is <code>null</code>
     * @throws java.lang.IllegalArgumentException if activity is not derived from a WalletApplication instance
     */
    public static void resetShell(WalletActivity activity) {
        if(activity == null) {
            throw new NullPointerException("context");
        }
        ShellController controller = getInstance(activity).getShellManager();
        if(controller != null) {
            controller.close(); 
        }
    }
    
    /**
     * <p>Sets currently opened activity. If the current activity 
     * is requested then it must be absolutely sure that an activity is underneath.</p>
     * @param activity currently opened activity or <code>null</code>
     * @param context context which application provides a access to properties
     */
    protected static void registerActivity(WalletActivity activity,Context context) {
        getInstance(context).setCurrentActivity(activity);
    }

    /**
     * <p>Adds global image listener (can be registered in multiple activities).</p>
     * @param callback called on image events (ignored if <code>null</code> or already registered)
     */
    private void addListener(ImageLoadCallback callback) {
        if(callback != null) {
            if(!listeners.contains(callback)) {
                listeners.add(callback);
            }
        }
    }

    /**
     * <p>Adds global image listener (can be registered in multiple activities).</p>
     * <p>The global application instance must be derived from a WalletApplication.</p>
     */
    protected static void registerImageLoadCallback(ImageLoadCallback callback,Context context) {
        if(callback != null) {
            getInstance(context).addListener(callback);
        }
    }

    /**
     * <p>Sets image cache implementation.</p>
     * @param cache new cache
     * @throws java.lang.NullPointerException if cache is <code>null</code>
     */
    private void setImageCache(ResourceCache cache) {
        if(cache == null) {
            throw new NullPointerException("imageCache");
        }
        this.imageCache = cache;
    }

    /**
     * <p>Sets image cache implementation.</p>
     */
    public static void setImageCache(ResourceCache cache,Context context) {
        getInstance(context).setImageCache(cache);
    }

    /**
     * <p>Sends current screen name to Google Analytics if enabled (and available).</p>
     * @param resourceId string resource ID of the shown screen's name
     */
    private void trackScreen(Integer resourceId) {
        if(resourceId != null && resourceId > 0) {
            if(tracker != null) {
                tracker.setScreenName(getString(resourceId));
                synchronized(tracker) {
                    tracker.setAppVersion(VersionInfo.getVersionString(this));
                    tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
                }
            }
        }
    }

    /**
     * <p>Sends current screen name to Google Analytics if enabled (and available).</p>
     */
    protected static void trackScreen(Integer resourceId,Context context) {
        getInstance(context).trackScreen(resourceId);
    }

    /**
     * <p>Add item ID to the file of items to invalidate.</p>
     * @param id item ID to invalidate (ignored if <code>null</code>)
     */
    private void addItem(String id) {
        if(id != null) {
            synchronized(lock) {
                // Add to container
                HashSet items = loadItems();
                items.add(id);
                // Save item to store
                boolean result = saveItems(items);
                // Log
                Logger.debug(TAG,"added item " + id + " to persistence successfull: " + result);
            }
        }
    }

    /**
     * <p>Sets a flag whether to clear the locally created disk cache on next application launch.</p>
     * @param clear <code>true</code> if cache should be cleared, <code>false</code> if not
     */
    private void setClearCacheOnOpen(boolean clear) {
        ObjectFileStore.saveObject(getApplicationContext(),"file_clear_cache_on_open",clear);
    }

    /**
     * <p>Check if the client and a user is ready.</p>
     * @return return <code>true</code> if the user is paired or the client is in secure mode,
     * <code>false</code> otherwise
     */
    private boolean isLoggedIn() {
        return this.userSession.isPaired() || this.configuration.isAnonymousSyncAllowed();
    }

    /**
     * <p>Save given set of string in persistence store. If given items are <code>null</code> than a new empty set of items will be persisted.</p>
     * @param items items to save
     * @return <code>true</code> if items were saved, <code>false</code> otherwise
     */
    private boolean saveItems(HashSet items) {
        if(items == null) {
            items = new HashSet();
        }
        return ObjectFileStore.saveObject(getApplicationContext(),"file_items_to_invalidate",items);
    }

    /**
     * Scales a image to corresponding size set in settings and returns a new byte array.
     * @param context context to read image size limits from settings
     * @param bitmap original bitmap as byte array
     * @param resourceType type of bitmap to read corresponding pixel size
     * @throws java.lang.NullPointerException if context or bitmap is <code>null</code>
     * @throws java.lang.IllegalArgumentException if resource type is not BackSideImage or Image
     * @return scaled bitmap byte array or <code>null</code> if the image could not be decoded or was too large
     */
    public static byte[] scaleImageBytes(Context context,byte[] bitmap,String resourceType) {
        // Validate parameters
        if(context == null) {
            throw new NullPointerException("context");
        }
        if(bitmap == null) {
            throw new NullPointerException("bitmap");
        }
        // Convert to bitmap and scale
        byte[] result = null;
        Bitmap original = BitmapFactory.decodeByteArray(bitmap,0,bitmap.length);
        // Continue if bitmap exists and was parsed successfully
        if(original != null) {
            Bitmap scaled = resizeImage(context,original,resourceType);
            if(scaled == null) {
                original.recycle();
            } else {
                result = ImageUtils.bitmapToPngBytes(scaled);
                original.recycle();
                scaled.recycle();
            }
        }
        return result;
    }

    /**
     * <p>Get object store for composite card items.</p>
     * <p>The global application instance must be derived from a WalletApplication.</p>
     */
    public static ItemStore getItemStore(Context context) {
        return getInstance(context).getItemStore();
    }

    /**
     * <p>Get global preferences store.</p>
     * @see #getPreferencesStore(android.content.Context)
     */
    private ShellHost getPreferencesStore() {
        return this.preferencesStore;
    }

    /**
     * <p>Remove item ID from the file of items to invalidate.</p>
     * @param context context which application provides a preference store for storing item IDs
     * @param id item ID to remove (ignored if <code>null</code>)
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     */
    public static void removeItem(Context context,String id) {
        if(context == null) {
            throw new NullPointerException("context");
        }
        getInstance(context).removeItem(id);
    }

    /**
     * <p>Sets currently opened activity. If the current activity
     * is requested then it must be absolutely sure that an activity is underneath.</p>
     * @param activity currently opened activity or <code>null</code>
     */
    private void setCurrentActivity(WalletActivity activity) {
        this.currentActivity = activity;
    }

    /**
     * <p>Removes global image listener.</p>
     * @param callback listener to remove (ignored if <code>null</code>)
     */
    private void removeListener(ImageLoadCallback callback) {
        if(callback != null) {
            this.listeners.remove(callback);
        }
    }

    /**
     * <p>Removes global image listener.</p>
     * <p>The global application instance must be derived from a WalletApplication.</p>
     */
    protected static void unregisterImageLoadCallback(ImageLoadCallback callback,Context context) {
        if(callback != null) {
            getInstance(context).removeListener(callback);
        }
    }

    /**
     * <p>Remove item ID from file.</p>
     * @param id item ID to remove (ignored if <code>null</code>)
     */
    private void removeItem(String id) {
        if(id != null) {
            synchronized(lock) {
                // Remove from persistence
                HashSet items = loadItems();
                items.remove(id);
                // Save list to store
                boolean result = saveItems(items);
                // Log
                Logger.debug(TAG,"removed item " + id + " from persistence: " + result);
            }
        }
    }

    /**
     * <p>Requests client instance by sending a server time request.</p>
     * @param synchron flag passed to the service client's execution
     * @throws WalletException if the request failed
     */
    private void requestClientInstance(boolean synchron) throws WalletException {
        // Use current credentials if available
        UserCredentials credentials = this.getUserSession().getCredentials();
        ServiceClient client = new ServiceClient((credentials == null) ? null : credentials.getPassword(),this.getApplicationContext());
        // Request client instance
        try {
            client.execute(new ClientRequestHandler(this),synchron);
        } catch(com.jaldalor.wallet.user.client.sync.ClientException e) {
            throw new WalletException("Unable to request client instance",e,ErrorType.GENERAL);
        }
    }
    
    /**
     * <p>Get object store for composite card items.</p>
     */
    private ItemCache getItemStore() {
        return this.itemStore;
    }

    /**
     * <p>Get item repository for card items.</p>
     * <p>The global application instance must be derived from a WalletApplication.</p>
     */
    public static ItemService getItemRepository(Context context) {
        return getInstance(context).getItemStore();
    }

    /**
     * <p>Resolves URL (replaces [PARAM] placeholders by their corresponding value).</p>
     * @param context application or activity context with access to corresponding information 
     * @param url URL template with or without [PARAM] syntax
     * @throws java.lang.NullPointerException if context or url is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     * @throws WalletException if client instance could not be requested
     */
    public static String resolveUrl(Context context,String url) throws WalletException {
        return getInstance(context).resolveUrl(url);
    }

    /**
     * <p>Resolves URL (replaces [PARAM] placeholders by their corresponding value).</p>
     * @param url URL template with or without [PARAM] syntax
     * @throws java.lang.NullPointerException if url is <code>null</code>
     * @throws WalletException if client instance could not be requested
     */
    private String resolveUrl(String url) throws WalletException {
        if(url == null) {
            throw new NullPointerException("url");
        }
        // Check if client instance information have to be replaced
        if(url.contains("[clientInstanceId]") || url.contains("[clientInstanceSecret]")) {
            SettingsStore settings = DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES,getApplicationContext());
            ClientInstance instance = settings.getClientInstance();
            if(instance == null) {
                requestClientInstance(true);
                instance = settings.getClientInstance();
            }
            url = url.replace("[clientInstanceId]",instance.getInstanceId().toString());
            url = url.replace("[clientInstanceSecret]",instance.getPin());
        }
        // Check if user information have to be replaced
        if(url.contains("[userAuthenticationToken]") || url.contains("[userName]")) {
            if(this.userSession.isPaired()) {
                UserCredentials credentials = this.userSession.getCredentials();
                url = url.replace("[userAuthenticationToken]",credentials.getPassword());
                try {
                    url = url.replace("[userName]",URLEncoder.encode(credentials.getUsername(),"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    url = url.replace("[userName]","");
                }
            } else {
                url = url.replace("[userAuthenticationToken]","");
                url = url.replace("[userName]","");
            }
        }
        // Check if language code information have to be replaced
        if(url.contains("[languageCode]")) {
            url = url.replace("[languageCode]",LocaleTag.getLocaleTag(getApplicationContext()));
        }
        // Return url
        return url;
    }

    /**
     * Get smart card repository.
     */
    private CardContainer getCbmpStore() {
        return this.cbmpStore;
    }

    /**
     * <p>Get application preferences store.</p>
     * <p>The global application instance must be derived from a WalletApplication.</p>
     * @param context context in which global preferences store can be found
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     * @return application preferences store
     */
    public static ShellHost getPreferencesStore(Context context) {
        return getInstance(context).getPreferencesStore();
    }

    /**
     * <p>Get object store for composite card items.</p>
     * <p>The global application instance must be derived from a WalletApplication.</p>
     */
    public static ItemSyncer getItemManager(Context context) {
        return getInstance(context).getItemStore();
    }

    /**
     * <p>Get global user session information.</p>
     */
    private ProfileService getUserSession() {
        return this.userSession;
    }

    /**
     * <p>Get static configuration.</p>
     */
    private ClientConfig getConfiguration() {
        return this.configuration;
    }

    /**
     * <p>Get CBMP session manager.</p>
     * <p>The global application instance must be derived from a WalletApplication.</p>
     */
    public static CardListManager getCbmpSession(Context context) {
        return getInstance(context).getCbmpStore();
    }

    /**
     * <p>Get static CBMP cache.</p>
     * <p>The global application instance must be derived from a WalletApplication.</p>
     */
    public static CardCollection getCbmpCache(Context context) {
        return getInstance(context).getCbmpStore();
    }

    /**
     * <p>Get client instance holder.</p>
     */
    private SyncManager getClientInstanceHolder() {
        return this.clientInstanceHolder;
    }

    /**
     * <p>Get global network and synchronization helper.</p>
     */
    private NetworkSyncHelper getComponent() {
        return this.component;
    }

    /**
     * <p>Get global user session information.</p>
     */
    public static ProfileController getUserSession(Context context) {
        return getInstance(context).getUserSession();
    }

    /**
     * <p>Get secured global user session information.</p>
     * <p>The global application instance must be derived from a WalletApplication.</p>
     */
    public static ProfileReader getUserSessionManager(Context context) {
        return getInstance(context).getUserSession();
    }

    /**
     * <p>Load saved items (an empty set if nothing was stored).</p>
     * @throws ClientException if stored object is not a hash set
     */
    private HashSet loadItems() {
        synchronized(lock) {
            HashSet items = new HashSet();
            Object data = ObjectFileStore.loadObject(getApplicationContext(),"file_items_to_invalidate");
            // If items where found set data into output
            if(data != null) {
                if(data instanceof HashSet) {
                    items = (HashSet)data;
                } else {
                    throw new ClientException("Expected type hash set");
                }
            }
            return items;
        }
    }

    /**
     * <p>Get object store for navigation items.</p>
     * <p>The global application instance must be derived from a WalletApplication.</p>
     */
    public static NavigationGroupUpdater getNavigationStore(Context context) {
        return getInstance(context).navigationStore;
    }

    /**
     * <p>Gets a flag whether to clear the locally created disk cache on next application launch.</p>
     * @return value that states if cache should be cleared
     * @throws ClientException if stored object is not a boolean
     */
    private boolean isClearCacheOnOpen() {
        Object data = ObjectFileStore.loadObject(getApplicationContext(),"file_clear_cache_on_open");
        boolean clear = false;
        if(data != null) {
            if(data instanceof Boolean) {
                clear = (Boolean)data;
            } else {
                throw new ClientException("Expected type Boolean");
            }
        }
        return clear;
    }

    /**
     * <p>Get object store for navigation items.</p>
     * <p>The global application instance must be derived from a WalletApplication.</p>
     */
    public static NavigationItemSynchronizer getNavigationItemStore(Context context) {
        return getInstance(context).navigationItemStore;
    }

    /**
     * <p>Get object store controller for resetting all object stores.</p>
     */
    private ShellController getShellManager() {
        return this.shellManager;
    }

    /**
     * <p>Get currently opened activity. If the current activity is requested then it must be absolutely sure that 
     * an activity is underneath.</p>
     */
    private WalletActivity getCurrentActivity() {
        return this.currentActivity;
    }

    /**
     * <p>Get navigation controller for going to any given navigation element.</p>
     * <p>The global application instance must be derived from a WalletApplication.</p>
     */
    public static Navigation getNavigationController(Context context) {
        return getInstance(context).navigationController;
    }

    /**
     * <p>Get version checker.</p>
     */
    public static VersionCheckPresenter getVersionChecker(Context context) {
        return getInstance(context).versionChecker;
    }

    /**
     * <p>Clears the reference to the current activity.</p>
     */
    private void clearCurrentActivity() {
        this.currentActivity = null;
    }

    /**
     * <p>Get global data store.</p>
     */
    public static WalletLockService getDataStore(Context context) {
        return getInstance(context).dataStore;
    }

    /**
     * <p>Initialize wallet application (only use on application start).</p>
     */
    private void initialize() {
        // Initialize static configuration
        InputStream configSource = getResources().openRawResource(R.raw.client_configuration);
        this.configuration = new ClientConfiguration(configSource,this.getApplicationContext());
        // Initialize store manager controller
        this.shellManager = new AndroidShell(this.getApplicationContext());
        // Initialize local loggers
        LogManager.setListener(LoggerFactory.createLogger(this.configuration.getEnvironment()));
        Logger.debug(TAG,Logger.callerMethodName());
        // Initialize all singletons
        // 1.Preference store
        this.preferencesStore = new WalletControllerFactory(this.getApplicationContext());
        // 2.Item store
        this.itemStore = new WalletItemManager(this.getApplicationContext());
        // 3.CBMP store
        this.cbmpStore = new ContainerManager(this.getApplicationContext());
        // 4.User store
        this.userSession = new ProfileManager(this.getApplicationContext());
        // 5.Navigation element store
        this.navigationStore = new NavigationGroupManager(this.getApplicationContext());
        // 6.Navigation item store
        this.navigationItemStore = new NavigationItemManager(this.getApplicationContext());
        // 7.Navigation controller
        this.navigationController = new CompositeNavigation(this.navigationStore,this.navigationItemStore);
        // 8.Version checker
        this.versionChecker = new UpdateChecker(this.getApplicationContext(),this.configuration.getAppName(),this.configuration.getAppVersion());
        // 9.Client instance information
        this.clientInstanceHolder = new SyncManager(this.getApplicationContext());
        // 10.Network info and sync helper
        this.component = new NetworkSyncHelper(this);
        // 11.Network changes and changed sync network settings reach the wallet items
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkFilter.addAction(NetworkReceiver.ACTION_NETWORK_PREFERENCES);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(new NetworkReceiver(), networkFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new NetworkReceiver(), networkFilter);
        }
        // Initiate google analytics (GA) if enabled
        if(!this.configuration.isOffline()) {
            Logger.debug(TAG,"GA tracking not enabled");
            this.tracker = null;
        } else {
            com.google.android.gms.analytics.GoogleAnalytics helper = com.google.android.gms.analytics.GoogleAnalytics.getInstance((Context)this);
            helper.setLocalDispatchPeriod(getResources().getInteger(R.integer.ga_dispatchPeriod));
            this.tracker = helper.newTracker(getString(R.string.ga_trackingId));
            this.tracker.enableExceptionReporting(getResources().getBoolean(R.bool.ga_reportUncaughtExceptions));
            this.tracker.enableAutoActivityTracking(getResources().getBoolean(R.bool.ga_autoActivityTracking));
        }
        // Setup of the default ssl context if configured
        if(this.configuration.isDebug()) {
            try {  
                disableCertificateValidation();
            } catch(KeyManagementException e) {
                Logger.errorWithCause(TAG,"Could not initialize ssl context",e);
            } catch(NoSuchAlgorithmException e) {
                Logger.errorWithCause(TAG,"Could not initialize ssl context",e);
            }
        }
        // Check if the application's locale has changed since the last start (if so then clear internal caches)
        this.locale = Locale.getDefault();
        Object localeObject = ObjectFileStore.loadObject(this.getApplicationContext(),"file_old_locale");
        if (localeObject != null && localeObject instanceof Locale) {
            if (!this.locale.equals((Locale)localeObject)) {
                this.setClearCacheOnOpen(true);
            }
        }
        // Save active locale as old locale for future checks
        ObjectFileStore.saveObject(this.getApplicationContext(),"file_old_locale",this.locale);
        // Initialize application listener list
        this.listeners = Collections.synchronizedList(new ArrayList());
        // Initialize image cache parameters
        this.imageLoader = new CacheParams(this.getApplicationContext(),"images");
        this.imageLoader.setMemCacheSizePercent(0.25f);
        // Initialize connection manager for loading online data
        this.connectionManager = new ResourceDataProvider(this.getApplicationContext());
        // Initialize barcode generator and image loader
        this.cacheConfig = new BarcodeBitmapGenerator();
        this.resourceLoader = new BitmapLoader(this.getApplicationContext(),this.connectionManager,this.cacheConfig);
        // Initialize string resolver
        this.bitmapLoader = new ResourceStoreStringResolver(this.getApplicationContext(),this.connectionManager);
        // Initialize resource loader
        this.requestQueue = new ResourceLoaderImpl(getApplicationContext(), this.connectionManager);
        // Initialize application client settings
        this.clientSettings = this.configuration.getTheme();
        // Initialization of global shell data store
        this.dataStore = new WalletLockManager();
    }

    /**
     * <p>Get the static configuration of the wallet application from a global source.</p>
     * <p>The global application instance must be derived from a WalletApplication.</p>
     * @param context context in which global static wallet application configuration can be found
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     * @return wallet client configuration
     */
    public static ClientConfig getConfiguration(Context context) {
        return getInstance(context).getConfiguration();
    }

    /**
     * <p>Get bitmap helper instance.</p>
     */
    private StringResolver getBitmapLoader() {
        return this.bitmapLoader;
    }

    /**
     * <p>Get request queue from application instance.</p>
     */
    private ResourceLoader getRequestQueue() {
        return this.requestQueue;
    }

    /**
     * <p>Get global client instance holder.</p>
     * <p>The global application instance must be derived from a WalletApplication.</p>
     */
    public static SyncObservable getClientInstance(Context context) {
        return getInstance(context).getClientInstanceHolder();
    }

    /**
     * <p>Get image loader implementation.</p>
     */
    private ImageDecoder getResourceLoader() {
        return this.resourceLoader;
    }

    /**
     * <p>Get global client instance finder.</p>
     * <p>The global application instance must be derived from a WalletApplication.</p>
     */
    public static SyncService getClientInstanceFinder(Context context) {
        return getInstance(context).getClientInstanceHolder();
    }

    /**
     * <p>Get object store controller for resetting all object stores.</p>
     * @param context context which application provides a shell controller
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     */
    public static ShellController getShellManager(Context context) {
        return getInstance(context).getShellManager();
    }

    /**
     * <p>Informs all local listeners that the image selection was cancelled.</p>
     */
    private void notifyListenersReset() {
        // Notify all listeners
        for(Iterator listener = new ArrayList(listeners).iterator(); listener.hasNext();) {
            ImageLoadCallback loader = (ImageLoadCallback)listener.next();
            loader.onImageCaptureCanceled();
        }
    }

    /**
     * <p>Get latest file selection callback.</p>
     */
    private ValueCallback getCallback() {
        return this.callback;
    }

    /**
     * <p>Get flag whether to clear the locally created disk cache on next application launch</p>
     * @param context context which application provides a file cache
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     * @return value that states if cache should be cleared
     */
    public static boolean isClearCacheOnOpen(Context context) {
        if(context == null) {
            throw new NullPointerException("context");
        }
        return getInstance(context).isClearCacheOnOpen();
    }

    /**
     * <p>Get image cache implementation.</p>
     */
    private ResourceCache getImageCache() {
        return this.imageCache;
    }

    /**
     * <p>Get all local item IDs from persistence.</p>
     * <p>The global application's instance must be derived from a WalletApplication.</p>
     */
    public static Set loadItems(Context context) {
        if(context == null) {
            throw new NullPointerException("context");
        }
        return getInstance(context).loadItems();
    }

    /**
     * <p>Get currently opened activity. If the current activity is requested then it must be absolutely sure that 
     * an activity is underneath.</p>
     * <p>The global application instance must be derived from a WalletApplication.</p>
     */
    public static WalletActivity getCurrentActivity(Context context) {
        return getInstance(context).getCurrentActivity();
    }

    /**
     * <p>Get image cache parameters.</p>
     */
    private CacheParams getImageLoader() {
        return this.imageLoader;
    }

    /**
     * <p>Get bitmap helper from application instance.</p>
     * @param context context in which local bitmap loader can be found
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     * @return bitmap helper
     */
    public static StringResolver getBitmapLoader(Context context) {
        return getInstance(context).getBitmapLoader();
    }

    /**
     * <p>Use an ssl context with the platform's default certificate validation for all new http(s) connections.</p>
     * @throws java.security.NoSuchAlgorithmException if the algorithm is not supported
     * @throws java.security.KeyManagementException if the ssl context cannot be initialized
     */
    @SuppressLint("TrulyRandom")
    private void disableCertificateValidation() throws KeyManagementException, NoSuchAlgorithmException {
        // Create an ssl context using the platform's default trust managers
        SSLContext sslContext = SSLContext.getInstance("SSL");
        Logger.debug(TAG,"Initialize ssl context.");
        sslContext.init(null,null,new SecureRandom());
        // Install the ssl context (the platform's host name verifier stays in place)
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * <p>Get request queue from application instance.</p>
     * @param context context in which local request queue can be found
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     * @return resource loader instance
     */
    public static ResourceLoader getRequestQueue(Context context) {
        return getInstance(context).getRequestQueue();
    }

    /**
     * <p>Get image loader implementation.</p>
     * @param context context in which local image loader can be found
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     * @return image loader
     */
    public static ImageDecoder getResourceLoader(Context context) {
        return getInstance(context).getResourceLoader();
    }

    /**
     * <p>Clears the reference to the current activity.</p>
     * @param context context which application provides a access to properties
     */
    protected static void unregisterActivity(Context context) {
        getInstance(context).clearCurrentActivity();
    }

    /**
     * <p>Informs all local listeners that the image selection was cancelled.</p>
     * @param context context in which listeners are registered
     * @throws java.lang.NullPointerException if context is <code>null</code>
     * @throws java.lang.IllegalArgumentException if context is not derived from a WalletApplication instance
     */
    protected static void notifyImageSelectionCancelled(Context context) {
        getInstance(context).notifyListenersReset();
    }

    /* ---------------------------------------------- Overridden methods ---------------------------------------------- */

    /**
     * <p>Called by the system before onCreate, initializes MultiDex.</p>
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * <p>Reloads the configuration and clears cached data if the locale changed.</p>
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Log
        Logger.debug(TAG,"configuration changed");
        // If the locale differs, the locale was changed.
        if (!this.locale.equals(newConfig.locale)) {
            // Log
            Logger.debug(TAG,"configuration changed for language");
            // Activate client instance sync again
            this.getClientInstanceHolder().setTypeActive(SyncType.CLIENT_INSTANCE,true);
            // Get the new locale
            this.locale = newConfig.locale;
            // Reload the configuration file
            InputStream configSource = this.getResources().openRawResource(R.raw.client_configuration);
            this.configuration = new ClientConfiguration(configSource,this.getApplicationContext());
            // Remove cached information (or clear it on next launch if no cache is set)
            if(this.getImageCache() == null) {
                this.setClearCacheOnOpen(true);
            } else {
                this.getImageCache().clearCache();
            }
        }
    }

    /**
     * <p>Initializes all components on application start.</p>
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.initialize();
    }
}
