/*
 * On the UI thread, pushes the owner's freshly parsed items into its CheckListViewModel, asks the
 * presenter to reload, and then dismisses the progress indicator.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

class CheckListUiUpdater implements Runnable {
    final CheckListLoader loader;

    CheckListUiUpdater(CheckListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        ((CheckListViewModel) loader.callback.owner.viewModel).setItems(loader.callback.owner.items);
        loader.callback.owner.presenter.loadItem();
        loader.callback.owner.dismissProgress();
    }
}
