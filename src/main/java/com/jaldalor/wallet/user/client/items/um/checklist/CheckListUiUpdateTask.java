/*
 * Runs on the UI thread after parsing. It gives the new items to the view model, tells the
 * presenter the data has loaded, re-applies the filter, and dismisses the progress dialog last.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

class CheckListUiUpdateTask implements Runnable {
    final CheckListParseTask task;

    CheckListUiUpdateTask(CheckListParseTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ((CheckListViewModel) task.listener.fragment.viewModel).setItems(task.listener.fragment.items);
        task.listener.fragment.presenter.onDataLoaded();
        task.listener.fragment.onItemUpdated();
        task.listener.fragment.dismissProgress();
    }

}
