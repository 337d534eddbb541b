/*
 * Holds an editable item's name and image for the edit screen and reports changes to observers
 * such as ItemEditView. setImage publishes a FieldChange and starts background validation through
 * ValidationTask, which publishes any errors as a DataValidationResult. buildSaveRequest validates
 * synchronously. Only when something changed does it fill the subclass's CropSettings with the
 * name, the image flag and an image resource.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.image.ResourceResult;
import com.jaldalor.wallet.user.client.imageloader.ProcessingImageWorker;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.base.WalletItemObservable;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.HashMap;

public abstract class ImageItemViewModel extends WalletItemObservable {

    public ImageItemViewModel(WalletItem item, ProcessingImageWorker imageWorker) {
        super(item, imageWorker);
    }

    protected abstract CropSettings createRequest();
    
    /**
     * Only the name is checked: null, empty or whitespace-only text (for example "  ") adds an
     * error tied to the name EditText. The saveable flag is passed through; buildSaveRequest uses
     * true and ValidationTask uses false.
     */
    protected DataValidationResult createValidationResult(boolean saveable) {
        DataValidationResult result = new DataValidationResult(saveable);
        
        if (nameField.getValue() == null || ((String)nameField.getValue()).trim().isEmpty()) { 
            result.addError(R.id.edt_item_name, R.string.umwi_item_name_input_field_error, FieldViewType.EDITTEXT);
        }

        return result;
    }
    
    /**
     * Stores the bitmap, which is null when the photo is deleted. It then publishes the bitmap to
     * the image view through observers and re-runs validation on a new thread.
     */
    public void setImage(Bitmap icon) {
        visibilityField.setValue(icon);
        
        // Notify observer to update user interface
        FieldChange change = new FieldChange(R.id.item_image_view, icon, FieldKind.IMAGE_VIEW_BITMAP);
        setChanged();
        notifyObservers(change);
        
        validateAsync();
    }

    /**
     * Publishes errors produced elsewhere; a null or error-free result is rejected before any
     * observer is notified.
     */
    public void notifyValidation(DataValidationResult dataValidationResult) {
        if (dataValidationResult == null) {
            throw new NullPointerException("dataValidationResult");
        }
        if (dataValidationResult.getErrors().size() == 0) {
            throw new IllegalArgumentException("There must be at least one error");
        }
        
        setChanged();
        notifyObservers(dataValidationResult);
    }

    public void setName(String name) {
        nameField.setValue(name);
    }

    public boolean hasChanges() {
        return (visibilityField.isChanged() || nameField.isChanged());
    }

    protected abstract Drawable getPlaceholderDrawable();

    /**
     * Returns null when neither the name nor the image changed, so callers must handle a null
     * request. A validation failure throws before any request is built.
     */
    public CropSettings buildSaveRequest() throws ItemValidationException {    
        CropSettings request = null;
        
         // Validate all data
        DataValidationResult result = createValidationResult(true);
        if (result.getErrors().size() > 0) {
            // Validation error, don't start saving
            throw new ItemValidationException(this, result);
        }

        if (hasChanges()) {
            // Changes made, build the request
            request = createRequest();
            
            // createRequest must supply a spec to receive the name and the image flag.
            ManagedItem managedItem = request.getSpec();
            if (managedItem == null) {
                throw new ClientException("Data should not be empty");
            }
            
            // Set the item name
            NamedAttributes namedAttributes = new NamedAttributes();
            namedAttributes.setName(getName());
            namedAttributes.setAttributes(new HashMap<String,String>(0));
            managedItem.setName(namedAttributes);
            
            // Set the image
            ResourceResult resourceResult = null;
            // The image resource is built only when the image field reports dirty. A null bitmap
            // still yields a resource keyed to "Image", but with null bytes, for example after the
            // photo was deleted.
            if (visibilityField.isDirty()) {
                ResourceKey resourceKey = new ResourceKey(itemKey, "Image");
                if (visibilityField.getValue() != null) {
                    resourceResult = new ResourceResult(ImageUtils.bitmapToPngBytes((Bitmap)visibilityField.getValue()), resourceKey);
                } else {
                    resourceResult = new ResourceResult(null, resourceKey);
                }
            }
            
            managedItem.setHasImage(isVisible());

            // Append the resource result to the request
            if (resourceResult != null) {
                // Appends to any matches createRequest already set. With two existing entries, a
                // new array of length three is built, both are copied and the image result lands
                // at index 2. With none, a one-element array holds it at index 0.
                ResourceResult[] results = request.getMatches();
                if (results == null) {
                    results = new ResourceResult[1];
                } else {
                    ResourceResult[] results1 = new ResourceResult[results.length + 1];
                    for (int i = 0; i < results.length; i++) {
                        results1[i] = results[i];
                    }
                    results = results1;
                }
                results[results.length - 1] = resourceResult;
                request.setMatches(results);
            }
        }

        return request;
    }
    
    public boolean isImageChanged() {
        return visibilityField.isChanged();
    }
    
    public Bitmap getImage() {
        return (Bitmap)visibilityField.getValue();
    }

    /**
     * Run the validation on a new thread
     */
    public void validateAsync() {
        Thread thread = new Thread(new ValidationTask(this));
        thread.start();
    }
}
