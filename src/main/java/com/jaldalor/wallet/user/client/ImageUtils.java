package com.jaldalor.wallet.user.client;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.jaldalor.wallet.user.client.cache.ResourceCache;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shell utility class Provides static common image tasks. It is convenient for
 * image IO tasks and doesn't have to be user in most cases though
 */
public class ImageUtils {
	/**
	 * Default decode bounds read by decodeBytes at call time; they are public and mutable, so
	 * changing them affects every later call.
	 */
	public static int maxWidth = 640;
	public static int maxHeight = 400;
	/**
	 * Default thumbnail bounds read by decodeThumbnail; the thumbnail getters below read dimension
	 * resources instead.
	 */
	public static int thumbnailWidth = 200;
	public static int thumbnailHeight = 200;

	/**
	 * Convert dp into px for current device dpi
	 * 
	 * @param dp
	 *            value in dp
	 * @param context
	 *            target android context object
	 * @return value in px
	 */
	public static float dpToPx(final float dp, final Context context) {
		// 160 dpi is the baseline density where one dp equals one px; for example, 10 dp at 480
		// dpi gives 10 * 3 = 30 px.
		return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
	}

	public static int getNavigationIconSize(final Context context) {
		if (null == context) {
			throw new NullPointerException("context");
		}

		return context.getResources().getDimensionPixelSize(R.dimen.navigation_item_icon_size);
	}

	/**
	 * Get the maximal dimension of the largest screen side.
	 * 
	 * @param context
	 *            the context
	 * @return half of the max screen side.
	 */
	public static int getHalfLargerScreenDimension(final Activity context) {
		if (null == context) {
			throw new NullPointerException("context");
		}
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		// The longer side is taken whatever the orientation, so portrait and landscape give the
		// same value; for example, 1080x1920 returns 960.
		int maxSide = (height > width ? height : width);
		return maxSide / 2;
	}

	/**
	 * Calculates the sample size for decoding an image. Allows to load a
	 * bitmap's resolution into memory that is equal or lower to the required
	 * dimension of display
	 * 
	 * @param options
	 *            Options object containing in meta data for bitmap
	 * @param reqWidth
	 *            Requested width of bitmap
	 * @param reqHeight
	 *            Requested high of bitmap
	 * @return Optimal inSampleSize value, usable with options.inSampleSize
	 */
	public static int calculateInSampleSize(final Options options, final int reqWidth, final int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images already within both bounds keep sample size 1, so they are never subsampled. If
		// the bounds pass failed, outWidth and outHeight are -1 and the result also stays 1.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while (((halfHeight / inSampleSize) >= reqHeight) && ((halfWidth / inSampleSize) >= reqWidth)) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Decodes a bitmap from a resource. This method has the same occurrence of
	 * wrappers and checks and decodeResource but doesn't support bitmap reuse
	 * 
	 * @param context
	 *            Current context object
	 * @param resId
	 *            Resource ID of any drawable resource
	 * @return Bitmap object for the passed resource ID. Might be null if
	 *         invalid resource ID has been given
	 */
	public static Bitmap decodeResourceBitmap(final Context context, final int resId) {
		Bitmap bitmap = null;
		// A null context, null resources or a negative id returns null without decoding.
		if (null != context && null != context.getResources() && 0 <= resId) {
			// Fixed 100x100 bounds with no cache, so large drawables are subsampled toward that
			// size.
			bitmap = decodeResource(context.getResources(), resId, 100, 100, null, false);
		}
		return bitmap;
	}

	/**
	 * Decodes a bitmap from a resource, supports bitmap reuse
	 * 
	 * @param res
	 *            Resource object for current context
	 * @param resId
	 *            Resource ID of bitmap drawable
	 * @param reqWidth
	 *            Requested max width of new bitmap
	 * @param reqHeight
	 *            Requested max height of the new bitmap
	 * @param cache
	 *            Optional caching object for bitmap reuse
	 * @param reuse
	 *            Reuse flag, currently not evaluated
	 * @return Bitmap object or null
	 */
	public static Bitmap decodeResource(final Resources res, final int resId, final int reqWidth, final int reqHeight,
			final ResourceCache cache, final boolean reuse) {
		// First fetch the meta data (dimension etc. of the bitmap, so
		// inJustDecodeBounds
		// is set to true)
		final Options options = new Options();
		// This pass only fills outWidth and outHeight and allocates no pixels. The flag must be
		// turned off again before the real decode, or no bitmap is returned.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Now calculate appropriate sample size
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Runs after inSampleSize is set, so the options handed to the cache already carry the
		// sample size.
		applyBitmapReuse(options, cache);

		// And proceed with the "real" decoding
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * Rotates and scales the bitmap
	 * 
	 * @param bitmap
	 *            Bitmap to transform
	 * @param rotate
	 *            Degree of rotation
	 * @param scale
	 *            Scale of new bitmap (0.06 for 6%)
	 * @return Transformed bitmap
	 */
	public static Bitmap rotateAndScaleBitmap(final Bitmap bitmap, final int rotate, final double scale) {
		if (bitmap == null) {
			throw new NullPointerException("bitmap");
		}
		Bitmap rotatedBitmap = bitmap;
		// Only positive degrees rotate; zero or negative leaves the orientation as is.
		if (rotate > 0) {
			final Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
			rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}

		Bitmap scaledBitmap = rotatedBitmap;
		// With no rotation and no positive scale, the same instance is returned. For example,
		// scale 0.5 on 640x400 gives 320x200. Sizes are truncated, and createScaledBitmap rejects
		// a result of 0.
		if (scale > 0) {
			final int scaleWidth = (int) (rotatedBitmap.getWidth() * scale);
			final int scaleHeight = (int) (rotatedBitmap.getHeight() * scale);

			scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, scaleWidth, scaleHeight, false);
		}
		return scaledBitmap;
	}

	/**
	 * Decodes bitmap from an abstract file
	 * 
	 * @param file
	 *            Abstract file object
	 * @param context
	 *            Context object
	 * @return Bitmap object or null
	 */
	public static Bitmap decodeFile(final File file, final Context context) {
		final Options o2 = new Options();
		o2.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), o2);
	}

	/**
	 * Decodes a file descriptor efficiently into a bitmap, include bitmap reuse
	 * 
	 * @param fd
	 *            File descriptor to decode
	 * @param reqWidth
	 *            Max required width of bitmap
	 * @param reqHeight
	 *            Max required height of bitmap
	 * @param cache
	 *            Optional cache object for bitmap so that memory can be reused
	 * @return Bitmap
	 */
	public static Bitmap decodeFileDescriptor(final FileDescriptor fd, final int reqWidth, final int reqHeight,
			final ResourceCache cache) {
		final Options options = new Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass first, then the full decode with the computed sample size.
		BitmapFactory.decodeFileDescriptor(fd, null, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		applyBitmapReuse(options, cache);
		return BitmapFactory.decodeFileDescriptor(fd, null, options);
	}

	/**
	 * Decodes the bytes into a bitmap
	 * 
	 * @param bytes
	 *            Bytes to decode
	 * @return Bitmap
	 */
	public static Bitmap decodeBytes(final byte[] bytes) {
		// Bounded by the static maxWidth and maxHeight, without bitmap reuse.
		return decodeByteArray(bytes, maxWidth, maxHeight, null);
	}

	/**
	 * Decodes a byte array into a bitmap object
	 * 
	 * @param data
	 *            Data to decode
	 * @param reqWidth
	 *            Max width of bitmap
	 * @param reqHeight
	 *            Max height of bitmap
	 * @param cache
	 *            Optional bitmap cache to reuse bitmaps
	 * @return Bitmap or null
	 */
	public static Bitmap decodeByteArray(final byte[] data, final int reqWidth, final int reqHeight,
			final ResourceCache cache) {
		if (null == data) {
			throw new NullPointerException("data");
		}
		final int dataLength = data.length;
		final Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, dataLength, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// See if we can find a bitmap which is large enough to hold the new one
		applyBitmapReuse(options, cache);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, dataLength, options);
	}

	private static void applyBitmapReuse(final Options options, final ResourceCache cache) {
		// Decoded bitmaps are always mutable, even with no cache; inBitmap reuse requires mutable
		// bitmaps.
		options.inMutable = true;
		if (cache != null) {
			Bitmap reusedBitmap = cache.getBitmapFromReusableSet(options);
			// With no candidate, inBitmap stays unset and a new bitmap is allocated.
			if (reusedBitmap != null) {
				options.inBitmap = reusedBitmap;
			}
		}
	}

	/**
	 * Saves a given bitmap as png file
	 * 
	 * @param file
	 *            Abstract file object
	 * @param context
	 *            Context
	 * @param bitmap
	 *            Bitmap to save
	 * @return True for successful png file created, false if anything failed
	 */
	public static boolean saveBitmapAsPng(final File file, final Context context, final Bitmap bitmap) {
		if (bitmap == null) {
			throw new NullPointerException("bitmap");
		}
		boolean result = false;
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			result = true;
		} catch (FileNotFoundException e) {
			result = false;
		} catch (IOException e) {
			result = false;
		}
		return result;
	}

	/**
	 * Converts a bitmap into png encoded bytes
	 * 
	 * @param bitmap
	 *            Bitmap to convert
	 * @return Pnmg encoded bytes
	 */
	public static byte[] bitmapToPngBytes(final Bitmap bitmap) {
		if (bitmap == null) {
			throw new NullPointerException("bitmap");
		}
		// width * height bytes is only an initial buffer hint; the stream grows as needed.
		final ByteArrayOutputStream os = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		final byte[] chunk = os.toByteArray();
		try {
			os.close();
		} catch (IOException e) {

		}
		return chunk;
	}

	/**
	 * Converts a bitmap into png encoded bytes with scaling (inline scaling)
	 * 
	 * @param bitmap
	 *            Bitmap to convert
	 * @param maxWidth
	 *            Width of bitmap
	 * @param maxHeight
	 *            Height of bitmap
	 * @return Png encoded bytes
	 */
	public static byte[] bitmapToPngBytesScaled(final Bitmap bitmap, final int maxWidth, final int maxHeight) {
		final Bitmap inBitmap;
		byte[] bitmapBytes;
		// Scales to the exact size given, without keeping the aspect ratio. Only the temporary
		// copy is recycled, never the caller's bitmap.
		if (bitmap.getWidth() != maxWidth || bitmap.getHeight() != maxHeight) {
			inBitmap = Bitmap.createScaledBitmap(bitmap, (int) maxWidth, (int) maxHeight, false);
			bitmapBytes = ImageUtils.bitmapToPngBytes(inBitmap);
			inBitmap.recycle();
		} else {
			bitmapBytes = ImageUtils.bitmapToPngBytes(bitmap);
		}
		return bitmapBytes;
	}

	public static int getThumbnailHeight(final Context context) {
		if (null == context) {
			throw new NullPointerException("context");
		}

		return context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size_height);
	}

	public static int getThumbnailWidth(final Context context) {
		if (null == context) {
			throw new NullPointerException("context");
		}

		return context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size_width);
	}

	/**
	 * Decodes given bytes to a thumbnail pixel image
	 * 
	 * @param data
	 *            Bytes to decode
	 * @return Bitmap object or null
	 */
	public static Bitmap decodeThumbnail(final byte[] data) {
		return decodeByteArray(data, thumbnailWidth, thumbnailHeight, null);
	}
}
