/*
 * Runs non-saveable validation off the UI thread and notifies observers only when errors exist; a
 * valid result sends nothing.
 */
package com.jaldalor.wallet.user.client.items.crop;

class ValidationTask implements Runnable {
    final ImageItemViewModel viewModel;
    ValidationTask(ImageItemViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        DataValidationResult result = viewModel.createValidationResult(false);
        if (result.getErrors().size() > 0) { 
            viewModel.setChanged();
            viewModel.notifyObservers(result);
        }
    }
}
