package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.jaldalor.payment.model.CardLayout;
import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

/**
 * Class which loads the card images in background thread
 */
class CardImageLoadTask extends AsyncTask<Void, Void, Void>
{
	/**
	 * Creates the image loader.
	 * 
	 * @param layout Card layout description.
	 * @param frontView View for front image, can be null.
	 * @param backView View for rear image, can be null.
	 * @param context Context to render the card images.
	 * @param frontImage Data array containing the front image rendering template.
     * @param backImage Data array containing the back image rendering template.
     * @param callback Callback to be notified on the image loading completion.
	 */
	public CardImageLoadTask(CardLayout layout, ImageView frontView,
			ImageView backView, Context context, byte[] frontImage, byte[] backImage, LocationCallback callback)
	{
		// Only the context is required; the layout, views and templates may be null.
		if(context == null)
		{
			throw new NullPointerException("context");
		}
		
		this.layout = layout;
		this.frontView = frontView;
		this.backView = backView;
		this.context = context;
		this.frontImage = frontImage;
		this.backImage = backImage;
		this.callback = callback;
	}
	
	/** Input: card layout description */
	CardLayout layout = null;
	
	/** UI: front view */
	ImageView frontView = null;
	
	/** UI: back view */
	ImageView backView = null;
	
	/** Input: context to render the card images */
	Context context = null;
	
	/** Input: front image rendering template */
	byte[] frontImage = null;
	
	/** Input: rear image rendering template */
	byte[] backImage = null;
	
	/** Intermediate: loaded front bitmap */
	Bitmap frontBitmap = null;
	
	/** Intermediate: loaded back bitmap */
	Bitmap backBitmap = null;
	
	/** Callback to be notified on the image loading completion */
	LocationCallback callback = null;

	/**
	 * Runs on the background thread through doInBackground. Each non-null view gets a bitmap
	 * rendered within the ImageUtils maximum width and height.
	 */
	protected Void loadImages(Void... v)
	{
		if(frontView != null)
		{
			// Each renderer gets both templates; the boolean selects the front (true) or the back
			// (false).
			CardBitmapRenderer renderer = new CardBitmapRenderer(frontImage, backImage);
			frontBitmap = renderer.renderCard(context, layout, true, ImageUtils.maxWidth, ImageUtils.maxHeight, false);
		}
		if(backView != null)
		{
			CardBitmapRenderer renderer = new CardBitmapRenderer(frontImage, backImage);
			backBitmap = renderer.renderCard(context, layout, false, ImageUtils.maxWidth, ImageUtils.maxHeight, false);
		}
		return null;
	}
	
	/**
	 * Runs on the UI thread through onPostExecute, so the views are touched only there.
	 */
	protected void showImages(Void v)
	{
		// Keeps the base post-execute step, which overriding onPostExecute would otherwise skip.
		super.onPostExecute(v);
		// Each rendered side is shown; a side without a bitmap (no view given, or a single-sided
		// card) keeps its view as it is. Only when no side rendered does the callback get an error.
		if(frontBitmap == null && backBitmap == null)
		{
			if(callback != null)
			{
				callback.onError(new WalletException("No bitmap created"));
			}
			return;
		}
		if(frontBitmap != null)
		{
			frontView.setImageBitmap(frontBitmap);
			frontView.setVisibility(View.VISIBLE);
		}
		if(backBitmap != null)
		{
			backView.setImageBitmap(backBitmap);
			backView.setVisibility(View.VISIBLE);
		}
		if(callback != null)
		{
			// Success carries no result; the images are already set on the views.
			callback.onSuccess(null);
		}
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		return loadImages(params);
	}

	@Override
	protected void onPostExecute(Void result)
	{
		showImages(result);
	}
}
