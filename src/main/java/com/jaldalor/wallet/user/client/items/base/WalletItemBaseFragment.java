/*
 * Gives item screens an image worker and a string loader tied to the fragment lifecycle. Both are
 * built in onCreate with cache settings from the application's image loader. The image worker is
 * allowed to run while resumed, told to stop early and has its cache cleared on pause, and has its
 * cache closed on destroy.
 */
package com.jaldalor.wallet.user.client.items.base;

import android.os.Bundle;

import com.jaldalor.wallet.user.client.BaseTitleFragment;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.imageloader.ProcessingImageWorker;
import com.jaldalor.wallet.user.client.stringcache.DelegatingStringLoader;

/**
 * Holds the wallet item key and the image and string loaders.
 */
public abstract class WalletItemBaseFragment extends BaseTitleFragment {

	/**
	 * Read only from the fragment arguments, so it stays null when no arguments were set.
	 */
	private String itemKeyId = null;
	private ProcessingImageWorker itemRepository = null;
	private DelegatingStringLoader otherRepository = null;

	protected String getItemKeyId() {
		return itemKeyId;
	}

	protected ProcessingImageWorker getItemRepository() {
		return itemRepository;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			itemKeyId = args.getString("wallet_item_key_id");
		}
		// Built on every onCreate, so a recreated fragment gets a fresh worker rather than reusing
		// the previous one.
		itemRepository = new ProcessingImageWorker(getActivity(), WalletApplication.getResourceLoader(getActivity()));
		itemRepository.setCacheParams(WalletApplication.getImageLoader(getActivity()));
		otherRepository = new DelegatingStringLoader(getActivity(), WalletApplication.getBitmapLoader(getActivity()));
		otherRepository.setCacheParams(WalletApplication.getImageLoader(getActivity()));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Undoes the early-exit flag set in onPause, so image tasks started after resuming run to
		// completion.
		itemRepository.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Lets pending image tasks stop early while paused. The cache is cleared here and closed
		// later in onDestroy.
		itemRepository.setExitTasksEarly(true);
		itemRepository.clearCacheAsync();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Comes after the clear requested in onPause, since onPause always runs before onDestroy.
		itemRepository.closeCacheAsync();
	}
}
