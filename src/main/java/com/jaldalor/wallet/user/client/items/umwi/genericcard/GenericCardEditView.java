package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalor.barcode.BarcodeFormats;
import com.jaldalor.barcode.scanner.ScanResult;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.items.crop.ItemEditView;
import com.jaldalor.wallet.user.client.items.crop.NameTextWatcher;
import com.jaldalor.wallet.user.client.items.crop.UserManagedItemActivity;
import com.jaldalor.wallet.user.client.items.crop.FieldChange;
import com.jaldalor.wallet.user.client.imageloader.ImageStyle;
import com.jaldalor.wallet.user.client.shell.components.RecyclingImageView;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Observable;

/**
 * The view helper for the edit view of a generic card.
 *
 */
class GenericCardEditView extends ItemEditView {

    /** Image for the back side of the generic card. */
    RecyclingImageView cardBackImage = null;

    /** Button for taking a picture of the back side of the card. */
    ImageView backCaptureImage = null;

    /** Button for removing any image for the back side of the generic card. */
    ImageView backDiscardImage = null;

    /**
     * Barcode number field. It is package-visible because BarcodeFormatClickListener reads its
     * text to decide whether a format lookup makes sense.
     */
    EditText barcodeNumberEdit = null;

    /**
     * Shows the chosen barcode format and opens the format lookup when clicked. It is
     * package-visible because GenericCardBarcodeListener resets it on every number change.
     */
    TextView barcodeFormatView = null;

    /** Button for scanning the barcode of the card through the camera. */
    private Button scanButton = null;

    private EditText notesEdit = null;

    private EditText numberEdit = null;

    /**
     * Thumbnail size in pixels for the back image. Both stay 0 until bindViews runs, so
     * onDataLoaded needs bindViews to have run first to request a sized back image.
     */
    private int cardWidth = 0;
    private int cardHeight = 0;

    /**
     * Constructs an instance of the helper class.
     *
     * @param fragment
     *          - the owner fragment
     * @param item
     *          - the view model
     */
    public GenericCardEditView(final UserManagedItemActivity fragment, final GenericCardItem item) {
        super(fragment, item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.umwi_generic_card_edit_template;
    }

    @Override
    protected int getTitleId() {
        return cardWidth;
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected boolean canCapture() {
        return false;
    }

    @Override
    protected boolean canDiscard() {
        return true;
    }

    /**
     * Applies a barcode that the scan screen left in the shared object store. The entry is cleared
     * afterwards, so the same result is applied only once. A value of any other type is ignored
     * and stays in the store.
     */
    private void handleScanResult(final Object result) {
        if (result instanceof ScanResult) {
            final GenericCardItem vm = getViewModel();

            com.google.zxing.Result scanResult = ((ScanResult) result).getResult();
            vm.setBarcodeNumber(scanResult.getText());
            vm.setBarcodeFormat(scanResult.getBarcodeFormat().toString());
            fragment.getWalletActivity().setAttribute("key_generic_card_scan_result", (Object) null);
        }
    }

    private void setCardImage(final Bitmap image) {
        if (cardBackImage != null) {
            cardBackImage.setImageBitmap(image);
        }
    }

    private void setBarcodeText(final String value) {
        if (barcodeNumberEdit != null) {
            barcodeNumberEdit.setText(value);
        }
    }

    private void setBarcodeFormatText(final String value) {
        if (barcodeFormatView != null) {
            barcodeFormatView.setText(value);
        }
    }

    private void setBackDiscardVisible(final boolean enable) {
        if (backDiscardImage != null) {
            backDiscardImage.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    private void setNotesText(final String value) {
        if (notesEdit != null) {
            notesEdit.setText(value);
        }
    }

    private void setNumberText(final String value) {
        if (numberEdit != null) {
            numberEdit.setText(value);
        }
    }

    /**
     * Used when there is neither an in-memory nor a saved back image. cardBackImage must already
     * be bound, because it is used here without a null check.
     */
    final void showDefaultImage2() {
        final GenericCardItem vm = getViewModel();
        final Drawable image = vm.getBackDefaultDrawable();
        cardBackImage.setImageDrawable(image);
        showProgress(false);
    }

    /**
     * Shows a dialog with the barcode formats that are valid for the entered barcode number.
     */
    final void lookupBarcodeFormat() {
        // The dialog is shown with the still-empty adapter first. Each queued BitmapLoadTask
        // receives that same adapter.
        final ActionsAdapter adapter = new ActionsAdapter(fragment.getActivity());

        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setAdapter(adapter, new ActionSelectListener(this, adapter));
        builder.show();

        final String barcode = getViewModel().getBarcodeNumber();

        // Queues one load task per format that is valid for the number. Queuing stops as soon as
        // the fragment is inactive: tasks already queued still run, and the remaining formats are
        // dropped.
        for (final com.google.zxing.BarcodeFormat format : BarcodeFormats.getValidFormats(barcode)) {
            if (fragment.isFragmentActive()) {
                fragment.enqueueOperation(new BitmapLoadTask(this, barcode, format, adapter));
            } else {
                break;
            }
        }
    }

    /**
     * Throws ClientException instead of returning null when the helper holds a different view
     * model type.
     */
    final GenericCardItem getViewModel() {
        if (!(itemViewModel instanceof GenericCardItem)) {
            throw new ClientException("View model must be of type GenericCardItem");
        }

        return (GenericCardItem) itemViewModel;
    }

    /**
     * The back image and the format are written only when present. The containsKey checks in
     * onRestoreState then leave those view model values untouched. The barcode number is always
     * written, even when null.
     */
    @Override
    protected Bundle onSaveState(final Bundle outBundle) {
        if (outBundle == null) {
            throw new NullPointerException("bundle");
        }

        final GenericCardItem vm = getViewModel();
        if (vm.hasBackImage()) {
            outBundle.putParcelable("key_card_back_image", vm.getBackImage());
        }
        outBundle.putString("key_card_barcode_number", vm.getBarcodeNumber());
        if (vm.getBarcodeFormat() != null) {
            outBundle.putString("key_card_barcode_format", vm.getBarcodeFormat());
        }
        outBundle.putString("key_card_notes", vm.getNotes());
        outBundle.putString("key_card_number", vm.getCardNumber());

        return outBundle;
    }

    @Override
    protected void onRestoreState(final Bundle savedInstance) {
        if (savedInstance == null) {
            throw new NullPointerException("savedInstance");
        }

        final GenericCardItem vm = getViewModel();

        if (savedInstance.containsKey("key_card_back_image")) {
            vm.setBackImage((Bitmap) savedInstance.getParcelable("key_card_back_image"));
        }
        if (savedInstance.containsKey("key_card_barcode_number")) {
            vm.setBarcodeNumber(savedInstance.getString("key_card_barcode_number"));
        }
        if (savedInstance.containsKey("key_card_barcode_format")) {
            vm.setBarcodeFormat(savedInstance.getString("key_card_barcode_format"));
        }
        if (savedInstance.containsKey("key_card_notes")) {
            vm.setNotes(savedInstance.getString("key_card_notes"));
        }
        if (savedInstance.containsKey("key_card_number")) {
            vm.setCardNumber(savedInstance.getString("key_card_number"));
        }
    }

    /**
     * Returns 0 until bindViews has read the thumbnail height.
     */
    @Override
    protected int getImageHeight() {
        return cardHeight;
    }

    /**
     * The barcode field gets two watchers: one stores the number in the view model, the other is
     * BarcodeTextWatcher. The back discard button stays hidden while no back image is saved.
     */
    @Override
    protected void bindViews(final View view) {
        if (view == null) {
            throw new NullPointerException("view");
        }

        final GenericCardItem vm = getViewModel();

        cardBackImage = (RecyclingImageView) view.findViewById(R.id.generic_card_back_image);
        backCaptureImage = (ImageView) view.findViewById(R.id.image_generic_card_template_card_image_back_capture);
        backDiscardImage = (ImageView) view.findViewById(R.id.image_generic_card_template_card_image_back_discard);

        barcodeNumberEdit = (EditText) view.findViewById(R.id.generic_card_barcode_number);
        barcodeNumberEdit.addTextChangedListener(new NameTextWatcher(this, new GenericCardBarcodeListener(this, vm)));
        barcodeNumberEdit.setOnFocusChangeListener(focusListener);

        barcodeFormatView = (TextView) view.findViewById(R.id.button_generic_card_template_barcode_format);
        barcodeFormatView.setOnClickListener(new BarcodeFormatClickListener(this));
        barcodeNumberEdit.addTextChangedListener(new BarcodeTextWatcher(this));

        scanButton = (Button) view.findViewById(R.id.imgButton_generic_card_template_barcode_scan);
        scanButton.setOnClickListener(new ScanButtonClickListener(this, view));

        notesEdit = (EditText) view.findViewById(R.id.edt_generic_card_template_notes);
        notesEdit.addTextChangedListener(new NameTextWatcher(this, new ValueSetCallback(this, vm)));
        notesEdit.setOnFocusChangeListener(focusListener);

        numberEdit = (EditText) view.findViewById(R.id.edt_generic_card_template_number);
        numberEdit.addTextChangedListener(new NameTextWatcher(this, new ValueSaveCallback(this, vm)));
        numberEdit.setOnFocusChangeListener(focusListener);

        if (!vm.isBackImageSaved()) {
            setBackDiscardVisible(false);
        }

        // Read after the views are bound. onDataLoaded passes this size to the back image request.
        cardWidth = ImageUtils.getThumbnailWidth((Context) fragment.getActivity());
        cardHeight = ImageUtils.getThumbnailHeight(fragment.getActivity());
    }

    /**
     * Shows the progress of loading the back image.
     *
     * @param isVisible
     *          - {@code true} for showing the progress, otherwise {@code false}
     */
    public void showProgress(final boolean isVisible) {
        // Does nothing once the fragment is gone or inactive. Otherwise the change is posted to
        // the UI thread, so callers may be on any thread.
        if ((fragment != null) && fragment.isFragmentActive()) {
            fragment.getActivity().runOnUiThread(new BackSideVisibilityRunnable(this, isVisible));
        }
    }

    @Override
    protected void onDataLoaded() {
        final GenericCardItem vm = getViewModel();

        if (fragment.getActivity() != null) {
            // A pending scan result is applied before the fields are filled, so the scanned number
            // and format appear in the fields below.
            final Object result = fragment.getWalletActivity().getAttribute("key_generic_card_scan_result");
            if (result != null) {
                this.handleScanResult(result);
            }
        }

        // Order of preference: an image already in memory, then a saved image loaded
        // asynchronously with the progress shown, and otherwise the default drawable.
        if (vm.getBackImage() != null) {
            this.setCardImage(vm.getBackImage());
            this.showProgress(false);
        } else if (vm.isBackImageSaved()) {
            this.showProgress(true);
            vm.loadBackImage(new ImageStyle(cardWidth, cardHeight, 0));
        } else {
            this.showDefaultImage2();
        }

        // Null values are shown as empty text, here and for the fields below.
        if (vm.getBarcodeNumber() != null) {
            this.setBarcodeText(vm.getBarcodeNumber());
        } else {
            this.setBarcodeText("");
        }

        if (vm.getBarcodeFormat() != null) {
            this.setBarcodeFormatText(vm.getBarcodeFormat().toString());
        } else {
            this.setBarcodeFormatText("");
        }

        if (vm.getNotes() != null) {
            this.setNotesText(vm.getNotes());
        } else {
            this.setNotesText("");
        }

        if (vm.getCardNumber() != null) {
            this.setNumberText(vm.getCardNumber());
        } else {
            this.setNumberText("");
        }
    }

    @Override
    public void update(final Observable observable, final Object data) {
        super.update(observable, data);

        // The progress is hidden only after the base class has handled the event, and only for
        // events from the back image view.
        if ((data instanceof FieldChange)) {
            if (((FieldChange) data).getViewId() == R.id.generic_card_back_image) {
                this.showProgress(false);
            }
        }
    }
}
