/*
 * Runs the full-resolution crop off the UI thread. Before starting it shows a message dialog. In
 * the background it scales the model's mapped corners from display-bitmap coordinates to the
 * activity's imageMat and warps that Mat to the model's output size. Afterwards it either switches
 * the activity to the skew step with the result or finishes it with result code 2. The model is
 * read from the activity's cropView when the task is constructed.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;

import com.jaldalor.wallet.user.client.items.um.widgets.CropSkewView;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.opencv.core.Mat;

class CropTask extends AsyncTask<Void, Void, CardPhotoPreview> {
	final CropImageActivity activity;
	
	Context context = null;
	CardPhotoLayout model = null;
	
	public CropTask(CropImageActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		
		model = activity.cropView.getModel();
	}
	
	protected CardPhotoPreview crop(Void... params) {
		Point outputSize = model.getOutputSize();
		float[] mapped = model.mapCorners();
		
		CardPhotoPreview preview = null;
		
		if (mapped != null) {
			// Converts display-bitmap coordinates to imageMat coordinates by the ratio of longer
			// sides. Example: imageMat 4000 by 3000 and bitmap 1000 by 750 give scale 4, so a
			// corner at (250, 100) becomes (1000, 400).
			float scale = Math.max(activity.imageMat.rows(), activity.imageMat.cols());
			scale /= Math.max(model.getBitmap().getWidth(), model.getBitmap().getHeight());
			
			PointF p0 = new PointF(mapped[0] * scale, mapped[1] * scale);
			PointF p1 = new PointF(mapped[2] * scale, mapped[3] * scale);
			PointF p2 = new PointF(mapped[4] * scale, mapped[5] * scale);
			PointF p3 = new PointF(mapped[6] * scale, mapped[7] * scale);
			
			Mat cropped =  CropUtils.warpCrop(activity.imageMat, p0, p1, p2, p3, outputSize.x, outputSize.y);
			// The preview is sized to the activity layout's current width and height.
			preview = new CardPhotoPreview(context, cropped, model.cardFormat, model.isLocked(), model.isPreview(), activity.layout.getWidth(), activity.layout.getHeight());
		}
		return preview;
	}
	
	protected void showResult(CardPhotoPreview preview) {
		if (preview != null) {
			// Replaces whatever the layout showed with a skew view over the new preview, then
			// refreshes the options menu for the SKEW step.
			activity.step = CropMode.SKEW;
			
			activity.cropTool = new CropSkewView(context, preview);
			activity.layout.removeAllViews();
			activity.layout.addView(activity.cropTool);
			activity.invalidateOptionsMenu();
			
			activity.refreshLoading();
		}
		else {
			// A null preview, from a non-invertible matrix or a missing corner, ends the activity
			// instead of staying on the crop step.
			activity.refreshLoading();
			
			// No Preview, close scan (without result)
			Intent resultIntent = new Intent();
			activity.setResult(2, resultIntent);
			activity.finish();
		}
	}
	
	
	@Override
	protected CardPhotoPreview doInBackground(Void... params) {
		return crop(params);
	}
	
	@Override
	protected void onPostExecute(CardPhotoPreview result) {
		showResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		activity.showMessageDialog(activity.getString(R.string.umwi_image_crop_tool_crop_image), null);
	}
	
}
