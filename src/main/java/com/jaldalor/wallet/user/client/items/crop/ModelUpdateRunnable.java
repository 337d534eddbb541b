/*
 * Applies one model notification to the edit screen on the UI thread. A DataValidationResult marks
 * each error on its target widget or, when the error has no view id, collects its text into one
 * message dialog. A FieldChange writes its value into the widget with the given id, checked
 * against the expected widget and value types. Any mismatch between ids, widget types and kinds
 * throws ClientException instead of being ignored.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

class ModelUpdateRunnable implements Runnable {

    final ItemEditView view;
    final Object value;
    
    ModelUpdateRunnable(ItemEditView view, Object value) {
        this.view = view;
        this.value = value;
    }
    
    @Override
    public void run() {
        // Checked again here because the fragment can become inactive between posting in
        // ItemEditView.update and this run.
        if (view.fragment.isFragmentActive()) {
            // Value can be either FieldChange or DataValidationResult. Handle accordingly.
            if (value instanceof DataValidationResult) {
                DataValidationResult result = (DataValidationResult)value;
                
                // Create the content of the general validation error popup (fields in error get their error set directly)
                StringBuffer messages = new StringBuffer();
                // first limits the focus request to the first field-bound error.
                boolean first = true;
                for (ValidationError error : result.getErrors()) {
                    // Errors without a positive message id are skipped entirely, neither marked
                    // nor shown.
                    if (error.getMessageId() > 0) {
                        String message = view.fragment.getString(error.getMessageId());
                        if (message == null) {
                            throw new ClientException("No string for message id found");
                        }
                        // A positive view id means the message is shown on that widget, and the id
                        // must exist in the fragment's current view.
                        if (error.getViewId() > 0) {
                            View field = view.fragment.getView().findViewById(error.getViewId());
                            if (field == null) {
                                throw new ClientException("Id of field to display the error in not found");
                            }
                            
                            // The declared field type must match the widget class. TEXTVIEW
                            // accepts any TextView subclass, including EditText and Button, since
                            // both extend TextView.
                            switch (error.getFieldType()) {
                                case EDITTEXT:
                                    if (!(field instanceof EditText)) {
                                        throw new ClientException("Expected edit text view");
                                    }
                                    ((EditText)field).setError(message);
                                    break;
                                case TEXTVIEW:
                                    if (!(field instanceof TextView)) {
                                        throw new ClientException("Expected text view");
                                    }
                                    ((TextView)field).setError(message);
                                    break;
                                // A button is made focusable in touch mode before its error is
                                // set, so the focus request below can reach it.
                                case BUTTON:
                                    if (!(field instanceof Button)) {
                                        throw new ClientException("Expected button view");
                                    }
                                    ((Button)field).setFocusableInTouchMode(true);
                                    ((Button)field).setError(message);
                                    break;
                                case OTHER:
                                    // Nothing to mark on the field
                                    break;
                                default:
                                    throw new ClientException("Error field type not handled: " + error.getFieldType());
                            }
                            // Set focus on the first field
                            if (first && result.isSaveable()) {
                                // Focus moves only for results that report saveable.
                                // buildSaveRequest builds its result with true and ValidationTask
                                // with false.
                                field.requestFocus();
                                first = false;
                            }
                        } else {
                            // Append this message to the popup that will be displayed
                            if (messages.length() > 0) {
                                // Messages are newline-separated: two view-less errors with texts
                                // A and B produce the dialog text A, a newline, then B.
                                messages.append("\n");
                            }
                            messages.append(message);
                        }
                    }
                }
                // There is a message to display: Show an alert dialog
                if (messages.length() > 0) {
                    // One dialog shows all view-less messages. Nothing is shown when every error
                    // was bound to a widget or skipped.
                    ShellDialog.forMessage(view.fragment.getActivity(), messages.toString()).show();
                }
            } else if (value instanceof FieldChange) {
                FieldChange change = (FieldChange)value;
                
                // Get access to the view and update the value of it depending on the type
                View parent = view.fragment.getView();
                // Without a fragment view the change is dropped silently, unlike a missing widget
                // id, which throws.
                if (parent != null) {
                    // The id comes from the change, for example item_image_view when setImage
                    // publishes a bitmap.
                    View field = parent.findViewById(change.getViewId());
                    if (field == null) {
                        throw new ClientException("View not found");
                    }
                    // Each kind pins the widget class and a value that is either null or of the
                    // expected type. A null string value clears the text to empty, and a null
                    // bitmap clears the image.
                    switch (change.getKind()) {
                        case IMAGE_VIEW_BITMAP:
                            if (!(field instanceof ImageView)) {
                                throw new ClientException("Expected image view");
                            }
                            if ((change.getValue() != null) && !(change.getValue() instanceof Bitmap)) { 
                                throw new ClientException("Expected bitmap or null");
                            }
                            ((ImageView)field).setImageBitmap(change.getValue() == null ? null : (Bitmap)change.getValue());
                            break;
                        case TEXT_VIEW_STRING:
                            if (!(field instanceof TextView)) {
                                throw new ClientException("Expected text view");
                            }
                            if ((change.getValue() != null) && !(change.getValue() instanceof String)) { 
                                throw new ClientException("Expected string or null");
                            }
                            ((TextView)field).setText(change.getValue() == null ? "" : (String)change.getValue());
                            break;
                        case BUTTON_STRING:
                            if (!(field instanceof Button)) {
                                throw new ClientException("Expected button");
                            }
                            if ((change.getValue() != null) && !(change.getValue() instanceof String)) { 
                                throw new ClientException("Expected string or null");
                            }
                            ((Button)field).setText(change.getValue() == null ? "" : (String)change.getValue());
                            // reset error on values changed in the UI
                            ((Button) field).setError(null);
                            break;
                        case EDIT_TEXT_VIEW_STRING:
                            if (!(field instanceof EditText)) {
                                throw new ClientException("Expected edit text view");
                            }
                            if ((change.getValue() != null) && !(change.getValue() instanceof String)) { 
                                throw new ClientException("Expected string or null");
                            }
                            ((EditText)field).setText(change.getValue() == null ? "" : (String)change.getValue());
                            break;
                        default:
                            throw new ClientException("Invalid change field type received: " + change.getKind());
                    }
                    
                    // Any change to the item image ends the loading state, which restores the
                    // image and its capture and discard buttons.
                    if (change.getViewId() == R.id.item_image_view) {
                        view.setImageLoading(false);
                    }
                }
            }
        }
    }
}
