package com.jaldalor.wallet.user.client.navigation.item.menu;

class RefreshItemRunnable implements Runnable {
	final NavigationItemFragment fragment;

	RefreshItemRunnable(NavigationItemFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void run() {

		// isAdded() is checked again when the runnable runs, not only when it is posted. A missing item
		// shows the deleted-item dialog; otherwise startNextTask is called.
		if (fragment.isAdded()) {
			final NavigationItem item = fragment.unregisterCaptureListener();
			if (item == null) {
				fragment.registerCaptureListener();
			} else {
				fragment.startNextTask();
			}
		}
	}
}
