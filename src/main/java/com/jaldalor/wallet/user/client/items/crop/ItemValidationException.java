/*
 * Thrown by buildSaveRequest to carry the failing DataValidationResult and the view model to the
 * caller; a null result is rejected right after super().
 */
package com.jaldalor.wallet.user.client.items.crop;

public class ItemValidationException extends Exception {
    final ImageItemViewModel item;
    private DataValidationResult validationResult = null;
    
    public ItemValidationException(ImageItemViewModel item, DataValidationResult result) {
        super();
        this.item = item;
        if (result == null) {
            throw new NullPointerException("validationResult");
        }
        validationResult = result;
    }

    public DataValidationResult getValidationResult() {
        return validationResult;
    }

}
