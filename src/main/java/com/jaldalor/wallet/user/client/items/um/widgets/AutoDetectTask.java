/*
 * Runs the skew view model's corner detection off the UI thread and reports it through the hosting
 * CropImageActivity. onPreExecute shows a detecting message dialog, doInBackground calls
 * updateCornerPoints, and onPostExecute calls onAutoDetectFinished. Both UI callbacks cast the
 * view's context, so the view must be hosted by a CropImageActivity.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.os.AsyncTask;

import com.jaldalor.wallet.user.client.items.crop.CropImageActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * A background {@link AsyncTask} for performing a {@code CardPhotoPreview#updateCornerPoints} operation.
 * 
 * @see CropSkewView
 */
class AutoDetectTask extends AsyncTask<Void, Void, Void>
{
	final CropSkewView skewView;

	AutoDetectTask(CropSkewView skewView)
	{
		super();
		this.skewView = skewView;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		// This runs on a worker thread; any observer message it triggers reaches
		// CropSkewView.update, which posts it to the UI thread.
		skewView.model.updateCornerPoints();
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		((CropImageActivity) skewView.getContext()).onAutoDetectFinished();
	}

	@Override
	protected void onPreExecute()
	{
		((CropImageActivity) skewView.getContext()).showMessageDialog(skewView.getContext().getString(R.string.umwi_image_crop_tool_detecting_card), null);
	}
}
