/*
 * Keeps an in-memory cache of navigation items that mirrors database storage, and applies server
 * sync results to both. The constructor loads the stored rows, rebuilds each item by reflection
 * from its type name, and caches it by server id. A sync pass reads listItemInfos for revision and
 * resource checks, then calls lockItem to move an item to UP_TO_DATE_SYNC_PROGRESS. It then calls
 * applyUpdate, which persists the new payload and resources in one transaction before updating the
 * cached item. Observers registered on the shared observable are told of count changes, per-group
 * changes and resets.
 */
package com.jaldalor.wallet.user.client.navigation.item.sync;

import android.content.Context;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.ItemId;
import com.jaldalor.wallet.user.client.SyncItem;
import com.jaldalor.wallet.user.client.SyncState;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.daos.ClientItemField;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.NavigationItemDaoType;
import com.jaldalor.wallet.user.client.daos.TransactionManagerDaoType;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.ResourceData;
import com.jaldalor.wallet.user.client.image.ResourceEntry;
import com.jaldalor.wallet.user.client.image.ResourceResult;
import com.jaldalor.wallet.user.client.cache.ResourceCache;
import com.jaldalor.wallet.user.client.navigation.item.dao.NavigationItemFactory;
import com.jaldalor.wallet.user.client.navigation.item.menu.AbstractNavigationItem;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItem;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItemData;
import com.jaldalor.wallet.user.client.navigation.item.cache.NavigationItemEvent;
import com.jaldalor.wallet.user.client.navigation.item.cache.NavigationItemList;
import com.jaldalor.wallet.user.client.navigation.item.cache.NavigationItemObservable;
import com.jaldalor.wallet.user.client.navigation.item.cache.NavigationItemWrapper;
import com.jaldalor.wallet.user.client.navigation.item.basic.BasicNavigationItem;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.persistence.DatabaseException;
import com.jaldalor.wallet.user.client.persistence.Transactional;
import com.jaldalor.wallet.user.client.j.item.CheckedValue;
import com.jaldalor.wallet.user.client.j.item.ItemStatus;
import com.jaldalor.wallet.user.client.j.item.WalletItem;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;

public class NavigationItemManager implements NavigationItemRepository
{
   private static final String LOG_TAG = NavigationItemManager.class.getSimpleName();

   /**
    * Keyed by server id; it is the in-memory view that the lookups, lockItem and applyUpdate read
    * and change.
    */
   private NavigationItemList itemCache = null;
   /**
    * Written fully qualified because the DAO type has the same simple name as the interface this
    * class implements.
    */
   private com.jaldalor.wallet.user.client.navigation.item.dao.NavigationItemRepository storage = null;
   private Transactional transactions = null;
   private NavigationItemObservable observable = null;
   private Context context;
   /**
    * Set by loadItemsFromStorage: true after a full read, false when the database read failed.
    */
   boolean loaded = false;

   public NavigationItemManager(Context context)
   {
      this.context = context;
      this.itemCache = new NavigationItemList();
      this.storage = (com.jaldalor.wallet.user.client.navigation.item.dao.NavigationItemRepository)DaoProvider.getNavigationItemDao(NavigationItemDaoType.DATABASE, context);
      this.transactions = DaoProvider.getTransactionManagerDao(TransactionManagerDaoType.DATABASE, context);
      this.observable = new NavigationItemObservable();

      // Loading runs inside the constructor, so creating a manager reads the database and fires
      // one count-change notification before any observer can be registered.
      loadItemsFromStorage();
   }
   
   /**
    * Looks up the non-localized resource for a language id; a DatabaseException yields null, which
    * callers treat the same as not found.
    */
   private ResourceData loadResource(LanguageResourceId resourceId)
   {
      if(resourceId == null)
      {
         throw new NullPointerException("resourceId");
      }

      ResourceData result = null;
      try
      {
         result = this.storage.getResource(resourceId);
      }
      catch(DatabaseException exception)
      {
      }
      return result;
   }

   /**
    * Builds the sync check record for one cached item: its server id and revision, then for each
    * stored resource its language and position, and under each resource the position and variant
    * of its localized resources. Example: one resource with two variants adds one resource check
    * and two localized checks. Any database failure aborts with WalletException.
    */
   private CheckedValue buildNavigationItemInfo(NavigationItemWrapper navigationItemInfo) throws WalletException
   {
      if(navigationItemInfo == null)
      {
         throw new NullPointerException("navigationItemInfo");
      }
      SyncItem metaData = navigationItemInfo.getMetaData();
      ItemId id = metaData.getItemId();
      CheckedValue result =
         new CheckedValue(id.getServerId(), metaData.getServerRevision());

      try
      {
         List<ResourceEntry> resources = this.storage.getResources(id);
         for(ResourceEntry resource : resources)
         {
            String language = resource.getResourceId().getLanguage();
            result.addResourceCheck(language, resource.getPosition());
            List<ResourceEntry> localizedResources =
               this.storage.getLocalizedResources(resource.getResourceId());
            for(ResourceEntry localizedResource : localizedResources)
            {
               result.addLocalizedResourceCheck(language,
                  localizedResource.getPosition(),
                  localizedResource.getResourceId().getVariant());
            }
         }
      }
      catch(DatabaseException exception)
      {
         Logger.error(LOG_TAG, "Failed to access database");
         throw new WalletException("Failed to access database", exception);
      }
      return result;
   }

   /**
    * Instantiates the class named by the stored item type through its (ShellHost, String)
    * constructor, passing the application preferences store as host and the id. Each reflective
    * failure, including an exception thrown by that constructor, is rethrown as ClientException,
    * which is unchecked since this method declares no throws.
    */
   private AbstractNavigationItem createNavigationItem(String id, String navigationItemBaseClassName, Context context)
   {
      if(navigationItemBaseClassName == null)
      {
         throw new NullPointerException("navigationItemBaseClassName");
      }
      try
      {
         Class<?> clss = Class.forName(navigationItemBaseClassName);
         Constructor<?> constructor = clss.getDeclaredConstructor(ShellHost.class, String.class);
         if(constructor != null)
         {
            return (AbstractNavigationItem)constructor.newInstance(WalletApplication.getPreferencesStore(context), id);
         }
         else
         {
            throw new ClientException("Failed to create navigation item: " + navigationItemBaseClassName);
         }
      }
      catch(ClassNotFoundException exception)
      {
         throw new ClientException("Failed to create navigation item: " + navigationItemBaseClassName, exception);
      }
      catch(InstantiationException exception)
      {
         throw new ClientException("Failed to create navigation item: " + navigationItemBaseClassName, exception);
      }
      catch(IllegalAccessException exception)
      {
         throw new ClientException("Failed to create navigation item: " + navigationItemBaseClassName, exception);
      }
      catch(NoSuchMethodException exception)
      {
         throw new ClientException("Failed to create navigation item: " + navigationItemBaseClassName, exception);
      }
      catch(IllegalArgumentException exception)
      {
         throw new ClientException("Failed to create navigation item: " + navigationItemBaseClassName, exception);
      }
      catch(InvocationTargetException exception)
      {
         throw new ClientException("Failed to create navigation item: " + navigationItemBaseClassName, exception);
      }
   }

   /**
    * Touches only the cache, not storage. An existing wrapper is updated in place on both its item
    * and itself, so it is not put back into the cache. Otherwise a new item is created by
    * reflection from the data's type and cached. notifyAdd fires a count change and
    * invalidateCache refreshes application state for id.
    */
   private NavigationItemWrapper saveNavigationItem(NavigationItemWrapper navigationItemToUpdate, SyncItem metaData, NavigationItemData navigationItemData, String id, boolean notifyAdd, boolean invalidateCache)
   {
      if(navigationItemData == null)
      {
         throw new NullPointerException("navigationItemData");
      }
      if(metaData == null)
      {
         throw new NullPointerException("metaData");
      }
      if(metaData.getItemId() == null)
      {
         throw new IllegalArgumentException("navigation item has no id");
      }
      ItemId navigationItemId = metaData.getItemId();

      NavigationItemWrapper result = null;
      if(navigationItemToUpdate != null)
      {
         NavigationItem navigationItem = navigationItemToUpdate.getItem();
         if(navigationItem instanceof AbstractNavigationItem)
         {
            ((AbstractNavigationItem)navigationItem).setData(navigationItemData);
         }
         else
         {
            // Setting new data needs the AbstractNavigationItem setter, so any other
            // NavigationItem implementation is rejected.
            throw new ClientException("Navigation item is not base of NavigationItemBase");
         }
         navigationItemToUpdate.setData(navigationItemData);
         result = navigationItemToUpdate;
      }
      else
      {
         String type = navigationItemData.getItemType();
         AbstractNavigationItem navigationItem = createNavigationItem(id, type, this.context);
         navigationItem.setData(navigationItemData);
         result = new NavigationItemWrapper(metaData, navigationItem);
         result.setData(navigationItemData);
         // Keyed by the metadata's server id, the same key that lookups and lockItem use.
         this.itemCache.put(navigationItemId.getServerId(), result);
      }

      if(notifyAdd)
      {
         this.observable.notifyChange(NavigationItemEvent.NAVIGATION_ITEMS_NUMBER_CHANGED);
      }
      if(invalidateCache)
      {
         updateApplicationState(id);
      }

      return result;
   }

   /**
    * Storage is deleted first; if that fails, the cached item and observers are left as they were.
    */
   private void deleteNavigationItem(ItemId navigationItemId) throws WalletException
   {
      if(navigationItemId == null)
      {
         throw new NullPointerException("navigationItemId");
      }

      try
      {
         this.storage.deleteItem(navigationItemId);
      }
      catch(DatabaseException exception)
      {
         throw new WalletException("Failed to delete navigation item from storage", exception);
      }

      this.itemCache.remove(navigationItemId.getServerId());
      this.observable.notifyChange(NavigationItemEvent.NAVIGATION_ITEMS_NUMBER_CHANGED);
   }

   /**
    * Writes the item row, its resources, the localized resources to save and the localized
    * resources to delete inside one transaction. The transaction is marked successful only after
    * every write, and endTransaction runs in finally, so a DatabaseException part way through ends
    * the transaction unmarked.
    */
   private void persistNavigationItem(ClientItemField item, ResourceData[] resources, List localResourcesToSave, List localResourcesToDelete) throws WalletException
   {
      if(item == null)
      {
         throw new NullPointerException("navigationItemData");
      }

      try
      {
         this.transactions.beginTransaction();
         this.storage.saveItem(item);

         if(resources != null)
         {
            for(ResourceData resource : resources)
            {
               this.storage.saveResource(resource);
            }
         }

         if(localResourcesToSave != null)
         {
            for(ResourceData localResource : (List<ResourceData>)localResourcesToSave)
            {
               this.storage.saveLocalizedResource(localResource);
            }
         }

         if(localResourcesToDelete != null)
         {
            for(ResourceData localResourceId : (List<ResourceData>)localResourcesToDelete)
            {
               // Deletion uses only the resource id of each entry; its data is not read.
               this.storage.deleteLocalizedResource(localResourceId.getResource().getResourceId());
            }
         }

         this.transactions.setTransactionSuccessful();
      }
      catch(DatabaseException exception)
      {
         throw new WalletException("Failed to save the navigation item in the wallet storage", exception);
      }
      finally
      {
         this.transactions.endTransaction();
      }
   }

   /**
    * Looks up a localized (variant) resource; a database error yields null, just like a missing
    * one.
    */
   private ResourceData findResource(LanguageResourceId resourceId)
   {
      if(resourceId == null)
      {
         throw new NullPointerException("resourceId");
      }

      ResourceData result = null;
      try
      {
         result = this.storage.getLocalizedResource(resourceId);
      }
      catch(DatabaseException exception)
      {
      }
      return result;
   }

   /**
    * Registers the item id with the application and invalidates images owned by that id in the
    * image cache. A null id skips everything, and an absent cache skips the invalidation.
    */
   private void updateApplicationState(String id)
   {
      if(id != null)
      {
         WalletApplication.addItem(this.context, id);
         ResourceCache resourceCache = WalletApplication.getImageCache(this.context);
         if(resourceCache != null)
         {
            resourceCache.invalidateOwner(id);
         }
      }
   }

   /**
    * Rebuilds each stored row into a cached item without per-item notifications or application
    * state updates, then sends one count-change notification whether or not the read succeeded.
    * Only DatabaseException is caught, so a ClientException from item creation leaves this method,
    * and the constructor, with a partly filled cache.
    */
   private void loadItemsFromStorage()
   {
      try
      {
         List storageItems = this.storage.getAllItems();

         for(Iterator i = storageItems.iterator(); i.hasNext(); )
         {
            ClientItemField storageItem = (ClientItemField)i.next();
            NavigationItemData data = NavigationItemFactory.createItem(this.context, storageItem.getValue());

            saveNavigationItem(null, storageItem.getItem(), data, storageItem.getItem().getItemId().getServerId(),false,false);
         }
         this.loaded = true;
      }
      catch(DatabaseException e)
      {
         Logger.errorWithCause(LOG_TAG, "Failed to load items from the storage", e);
         this.loaded = false;
      }
      this.observable.notifyChange(NavigationItemEvent.NAVIGATION_ITEMS_NUMBER_CHANGED);
   }

   /**
    * A non-null variant selects the localized resource; otherwise the language resource is used.
    * Returns null when nothing is found or the database read fails.
    */
   @Override
   public ResourceResult getResourceInfo(BasicNavigationItem resourceId)
   {
      ResourceResult result = null;
      if(resourceId == null)
      {
         throw new NullPointerException("resourceId");
      }
      if(resourceId.getVariant() != null)
      {
         ResourceData resource = findResource(resourceId);
         if(resource != null)
         {
            result =
               new ResourceResult(resource.getData(),
                  resource.getResource().getResourceId());
         }
      }
      else
      {
         ResourceData languageResource = loadResource((LanguageResourceId)resourceId);
         if(languageResource != null)
         {
            result =
               new ResourceResult(languageResource.getData(),
                  languageResource.getResource().getResourceId());
         }
      }
      return result;
   }

   /**
    * One CheckedValue per cached item, in the cache's array order; a database failure on any item
    * discards the whole list.
    */
   @Override
   public List listItemInfos() throws WalletException
   {
      List result = new ArrayList();
      NavigationItemWrapper[] navigationItems = this.itemCache.toArray();
      for(NavigationItemWrapper navigationItem : navigationItems)
      {
         result.add(buildNavigationItemInfo(navigationItem));
      }
      return result;
   }

   /**
    * Applies one server result to a locked item. Every status except NEW needs the item cached and
    * in UP_TO_DATE_SYNC_PROGRESS, which lockItem sets; otherwise WalletException is thrown. DELETE
    * removes the item, FAILED only returns it to UP_TO_DATE, and NEW and UPDATE share the
    * persist-then-cache path below.
    */
   @Override
   public void applyUpdate(WalletItem item) throws WalletException
   {
      if(item == null)
      {
         throw new NullPointerException("updateResult");
      }

      String id = item.getName();
      NavigationItemWrapper navigationItem = null;
      SyncItem navigationItemMetaData = null;

      // Ends up as the invalidateCache flag passed to saveNavigationItem.
      boolean added = true;

      if(item.getStatus() != ItemStatus.NEW)
      {
         navigationItem = (NavigationItemWrapper) this.itemCache.get(item.getName());
         if(navigationItem == null)
         {
            String msg = "Navigation item to update after sync not found in cache";
            Logger.error(LOG_TAG, msg);
            throw new WalletException(msg);
         }

         navigationItemMetaData = navigationItem.getMetaData();
         if(navigationItemMetaData.getSyncState() != SyncState.UP_TO_DATE_SYNC_PROGRESS)
         {
            Logger.error(LOG_TAG, "Unexpected State to update navigation item container after sync: " + navigationItemMetaData.getSyncState());
            String msg = "Unexpected State to update navigation item " +
               "after sync: " + navigationItemMetaData.getSyncState();
            throw new WalletException(msg);
         }
      }

      Object lock;
      switch(item.getStatus())
      {
         case NEW:
            // A new item has no cached wrapper yet, so this fresh object is locked instead, and no
            // other thread can hold it.
            lock = new Object();
            added = false;
            // Fresh metadata carries only the ItemId built from the item name; its state and
            // revision are set in the block below.
            navigationItemMetaData = new SyncItem();
            navigationItemMetaData.setItemId(new ItemId(id, null));
            break;
         case DELETE:
            lock = navigationItem;
            synchronized(lock)
            {
               deleteNavigationItem(navigationItemMetaData.getItemId());
            }
            // The group notification is sent after the lock is released.
            this.observable.notifyGroupChanged(navigationItemMetaData.getItemId().getServerId());
            return;
         case FAILED:
            Logger.info(LOG_TAG, "Failed to update item");
            if(navigationItem != null)
            {
               lock = navigationItem;
               synchronized(lock)
               {
                  // Unlocks the item so that lockItem can succeed on a later pass; nothing is
                  // written to storage.
                  navigationItemMetaData.setSyncState(SyncState.UP_TO_DATE);
               }
            }
            return;
         case UPDATE:
            lock = navigationItem;
            break;
            
         default:
            throw new WalletException(new StringBuilder().append("Unexpected update result type: ").append(item.getStatus()).toString());
      }

      synchronized(lock)
      {
         // Kept so the cached revision can be restored if persisting fails.
         int previousRevision = navigationItemMetaData.getServerRevision();
         navigationItemMetaData.setSyncState(SyncState.UP_TO_DATE);
         // The server's sort order becomes the stored revision, which buildNavigationItemInfo
         // reports on the next check.
         navigationItemMetaData.setServerRevision(item.getSortOrder());

         ClientItemField storedNavigationItem = new ClientItemField(navigationItemMetaData, item.getPayload());
         int count = 0;
         // One slot per option, filled in order; for example, three options fill indexes 0, 1 and
         // 2.
         ResourceData[] imageData = new ResourceData[item.getOptions().size()];
         for(ResourceData data : (List<ResourceData>)item.getOptions())
         {
            // Each option is rebound to this item's id with its language and no variant, and
            // flagged UP_TO_DATE.
            BasicNavigationItem resourceId = new BasicNavigationItem(id, data.getResource().getResourceId().getLanguage());
            data.getResource().setResourceId(resourceId);
            data.getResource().setHandler(SyncState.UP_TO_DATE);
            imageData[(count++)] = data;
         }
         for(ResourceData data : (List<ResourceData>)item.getLabels())
         {
            // Labels keep their language and variant but move under this item's id before they are
            // saved as localized resources.
            LanguageResourceId oldResourceId = data.getResource().getResourceId();
            BasicNavigationItem resourceId = new BasicNavigationItem(id, oldResourceId.getLanguage(), oldResourceId.getVariant());
            data.getResource().setResourceId(resourceId);
         }

         // If persisting fails, the cache keeps the old data and the old server revision, while the
         // sync state stays UP_TO_DATE so the item is unlocked.
         try
         {
            // Labels are saved and actions deleted as localized resources in the same transaction
            // as the item row and the options.
            persistNavigationItem(storedNavigationItem, imageData, item.getLabels(), item.getActions());
         }
         catch(WalletException exception)
         {
            navigationItemMetaData.setServerRevision(previousRevision);
            throw exception;
         }
         
         // The cached item is rebuilt from the payload only after storage succeeded.
         NavigationItemData navItemData = NavigationItemFactory.createItem(this.context, item.getPayload());
         // new items skip the application state update
         navigationItem = saveNavigationItem(navigationItem, navigationItemMetaData, navItemData, id, false, added);

         // Sent for both NEW and UPDATE, since saveNavigationItem was told not to notify.
         this.observable.notifyChange(NavigationItemEvent.NAVIGATION_ITEMS_NUMBER_CHANGED);
      }
      this.observable.notifyGroupChanged(navigationItemMetaData.getItemId().getServerId());
   }

   /**
    * Null observers are ignored, here and in removeObserver.
    */
   @Override
   public void addObserver(Observer observer)
   {   
      if(observer != null)
      {
         this.observable.addObserver(observer);
      }
   }

   /**
    * Works as a per-item sync lock: only an UP_TO_DATE item moves to UP_TO_DATE_SYNC_PROGRESS, and
    * the result of putting it back into the cache is returned. A second call before applyUpdate
    * sees the progress state and returns false; an id that is not cached is logged and returns
    * false.
    */
   @Override
   public boolean lockItem(String navigationItemId)
   {
      if(navigationItemId == null)
      {
         throw new NullPointerException("navigationItemId");
      }

      boolean result = false;
      NavigationItemWrapper navigationItemToUpdate = (NavigationItemWrapper) this.itemCache.get(navigationItemId);
      if(navigationItemToUpdate == null)
      {
         Logger.error(LOG_TAG,"navigation item to update not found in cache");
      }
      else
      {
         // Synchronizing on the wrapper matches the lock applyUpdate takes for UPDATE, DELETE and
         // FAILED, so the state check and the change cannot interleave with it.
         synchronized(navigationItemToUpdate)
         {
            SyncState state = navigationItemToUpdate.getMetaData().getSyncState();
            if(state == SyncState.UP_TO_DATE)
            {
               navigationItemToUpdate.getMetaData().setSyncState(SyncState.UP_TO_DATE_SYNC_PROGRESS);
               navigationItemToUpdate.setMetaData(navigationItemToUpdate.getMetaData());
               result = this.itemCache.put(navigationItemId, navigationItemToUpdate);
            }
            else
            {
               Logger.debug(LOG_TAG,"Cannot lock navigation item for update. Sync state for navigation item to update is " + state);
            }
         }
      }
      return result;
   }

   /**
    * Returns null when the id is not cached.
    */
   @Override
   public NavigationItem getNavigationItemBase(String id)
   {
      if(id == null)
      {
         throw new NullPointerException("navigationItemId");
      }
      NavigationItem result = null;
      NavigationItemWrapper navigationItemInfo = (NavigationItemWrapper) this.itemCache.get(id);
      if(navigationItemInfo != null)
      {
         result = navigationItemInfo.getItem();
      }
      return result;
   }

   /**
    * Returns a new list of the cached items' NavigationItem objects, in the cache's array order.
    */
   @Override
   public List getNavigationItemBases()
   {
      NavigationItemWrapper itemContainers[] = this.itemCache.toArray();

      List items = new ArrayList();
      for(NavigationItemWrapper itemContainer : itemContainers)
      {
         items.add(itemContainer.getItem());
      }
      return items;
   }

   @Override
   public void removeObserver(Observer observer)
   {
      if(observer != null)
      {
         this.observable.deleteObserver(observer);
      }
   }

   /**
    * Storage is wiped first; if that fails, the cache is kept and no reset is sent. Otherwise the
    * cache is emptied and observers receive a reset rather than a count change.
    */
   @Override
   public void clearAll() throws WalletException
   {
      try
      {
         this.storage.deleteAll();
      }
      catch(DatabaseException e)
      {
         Logger.errorWithCause(LOG_TAG,"Failed delete navigation items on physical storage", e);
         throw new WalletException("Failed delete navigation items on physical storage", e);
      }
      this.itemCache.clear();
      this.observable.notifyReset();
   }
}
