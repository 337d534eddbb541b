/*
 * Shows one image, taken from the fragment arguments, enlarged to the screen's size, while a
 * progress bar tracks loading through the image loader. onCreateView reads the arguments, builds
 * an ImageKey and starts the load. onStop cancels any pending load and clears the view, so a
 * stopped fragment holds no image.
 */
package com.jaldalor.wallet.user.client.items.base;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jaldalor.wallet.user.client.BaseWalletFragment;
import com.jaldalor.wallet.user.client.image.NamedResourceId;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.ImageWorker;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.shell.components.RecyclingImageView;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.io.Serializable;

public class ImageEnlargeFragment extends BaseWalletFragment {
	
	RecyclingImageView imageView = null;
	ProgressBar progressBar = null;
	
	@Override
	protected Integer getTrackingId() {
		return R.string.shell_enlarge_image_view_tracking_name;
	}

	@Override
	public int getTitleResId() {
		return -1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wallet_item_enlarge_image, container, false);
		
		Bundle arguments = getArguments();
		imageView = (RecyclingImageView)view.findViewById(R.id.image_enlarged);
		progressBar = (ProgressBar)view.findViewById(R.id.image_enlarged_progress);
		// get data
		Bundle extras = arguments;
		// Arguments are required, and "image" must be a NamedResourceId; otherwise creation fails
		// with IllegalStateException.
		if (extras == null) {
			throw new IllegalStateException("Arguments expected");
		}
		else {
			Serializable image = extras.getSerializable("image");
			int rotation = extras.getInt("rotated");
			final String imageContent = extras.getString("imageContent");
			// get screen metrics
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			if (image instanceof NamedResourceId) {
				Integer rotate = null;
				// Only a positive rotation is passed on. A value of 0, which getInt returns when
				// "rotated" is absent, or a negative value leaves the key's rotation null.
				if (rotation > 0) {
					rotate = rotation;
				}
				// The target size is the full display size in pixels, for example 1080 by 1920 on
				// such a screen.
				ImageKey key = new ImageKey(
						(NamedResourceId)image, 
						metrics.widthPixels, metrics.heightPixels, 
						rotate);

				LoadingParameters loadingParameters = new LoadingParameters(key, imageView);
				loadingParameters.setProgressBar(progressBar);

				getImageLoader().loadImage(loadingParameters);
			}
			else {
				throw new IllegalStateException("Bitmap expected");
			}
			
			// The title changes only when "name" is given; otherwise the activity keeps its
			// current title.
			String title = extras.getString("name");
			if (title != null) {
				getActivity().setTitle(title);
			}
			// A missing "imageContent" sets an empty content description.
			if (imageContent == null) {
				imageView.setContentDescription("");
			} else {
				imageView.setContentDescription(imageContent);
			}
		}

		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		MenuItem mainItem = menu.findItem(R.id.action_main);
		mainItem.setVisible(false);
		mainItem.setEnabled(false);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		if (imageView != null) {
			// Stops any load still running for this view, then removes both the drawable and the
			// bitmap from it.
			ImageWorker.cancelWork(imageView);
			imageView.setImageDrawable(null);
			imageView.setImageBitmap(null);
		}
	}
}
