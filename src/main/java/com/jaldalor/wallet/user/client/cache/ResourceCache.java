package com.jaldalor.wallet.user.client.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.image.NamedResourceId;
import com.jaldalor.wallet.user.client.image.ResourceId;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.stringcache.CachedResourceId;
import com.jaldalor.wallet.user.client.items.list.ItemEventType;
import com.jaldalor.wallet.user.client.items.list.ItemNotifier;
import com.jaldalor.wallet.user.client.shell.components.RecyclingBitmapDrawable;
import com.jaldalor.wallet.user.client.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class ResourceCache implements Observer {

	final static Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
	private static final String TAG = "ResourceCache";
	private static final String OWNER_SEPARATOR = "_";
	private LruCache bitmapCache; //bitmap memory cache
	private LruCache stringCache; //string memory cache
	private LruCache arrayCache; //array memory cache

	private DiskLruCache diskCache;

	private CacheParams cacheParams;
	private final Object diskCacheLock = new Object();
	private boolean initializing = true;

	private boolean clearPending;

	Set reusableBitmaps;

	private Context context;

	/**
	 * this.context is assigned before init runs, so while init (and initDiskCache, when
	 * initDiskCacheOnCreate is set) runs, the context field is already set. The clear-on-open flag
	 * is read then, and it is reset by that pass when set.
	 */
	private ResourceCache(CacheParams cacheParams, Context context) {
		this.context = context;
		init(cacheParams, context);
	}

	@TargetApi(19)
	private boolean canUseForInBitmap(final Bitmap bitmap, final BitmapFactory.Options options) {
		boolean canUseForInBitmap;
		if (AppUtils.isKitKatOrLater()) {
			// With inSampleSize 2, a 400x300 source decodes to 200x150. At 4 bytes per pixel that
			// needs 120,000 bytes, and any candidate with at least that allocation fits. Bytes per
			// pixel come from the candidate's config, not the source.
			final int width = options.outWidth / options.inSampleSize;
			final int height = options.outHeight / options.inSampleSize;
			final int byteCount = width * height * getBytesPerPixel(bitmap.getConfig());
			canUseForInBitmap = byteCount <= bitmap.getAllocationByteCount();
		} else {
			// Older platforms reuse only a bitmap of exactly the same size, with no subsampling.
			canUseForInBitmap = (bitmap.getWidth() == options.outWidth) && (bitmap.getHeight() == options.outHeight)
					&& (options.inSampleSize == 1);
		}
		return canUseForInBitmap;
	}

	@TargetApi(19)
	public int getBitmapSize(BitmapDrawable bd) {
		Bitmap bitmap = bd.getBitmap();
		if (AppUtils.isKitKatOrLater()) {
			// The allocation can be larger than the pixel data when a bitmap was reused for a
			// smaller decode. This counts the full allocation.
			return bitmap.getAllocationByteCount();
		} else {
			return bitmap.getByteCount();
		}
	}

	private int getBytesPerPixel(Bitmap.Config bitmapConfig) {
		if (bitmapConfig == Bitmap.Config.ARGB_8888) {
			return 4;
		} else if (bitmapConfig == Bitmap.Config.RGB_565 || bitmapConfig == Bitmap.Config.ARGB_4444) {
			return 2;
		} else if (bitmapConfig == Bitmap.Config.ALPHA_8) {
			return 1;
		}
		// Null or unlisted configs count as 1 byte per pixel.
		return 1;
	}

	/**
	 * The instance lives in WalletApplication. Once it exists, cacheParams on later calls are
	 * ignored.
	 */
	public static ResourceCache getInstance(CacheParams cacheParams, Context context) {
		ResourceCache mImageCache = WalletApplication.getImageCache(context);
		if (mImageCache == null) {
			mImageCache = new ResourceCache(cacheParams, context);
			WalletApplication.setImageCache(mImageCache, context);
		}
		return mImageCache;
	}

	public long getUsableSpace(File path) {
		return path.getUsableSpace();
	}

	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}

	public static File getCacheFile(final Context context, String uniqueName) {
		final File externalCacheDir = ResourceCache.getExternalCacheDir(context);
		// Uses the internal cache dir when there is no external one, or when external storage is
		// removable and not mounted.
		final String cachePath = (externalCacheDir == null || (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& ResourceCache.isExternalStorageRemovable())) ? context.getCacheDir().getPath() : externalCacheDir.getPath();
		return new File(cachePath + File.separator + uniqueName);
	}

	private String hashKeyForDisk(Object id) {
		if (id == null) {
			throw new NullPointerException("key");
		}
		// The key is the MD5 of the decimal hashCode. A 16-byte digest gives 32 hex characters. If
		// MD5 is unavailable, the key stays the plain hashCode string. Equal hashCodes map to the
		// same disk entry.
		String cacheKey = String.valueOf(id.hashCode());
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(cacheKey.getBytes());
			cacheKey = bytesToHexString(digest.digest());
		} catch (final NoSuchAlgorithmException e) {
		}

		/*
		 * if the id belongs to a named resource, add its name as owner id to the key
		 * - this way we can remove all the keys belonging to one owner from the disk cache
		 */
		if (id instanceof ImageKey) {
			ImageKey k = (ImageKey) id;
			if(k.getResourceId() instanceof NamedResourceId) {
				cacheKey += OWNER_SEPARATOR + ownerKey(((NamedResourceId)k.getResourceId()).getName());
			}
		} else if (id instanceof CachedResourceId) {
			CachedResourceId k = (CachedResourceId) id;
			if(k.getResource() instanceof NamedResourceId) {
				cacheKey += OWNER_SEPARATOR + ownerKey(((NamedResourceId)k.getResource()).getName());
			}
		} else if (id instanceof NamedResourceId) {
			cacheKey += OWNER_SEPARATOR + ownerKey(((NamedResourceId)id).getName());
		} 
		return cacheKey;
	}

	/**
	 * The disk cache takes keys of [a-z0-9_-]{1,64}: after the 32 hex characters of the id's hash
	 * the owner stands as the first 31 hex characters of the MD5 of its name.
	 */
	private String ownerKey(String ownerId) {
		try {
			return bytesToHexString(MessageDigest.getInstance("MD5").digest(String.valueOf(ownerId).getBytes())).substring(0, 31);
		} catch (final NoSuchAlgorithmException e) {
			return Integer.toHexString(String.valueOf(ownerId).hashCode());
		}
	}

	/**
	 * Removes every disk entry whose key ends with the owner's part. Clean entries are the files
	 * "key.0" in the cache folder. Returns the number removed, or -1 if the folder can't be listed.
	 */
	private int removeOwnerFromDisk(String ownerId) throws IOException {
		final String suffix = OWNER_SEPARATOR + ownerKey(ownerId) + ".0";
		final File[] files = diskCache.getDirectory().listFiles();
		if (files == null) {
			return -1;
		}
		int count = 0;
		for (File file : files) {
			final String name = file.getName();
			if (name.endsWith(suffix) && diskCache.remove(name.substring(0, name.length() - 2))) {
				count++;
			}
		}
		return count;
	}

	private String bytesToHexString(byte[] bytes) {
		final StringBuilder builder = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// The mask turns a signed byte into 0..255, e.g. -1 gives "ff". The padding below
			// turns 0x0A into "0a".
			final String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				builder.append('0');
			}
			builder.append(hex);
		}
		return builder.toString();
	}

	public static boolean isExternalStorageRemovable() {
		return Environment.isExternalStorageRemovable();
	}

	private void init(CacheParams cacheParams, Context context) {
		if (cacheParams == null) {
			throw new NullPointerException("cacheParams");
		}
		if (context == null) {
			throw new NullPointerException("context");
		}
		// Set up in memory cache
		this.cacheParams = cacheParams;
		// All three memory caches share memCacheSize. When memory caching is disabled they stay
		// null and every memory get returns null.
		if (this.cacheParams.memCacheEnabled) {
			reusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());

			bitmapCache = new ResourceLruCache(this, this.cacheParams.memCacheSize);
			stringCache = new LruCache(this.cacheParams.memCacheSize);
			arrayCache = new LruCache(this.cacheParams.memCacheSize);
		}
		if (cacheParams.initDiskCacheOnCreate) {
			initDiskCache();
		}

		// Registers for item events so that a RESET clears every cache.
		WalletApplication.getItemRepository(context).addObserver(this);
	}

	public void initDiskCache() {
		synchronized (diskCacheLock) {
			if (diskCache == null || diskCache.isClosed()) {
				File cacheDir = cacheParams.diskCacheDir;
				if (cacheParams.diskCacheEnabled && cacheDir != null) {
					if (!cacheDir.exists()) {
						cacheDir.mkdirs();
					}
					// The disk cache opens only if free space exceeds diskCacheSize. Otherwise
					// diskCache stays null and all disk reads and writes are skipped.
					if (getUsableSpace(cacheDir) > cacheParams.diskCacheSize) {
						try {
							diskCache = DiskLruCache.open(cacheDir, 1, 1, cacheParams.diskCacheSize);
						} catch (final IOException e) {
							Logger.debug(TAG, "Failed to open disk cache", e);
							// Clearing the dir makes later initDiskCache calls skip opening, since
							// cacheDir is then null.
							cacheParams.diskCacheDir = null;
						}
					}
				}
			}
			// Readers in the get*FromDiskCache methods block until this flag turns false. It is
			// cleared and notifyAll is called even when no disk cache could be opened, so those
			// readers then return null instead of waiting.
			initializing = false;
			diskCacheLock.notifyAll();
		}

		// Runs after the lock is released. A pending or persisted clear replaces the per-owner
		// invalidation, and both flags are reset first.
		if (clearPending || (context != null && WalletApplication.isClearCacheOnOpen(context))) {
			clearPending = false;
			if (context != null) {
				WalletApplication.setClearCacheOnOpen(context, false);
			}
			clearCache();
		} else {
			//only invalidate pending items if we don't clear the complete cache
			invalidatePendingItems();
		}
	}

	private void invalidatePendingItems() {
		Logger.debug(TAG, Logger.callerMethodName());

		// The copy into a set drops duplicate owner ids.
		Set<String> items    = new HashSet<String>(WalletApplication.loadItems(context));
		Logger.debug(TAG, "Items to invalidate: " + items.toString());

		for(String item : items) {
			invalidateOwner(item);
		}
	}

	/**
	 * This adds a new {@link android.graphics.Bitmap} to the memory and disk cache.
	 * @param resourceId The resourceId used as a key for the cache entry
	 * @param newDrawable The new drawable containing the resource
	 */
	public void addBitmapToCache(ImageKey resourceId, BitmapDrawable newDrawable) {
		if (resourceId == null) {
			throw new NullPointerException("resourceId");
		}

		//add to memory cache
		if (bitmapCache != null) {

			// The drawable is marked before it enters the memory cache.
			if(RecyclingBitmapDrawable.class.isInstance(newDrawable)) {
				//mark it so we know when to recycle it
				((RecyclingBitmapDrawable)newDrawable).setViewReferenced(true);
			}

			bitmapCache.put(resourceId, newDrawable);
		}

		// Also add to disk cache
		synchronized (diskCacheLock) {
			OutputStream out = null;
			if (diskCache != null) {
				final String key = hashKeyForDisk(resourceId);
				try {
					final DiskLruCache.Snapshot snapshot = diskCache.get(key);
					// An existing disk entry is kept as is, only its stream is closed. The memory
					// entry above is still replaced.
					if (snapshot != null) {
						snapshot.getInputStream(0).close();
					} else {
						final DiskLruCache.Editor editor = diskCache.edit(key);
						// A null editor skips the disk write without an error.
						if (editor != null) {
							out = editor.newOutputStream(0);
							final Bitmap bitmap = newDrawable.getBitmap();
							bitmap.compress(cacheParams.compressFormat, cacheParams.compressQuality, out);
							editor.commit();
							out.close();
						}
					}
				} catch (final IOException e) {
					Logger.error(TAG, "addBitmapToCache - " + e);
				} catch (Exception e) {
					Logger.error(TAG, "addBitmapToCache - " + e);
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * This adds a new string to the memory and disk cache.
	 * @param resourceId The resourceId used as a key for the cache entry
	 * @param value The string to add
	 */
	public void addStringToCache(CachedResourceId resourceId, String value) {
		if (resourceId == null) {
			throw new NullPointerException("resourceId");
		}
		if (value == null) {
			throw new NullPointerException("value");
		}

		//add to memory cache
		if (stringCache != null) {
			stringCache.put(resourceId, value);		
		}

		// Also add to disk cache
		synchronized (diskCacheLock) {
			OutputStream out = null;
			if (diskCache != null) {
				final String key = hashKeyForDisk(resourceId);
				try {
					final DiskLruCache.Snapshot snapshot = diskCache.get(key);
					if (snapshot != null) {
						snapshot.getInputStream(0).close();
					} else {
						final DiskLruCache.Editor editor = diskCache.edit(key);
						if (editor != null) {
							out = editor.newOutputStream(0);
							out.write(value.getBytes());
							editor.commit();
							out.close();
						}
					}
				} catch (final IOException e) {
					Logger.error(TAG, Logger.callerMethodName() + " - " + e);
				} catch (Exception e) {
					Logger.error(TAG, Logger.callerMethodName() + " - " + e);
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						Logger.debug(TAG, "Failed to close the output stream", e);
					}
				}
			}
		}
	}

	/**
	 * This adds a new array to the memory and disk cache.
	 * @param resourceId The resourceId used as a key for the cache entry
	 * @param value The array to add
	 */
	public void addArrayToCache(ResourceId resourceId, byte[] value) {
		if (resourceId == null) {
			throw new NullPointerException("resourceId");
		}
		if (value == null) {
			throw new NullPointerException("value");
		}

		//add to memory cache
		if (arrayCache != null) {
			arrayCache.put(resourceId, value);
		}

		// Also add to disk cache
		synchronized (diskCacheLock) {
			OutputStream out = null;
			if (diskCache != null) {
				final String key = hashKeyForDisk(resourceId);
				try {
					final DiskLruCache.Snapshot snapshot = diskCache.get(key);
					if (snapshot != null) {
						snapshot.getInputStream(0).close();
					} else {
						final DiskLruCache.Editor editor = diskCache.edit(key);
						if (editor != null) {
							out = editor.newOutputStream(0);
							out.write(value);
							editor.commit();
							out.close();
						}
					}
				} catch (final IOException e) {
					Logger.error(TAG, Logger.callerMethodName() + " - " + e);
				} catch (Exception e) {
					Logger.error(TAG, Logger.callerMethodName() + " - " + e);
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						Logger.debug(TAG, "Failed to close the output stream", e);
					}
				}
			}
		}
	}

	/**
	 * Clears all the items from memory and disk cache belonging to the given owner id
	 * @param ownerId The owner id
	 */
	public void invalidateOwner(String ownerId) {

		if(ownerId == null) {
			throw new NullPointerException("ownerId");
		}

		Logger.debug(TAG, Logger.callerMethodName());

		// Stays true only if all three memory caches exist and the disk step succeeds. With
		// memCacheEnabled false the owner is never dropped from the stored item list here.
		boolean removeFromCache = true;

		// Keys are matched by the name of a NamedResourceId. Iterating LruCache.snapshot() copies
		// lets entries be removed inside the loop.
		if (bitmapCache != null) {
			//Iterate over the bitmap entry set to see which entry belongs to the owner for which the cache should be cleared
			for (ImageKey key : (Set<ImageKey>) bitmapCache.snapshot().keySet()) {
				//the name of the named resource equals to the owner, so just compare the names
				if(key.getResourceId() instanceof NamedResourceId && ((NamedResourceId)key.getResourceId()).getName().equals(ownerId)) {
					Logger.debug(TAG, "removed from bitmap memory cache: " + ownerId);
					bitmapCache.remove(key);
				}
			}
		}
		else { removeFromCache = false; }


		if (stringCache != null) {
			//Iterate over the string entry set to see which entry belongs to the owner for which the cache should be cleared
			for (CachedResourceId key : (Set<CachedResourceId>) stringCache.snapshot().keySet()) {
				if(key.getResource() instanceof NamedResourceId && ((NamedResourceId)key.getResource()).getName().equals(ownerId)) {
					Logger.debug(TAG, "removed from string memory cache: " + ownerId);
					stringCache.remove(key);
				}
			}
		}
		else { removeFromCache = false; }


		if (arrayCache != null) {
			//Iterate over the array entry set to see which entry belongs to the owner for which the cache should be cleared
			for (ResourceId key : (Set<ResourceId>) arrayCache.snapshot().keySet()) {
				if(key instanceof NamedResourceId && ((NamedResourceId)key).getName().equals(ownerId)) {
					Logger.debug(TAG, "removed from array memory cache: " + ownerId);
					arrayCache.remove(key);
				}
			}
		}
		else { removeFromCache = false; }

		synchronized (diskCacheLock) {
			if (diskCache != null && !diskCache.isClosed()) {
				try {
					// A negative count or an IOException leaves removeFromCache false, so the
					// owner stays in the stored item list and is retried by
					// invalidatePendingItems.
					int removeCount = removeOwnerFromDisk(ownerId);
					Logger.debug(TAG, "Items removed from disk cache for owner: " + ownerId + ": " + removeCount);
					if (removeCount < 0) {
						removeFromCache = false;
					}
				} catch (IOException e) {
					Logger.error(TAG, "Item removed from disk cache failed " + e);
					removeFromCache = false;
				}
			}
			else {
				Logger.error(TAG, "No disk cache available for invalidating: " + ownerId);
				removeFromCache = false;
			}
		}

		// The owner is dropped from the stored item list only after every cache was handled.
		if(removeFromCache && context != null) {
			Logger.debug(TAG, "Item can be invalidated " + ownerId);
			WalletApplication.removeItem(context, ownerId);
		}
		else {
			Logger.warn(TAG, "Item cannot be invalidated yet " + ownerId);
		}
	}

	/**
	 * Returns a bitmap with the given resourceId from the memory cache
	 * @param resourceId The resourceId of the resource to retrieve
	 * @return BitmapDrawable the bitmap belonging to the resourceId or null if it doesn't exist
	 */
	public BitmapDrawable getBitmapFromMemCache(ImageKey resourceId) {
		BitmapDrawable d = null;

		if (bitmapCache != null) {
			d = (BitmapDrawable)bitmapCache.get(resourceId);
			Logger.debug(TAG, Logger.callerMethodName() + ": " + resourceId + ": " + (d == null ? "not available" : "available"));

		} else {
			Logger.warn(TAG, "No image cache set");
		}

		return d;
	}

	/**
	 * Returns a string with the given resourceId from the memory cache
	 * @param resourceId The resourceId of the resource to retrieve
	 * @return String the resource belonging to the resourceId or null if it doesn't exist
	 */
	public String getStringFromMemCache(CachedResourceId resourceId) {
		String resource = null;

		if (stringCache != null) {
			resource = (String) stringCache.get(resourceId);
			Logger.debug(TAG, Logger.callerMethodName() + ": " + resourceId + ": " + (resource == null ? "not available" : "available"));
		} else {
			Logger.warn(TAG, "No string cache set");
		}

		return resource;
	}

	/**
	 * Returns a byte array with the given resourceId from the memory cache
	 * @param resourceId The resourceId of the resource to retrieve
	 * @return byte[] the resource belonging to the resourceId or null if it doesn't exist
	 */
	public byte[] getArrayFromMemCache(ResourceId resourceId) {
		byte[] resource = null;

		if (arrayCache != null) {
			resource = (byte[]) arrayCache.get(resourceId);
			Logger.debug(TAG, Logger.callerMethodName() + ": " + resourceId + ": " + (resource == null ? "not available" : "available"));
		} else {
			Logger.warn(TAG, "No array cache set");
		}

		return resource;
	}

	/**
	 * Returns a bitmap with the given resourceId from the disk cache
	 * @param resourceId The resourceId of the resource to retrieve
	 * @return Bitmap the bitmap belonging to the resourceId or null if it doesn't exist
	 */
	public Bitmap getBitmapFromDiskCache(ImageKey resourceId) {
		final String key = hashKeyForDisk(resourceId);
		Logger.debug(TAG, Logger.callerMethodName());
		synchronized (diskCacheLock) {
			// An interrupt is only logged and the loop keeps waiting, so the thread's interrupt
			// status is lost.
			while (initializing) {
				try {
					diskCacheLock.wait();
				} catch (final InterruptedException e) {
					Logger.debug(TAG, "waiting for disk cache interrupted", e);
				}
			}
			if (diskCache != null) {
				// Pending owner invalidations are retried under the disk lock before every disk
				// read.
				invalidatePendingItems();

				InputStream inputStream = null;
				try {
					final DiskLruCache.Snapshot snapshot = diskCache.get(key);
					if (snapshot != null) {
						Logger.debug(TAG, "Disk cache hit");
						inputStream = snapshot.getInputStream(0);
						// The decode needs a file descriptor, so the snapshot stream must be a
						// FileInputStream. Any other stream type fails with ClassCastException.
						final FileDescriptor fd = ((FileInputStream) inputStream).getFD();
						return ImageUtils.decodeFileDescriptor(fd, Integer.MAX_VALUE, Integer.MAX_VALUE, this);
					}
				} catch (final IOException e) {
					Logger.error(TAG, "getBitmapFromDiskCache - " + e);
				} finally {
					try { 
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
					}
				}
			} else {
				Logger.error(TAG, "No disk cache available");
			}
		}
		return null;
	}

	/**
	 * Returns a string with the given resourceId from the disk cache
	 * @param resourceId The resourceId of the resource to retrieve
	 * @return String the resource belonging to the resourceId or null if it doesn't exist
	 */
	public String getStringFromDiskCache(CachedResourceId resourceId) {
		final String key = hashKeyForDisk(resourceId);
		Logger.debug(TAG, Logger.callerMethodName());
		synchronized (diskCacheLock) {
			while (initializing) {
				try {
					diskCacheLock.wait();
				} catch (final InterruptedException e) {
					Logger.debug(TAG, "waiting for disk cache interrupted", e);
				}
			}

			if (diskCache != null) {
				invalidatePendingItems();

				FileInputStream inputStream = null;
				try {
					final DiskLruCache.Snapshot snapshot = diskCache.get(key);
					if (snapshot != null) {
						Logger.debug(TAG, "Disk cache hit");
						inputStream = (FileInputStream) snapshot.getInputStream(0);
						ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						while (true) {
							int readNumber = inputStream.read(buffer);
							if (readNumber == -1) {
								break;
							}
							dataBuffer.write(buffer, 0, readNumber);
						}
						// An empty entry returns "".
						String value = dataBuffer.toString();
						return value;
					}
					else {
						Logger.debug(TAG, "No disk cache hit");
					}
				} catch (final IOException e) {
					Logger.error(TAG, "getStringFromDiskCache - " + e);
				} finally {
					try { 
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (final IOException e) {
					}
				}
			} else {
				Logger.error(TAG, "No disk cache available");
			}
		}
		return null;
	}

	/**
	 * Returns a byte array with the given resourceId from the disk cache
	 * @param resourceId The resourceId of the resource to retrieve
	 * @return byte[] the resource belonging to the resourceId or null if it doesn't exist
	 */
	public byte[] getArrayFromDiskCache(ResourceId resourceId) {
		final String key = hashKeyForDisk(resourceId);
		Logger.debug(TAG, Logger.callerMethodName());
		synchronized (diskCacheLock) {
			while (initializing) {
				try {
					diskCacheLock.wait();
				} catch (final InterruptedException e) {
					Logger.debug(TAG, "waiting for disk cache interrupted", e);
				}
			}
			if (diskCache != null) {
				invalidatePendingItems();

				FileInputStream inputStream = null;
				try {
					final DiskLruCache.Snapshot snapshot = diskCache.get(key);
					if (snapshot != null) {
						Logger.debug(TAG, "Disk cache hit");
						inputStream = (FileInputStream) snapshot.getInputStream(0);
						// An empty entry returns null, not an empty array.
						byte[] result = null;
						byte[] buffer = new byte[1024];
						while (true) {
							int readNumber = inputStream.read(buffer);
							if (readNumber == -1) {
								break;
							}

							if(result == null) {
								result = new byte[readNumber];
								System.arraycopy(buffer, 0, result, 0, readNumber);
							}
							else {
								// The whole result is copied for each chunk. A 2500-byte entry
								// grows 1024, 2048, 2500.
								byte[] tmp = new byte[result.length];
								System.arraycopy(result, 0, tmp, 0, result.length);
								result = new byte[tmp.length + readNumber];
								System.arraycopy(tmp, 0, result, 0, tmp.length);
								System.arraycopy(buffer, 0, result, tmp.length, readNumber);
							}
						}
						return result;
					}
					else {
						Logger.debug(TAG, "No disk cache hit");
					}
				} catch (final IOException e) {
					Logger.error(TAG, "getArrayFromDiskCache - " + e);
				} finally {
					try { 
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (final IOException e) {
					}
				}
			} else {
				Logger.error(TAG, "No disk cache available");
			}
		}
		return null;
	}

	/**
	 * Clears all the items from memory and disk cache
	 */
	public void clearCache() {
		if (bitmapCache != null) {
			bitmapCache.evictAll();
			Logger.debug(TAG, "Bitmap memory cache cleared");
		}
		if (stringCache != null) {
			stringCache.evictAll();
			Logger.debug(TAG, "String memory cache cleared");
		}
		if (arrayCache != null) {
			arrayCache.evictAll();
			Logger.debug(TAG, "Array memory cache cleared");
		}
		synchronized (diskCacheLock) {
			// Blocks disk readers until initDiskCache clears the flag. It is set only when the disk
			// cache is reopened below; in the else branch readers find no disk cache and return null.
			if (diskCache != null && !diskCache.isClosed()) {
				initializing = true;
				try {
					diskCache.delete();
					Logger.debug(TAG, "Disk cache cleared");
				} catch (final IOException e) {
					Logger.error(TAG, "clearCache - " + e);
				}
				diskCache = null;
				initDiskCache();
			} else {
				if(context != null ) {
					WalletApplication.setClearCacheOnOpen(context, true);
				}
				// Both the in-memory flag and the persisted flag are read by initDiskCache, so the
				// clear runs once a disk cache is opened later.
				clearPending = true;
			}
		}
	}

	/**
	 * Flushes the disk cache associated with this cache.
	 */
	public void flush() {
		synchronized (diskCacheLock) {
			if (diskCache != null) {
				try {
					diskCache.flush();
					Logger.debug(TAG, "Disk cache flushed");
				} catch (IOException e) {
					Logger.error(TAG, "flush - " + e);
				}
			}
		}
	}

	/**
	 * Closes the disk cache associated with this cache.
	 */
	public void close() {
		synchronized (diskCacheLock) {
			if (diskCache != null) {
				try {
					// diskCache is set to null only when it was open. initDiskCache reopens a
					// closed instance since it checks isClosed.
					if (!diskCache.isClosed()) {
						diskCache.close();
						diskCache = null;
						Logger.debug(TAG, "Disk cache closed");
					}
				} catch (IOException e) {
					Logger.error(TAG, "close - " + e);
				}
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if(observable instanceof ItemNotifier) {
			if(data instanceof ItemEventType) {
				// Only RESET from an ItemNotifier triggers work. Other events and sources are
				// ignored.
				switch(((ItemEventType)data)) {
				case RESET:
					clearCache();
					break;
				}
			}
		}
	}

	public Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
		Bitmap bitmap = null;
		// The emptiness check is an unlocked shortcut. Iterating a synchronized set still needs
		// the lock taken below.
		if (reusableBitmaps != null && !reusableBitmaps.isEmpty()) {
			synchronized (reusableBitmaps) {
				final Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();
				Bitmap item;
				while (iterator.hasNext()) {
					item = iterator.next().get();
					// Entries whose bitmap was collected or is immutable are removed while
					// searching.
					if (null != item && item.isMutable()) {
						if (canUseForInBitmap(item, options)) {
							bitmap = item;
							// The chosen bitmap leaves the set so it is handed out only once.
							iterator.remove();
							break;
						}
					} else {
						iterator.remove();
					}
				}
			}
		}
		return bitmap;
	}



}
