package com.jaldalor.wallet.user.client.items.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;

import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.util.PhotoOptionsChooser;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.io.File;

/**
 * This class will crop and save the image in background and update the UI
 * accordingly.
 * 
 */
class CropImageSaveTask extends AsyncTask<Void, Void, Boolean> {
	
	final CropImageActivity activity;
	Context context = null;

	public CropImageSaveTask(CropImageActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	/**
	 * This method converts a normal rectangular bitmap into a bitmap
	 * with rounded corners.
	 * 
	 * @param originalBitmap original bitmap
	 * @return rounded bitmap
	 * 
	 */
	private Bitmap roundBitmap(Bitmap originalBitmap) {
		// ARGB_8888 keeps the area outside the rounded rectangle transparent.
		Bitmap output = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap
				.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		BitmapShader shader = new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);

		// The rectangle leaves 1 px out at the top and bottom. The corner radius is 3% of the
		// width, so a 1000 px wide bitmap gets 30 px corners.
		final RectF rectF = new RectF(0f, 1f, originalBitmap.getWidth(), originalBitmap.getHeight() - 1f);
		float roundPx = originalBitmap.getWidth()*0.03f;
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		return output;
	}
	
	/**
	 * This method builds the cropped bitmap from the preview and saves it
	 * to the temporary photo file.
	 * 
	 * @return result of operation
	 * 
	 */
	protected Boolean cropImage(Void... voids) {
		CardPhotoLayout cardLayout = activity.cropView.getModel();
		CardPhotoPreview cardPrev = activity.cropTool.getModel();
		Bitmap cardBitmap = cardPrev.getBlackBackgroundBitmap();
		if(activity.useRoundCorners) {
			Bitmap roundedBitmap = roundBitmap(cardBitmap);
			// The unrounded bitmap is recycled once the rounded copy exists.
			cardBitmap.recycle();
			cardBitmap = roundedBitmap;
		}
		File file = PhotoOptionsChooser.getCameraTempFile(context);
		// Writes to the camera temp file and replaces whatever it held.
		boolean result = ImageUtils.saveBitmapAsPng(file, context, cardBitmap);
		// The bitmap and both models are released whether or not saving succeeded, so they must
		// not be used after this task.
		cardBitmap.recycle();
		cardLayout.release();
		cardPrev.release();		
		return result;
	}

	/**
	 * This method will show success or failure message after image save
	 * operation.
	 * 
	 * @param result
	 * 
	 */
	protected void showResult(Boolean result) {
		Intent resultIntent = new Intent();
		if (result) {
			activity.setResult(Activity.RESULT_OK, resultIntent);
		}
		else {
			// Result code 2 reports a failed save. ImageLoadTask uses the same code for a failed
			// load.
			activity.setResult(2, resultIntent);
		}
		activity.refreshLoading();
		activity.finish();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		return cropImage(params);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	protected void onPreExecute() {
		// No cancel listener, so this save cannot be cancelled from the dialog.
		activity.showMessageDialog(activity.getString(R.string.umwi_image_crop_tool_creating_image), null);
	}
}
