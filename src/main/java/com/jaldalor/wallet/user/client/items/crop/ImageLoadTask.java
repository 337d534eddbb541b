package com.jaldalor.wallet.user.client.items.crop;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.OpenableColumns;

import com.jaldalor.wallet.user.client.items.um.widgets.CropTransformView;
import com.jaldalor.wallet.user.client.util.PhotoOptionsChooser;
import com.jaldalor.wallet.user.client.util.PhotoOptionsChooser.PhotoOptionsPath;
import com.jaldalor.wallet.user.client.util.PhotoSourceType;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.core.CvException;

/**
 * This task loads the image photo path info and converts it to an
 * OpenCV image (Mat).
 * 
 */
class ImageLoadTask extends AsyncTask<Void, Void, Integer> {
	
	final CropImageActivity activity;
	PhotoOptionsPath photoPath = null;
	Context context = null;
	
	public ImageLoadTask(CropImageActivity activity, Context context, PhotoOptionsPath photoPath) {
		this.activity = activity;
		this.photoPath = photoPath;
		this.context = context;
	}
	
	/**
	 * Stream image to file, so as to be loaded later by OpenCV
	 * 
	 * @param uri, in the form of a string
	 * @param file, path where to copy the stream
	 * @return true if the stream was copied
	 * 
	 */
	private boolean copyStreamToFile(String uri, File file) {
		// Returns false when opening, reading or writing fails. A partly written file may remain.
		boolean result = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getContentResolver().openInputStream(Uri.parse(uri));
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int bytesRead;
			// read returns -1 at end of stream, which ends the loop.
			while ((bytesRead = is.read(buf)) > 0) {
				fos.write(buf, 0, bytesRead);
			}
			result = true;
		}
		catch (FileNotFoundException e) {
		}
		catch (IOException e) {
		}
		finally {
			// Each stream is closed on its own, so a failure closing one still closes the other.
			if (is != null) {
				try {
					is.close();
				}
				catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				}
				catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * This method is used for loading the image and converting it
	 * to a Mat format.
	 * 
	 * @return result code of operation
	 */
	protected Integer loadImage(Void... voids) {
		// Result codes: -1 means loaded, 2 means the load failed, and 3 means the image is too
		// large.
		Integer result = -1;
		try {	
			if (photoPath.getType() == PhotoSourceType.TYPE_URI) {
				Cursor returnCursor = activity.getContentResolver().query(Uri.parse(photoPath.getPath()), null, null, null, null);				
				long size;
				try {
					int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
					returnCursor.moveToFirst();
					size = returnCursor.getLong(sizeIndex);
				}
				finally {
					returnCursor.close();
				}
				// Integer division rounds down, so 5.9 MB gives 5 and is accepted. Only sizes of 6
				// MB (6291456 bytes) or more return 3.
				if(size / (1024*1024) > 5) {
					// Cannot use images larger than 5 MB
					return 3;					
				}
				else {
					// Content from a URI is first copied into a file, because loadMat takes a file
					// path.
					File file = PhotoOptionsChooser.getCameraTempFile(context);
					if (copyStreamToFile(activity.photoPath.getPath(), file)) {
						activity.imageMat = CropUtils.loadMat(file.getAbsolutePath());
					}
					else {
						result = 2;
					}
				}
			}
			else {
				activity.imageMat = CropUtils.loadMat(photoPath.getPath());
			}
		}
		catch (OutOfMemoryError e) {
			// Running out of memory on a large image becomes a failed load instead of a crash.
			result = 2;
		}
		// In case of a failed image load, OpenCV throws a CvException
		catch (CvException e) {
			result = 2;
		}
		return result;
	}

	/**
	 * This method will show success or failure message after image
	 * is loaded.
	 * 
	 * @param result
	 * 
	 */
	protected void showLoadedImage(Integer result) {
		activity.refreshLoading();
		// Any code other than -1 becomes the activity result, and the crop screen closes.
		if(result != -1) {
			Intent resultIntent = new Intent();
			activity.setResult(result, resultIntent);
			activity.finish();
		}
		else {
			// The crop layout is sized to the container's current width and height and uses the
			// 16:10 card format.
			CardPhotoLayout cardLayout = new CardPhotoLayout(context, activity.imageMat, CardFormat.CARD_16_10,
					activity.useImageFormats2, activity.useRoundCorners, activity.layout.getWidth(),
					activity.layout.getHeight());
			activity.cropView = new CropTransformView(context, cardLayout);
			// The loaded crop view replaces whatever the container showed before.
			activity.layout.removeAllViews();
			activity.layout.addView(activity.cropView);
		}
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	protected Integer doInBackground(Void... params) {
		return loadImage(params);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	protected void onPostExecute(Integer result) {
		showLoadedImage(result);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The cancel listener lets a back press on the progress dialog cancel the load.
		activity.showMessageDialog(context.getString(R.string.shell_wallet_photo_loading), new ImageLoadCancelListener(this));
	}

}
