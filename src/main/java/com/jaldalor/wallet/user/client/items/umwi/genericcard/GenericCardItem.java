package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.jaldalor.barcode.image.BarcodeException;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.image.IntResourceId;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.ResourceResult;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.ImageStyle;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.imageloader.ProcessingImageWorker;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;
import com.jaldalor.wallet.user.client.items.crop.CropSettings;
import com.jaldalor.wallet.user.client.items.crop.DataValidationResult;
import com.jaldalor.wallet.user.client.items.crop.FieldChange;
import com.jaldalor.wallet.user.client.items.crop.FieldKind;
import com.jaldalor.wallet.user.client.items.crop.FieldViewType;
import com.jaldalor.wallet.user.client.items.crop.ImageFieldModel;
import com.jaldalor.wallet.user.client.items.crop.ImageItemViewModel;
import com.jaldalor.wallet.user.client.items.crop.ModifiableValue;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * @brief The view model for loyalty cards.
 * @ingroup ClientWalletItems
 */
public class GenericCardItem extends ImageItemViewModel {

    // ---------------------------------------------------------------------
    // constants
    // ---------------------------------------------------------------------
    private static final IntResourceId backDefaultIcon =
            new IntResourceId(R.drawable.umwi_generic_card_back_default_128x80);

    private static final IntResourceId frontDefaultIcon =
            new IntResourceId(R.drawable.umwi_generic_card_front_default_128x80);

    // ---------------------------------------------------------------------
    // properties
    // ---------------------------------------------------------------------
    private ModifiableValue barcodeNumber = null;
    private ModifiableValue barcodeFormat = null;
    private ModifiableValue notes = null;
    private ModifiableValue cardNumber = null;
    private ImageFieldModel backImage = null;
    private LanguageResourceId imageSource = null;

    // ---------------------------------------------------------------------
    // construction
    // ---------------------------------------------------------------------

    /**
     * Constructor.
     *
     * @param item        The data.
     * @param imageLoader The Image Loader object.
     */
    public GenericCardItem(WalletItem item, ProcessingImageWorker imageLoader) {
        super(item, imageLoader);

        // A null item gives an empty model for a new card: every value starts null and imageSource
        // stays null on this path.
        if (item == null) {
            this.barcodeNumber = new ModifiableValue(null);
            this.barcodeFormat = new ModifiableValue(null);
            this.notes = new ModifiableValue(null);
            this.cardNumber = new ModifiableValue(null);
            this.backImage = new ImageFieldModel(null, true, false);
            return;
        }

        // Only UmwiGenericCard or null is accepted; any other item type is rejected with a
        // ClientException.
        if (!(item instanceof UmwiGenericCard)) {
            throw new ClientException("Generic card expected");
        }

        UmwiGenericCard card = (UmwiGenericCard) item;

        this.barcodeNumber = new ModifiableValue(card.getBarcodeValue());
        this.barcodeFormat = new ModifiableValue(card.getBarcodeType());
        this.notes = new ModifiableValue(card.getNotes());
        this.cardNumber = new ModifiableValue(card.getCardNumber());

        // image is lazy loaded
        this.backImage = new ImageFieldModel(null, card.hasBackImage());
        // The source is kept so that loadBackImage can fetch the back bitmap later.
        this.imageSource = card.getBackSideImage();
    }

    // ---------------------------------------------------------------------
    // overridden methods
    // ---------------------------------------------------------------------
    @Override
    protected DataValidationResult createValidationResult(boolean clean) {
        // The barcode checks below only add errors to the result of the base validation.
        DataValidationResult res = super.createValidationResult(clean);

        BarcodeFormat barcodeFormatValue = null;

        try {
            // A null, empty or whitespace-only format leaves the value null. A number without a
            // format then gets the "no format" error rather than a parse error.
            if (getBarcodeFormat() != null && getBarcodeFormat().trim().length() > 0) {
                // An IllegalArgumentException from this conversion goes to the outer handler. It
                // is reported as a format error, and the number check below is skipped.
                barcodeFormatValue = BarcodeFormat.valueOf(getBarcodeFormat());
            }

            // The barcode is re-checked only on a clean validation or when the number or the
            // format changed.
            if (clean || barcodeNumber.isChanged() || barcodeFormat.isChanged()) {

                //Check if barcode number is OK
                try {
                    if ((getBarcodeNumber() != null) && (getBarcodeNumber().length() > 0) && (barcodeFormatValue != null)) {
                        // This call doubles as the encoding check: a BarcodeException here is
                        // reported as a generation error on the format field.
                        AppUtils.writeQrFile(getBarcodeNumber(), barcodeFormatValue);
                    } else if ((getBarcodeNumber() != null) && (getBarcodeNumber().length() > 0) && (barcodeFormatValue == null)) {
                        res.addError(R.id.button_generic_card_template_barcode_format, R.string.umwi_generic_card_edit_no_format, FieldViewType.EDITTEXT);
                    }
                } catch (BarcodeException e) {
                    // barcode cannot be drawn
                    res.addError(R.id.button_generic_card_template_barcode_format, R.string.umwi_generic_card_barcode_barcodegeneration_error, FieldViewType.EDITTEXT);
                }
            }
        } catch (IllegalArgumentException e) {
            res.addError(R.id.button_generic_card_template_barcode_format, R.string.umwi_generic_card_barcode_barcode_format_error, FieldViewType.EDITTEXT);
        }

        return res;
    }

    @Override
    protected CropSettings createRequest() {
        GenericCardData data = new GenericCardData();

        //Set to null if empty string. This is to make sure that one can change an existing barcode number to empty string for deleting it.
        if ((getBarcodeNumber() != null) && (getBarcodeNumber().length() > 0) && (getBarcodeFormat() != null)) {
            data.setBarcode(getBarcodeNumber(), getBarcodeFormat());
        } else {
            // Both parts are cleared together because setBarcode rejects a value without its
            // format and the reverse.
            data.setBarcode((String) null, (String) null);
        }

        data.setCardNumber(getCardNumber());
        data.setNotes(getNotes());

        ResourceResult result = null;

        // Image data is attached only when the back image is dirty. Otherwise no matches are set
        // on the request.
        if (backImage.isDirty()) {
            // The resource key combines this item's key with the fixed name "BackSideImage".
            ResourceKey resKey = new ResourceKey(itemKey, "BackSideImage");

            if (backImage.isBitmapPresent()) {
                byte[] raw = ImageUtils.bitmapToPngBytes((Bitmap) backImage.getValue());
                result = new ResourceResult(raw, resKey);
            } else {
                // delete image
                result = new ResourceResult(null, resKey);
            }
        }

        // The flag follows whether a bitmap is present now, whether or not it changed.
        data.setBackImageEnabled(this.isBackImageSaved());
        CropSettings cs = new CropSettings();
        cs.setSpec(data);

        if (result != null) {
            cs.setMatches(new ResourceResult[]{result});
        }

        return cs;
    }

    @Override
    public boolean hasChanges() {
        // The back image counts as a change as well as the four text fields.
        return super.hasChanges() ||
                this.notes.isChanged() ||
                this.cardNumber.isChanged() ||
                this.barcodeNumber.isChanged() ||
                this.barcodeFormat.isChanged() ||
                this.backImage.isChanged();
    }

    @Override
    public Drawable getPlaceholderDrawable() {
        return imageLoader.loadResourceDrawable(frontDefaultIcon, null);
    }

    // ---------------------------------------------------------------------
    // methods
    // ---------------------------------------------------------------------
    public Drawable getBackDefaultDrawable() {
        return imageLoader.loadResourceDrawable(backDefaultIcon, null);
    }

    // ---------------------------------------------------------------------
    // properties
    // ---------------------------------------------------------------------

    /**
     * Determines whether a back side image is loaded.
     *
     * @return true if an image for the back side is loaded, false otherwise.
     */
    public boolean isBackImageSaved() {
        return this.backImage.isBitmapPresent();
    }

    /**
     * Determines whether the back side image is changed.
     *
     * @return True if the image is changed, false otherwise.
     */
    public boolean hasBackImage() {
        return backImage.isChanged();
    }

    /**
     * Returns the back side image.
     *
     * @return The back side image.
     */
    public Bitmap getBackImage() {
        return (Bitmap) this.backImage.getValue();
    }

    /**
     * Sets the back side image.
     *
     * @param image The back side image.
     */
    public void setBackImage(Bitmap image) {
        // The new bitmap is stored, then observers are told so the view shows it, then validation
        // reruns.
        this.backImage.setValue(image);

        // also notify the view
        FieldChange change = new FieldChange(
                R.id.generic_card_back_image, image, FieldKind.IMAGE_VIEW_BITMAP);

        // setChanged is called before every notifyObservers call in this class; keep that order.
        setChanged();
        notifyObservers(change);
        validateAsync();
    }

    /**
     * Asynchronously loads the back image into the view.
     *
     * @param style The image style.
     */
    public void loadBackImage(ImageStyle style) {
        // A null style is rejected up front, before any key is built.
        if (style == null)
            throw new NullPointerException("style");

        ImageKey key = new ImageKey(imageSource, style);
        LoadingParameters parameters = new LoadingParameters(key, null);
        // The listener only notifies observers. The loaded bitmap is not put into backImage, so
        // isBackImageSaved is unaffected.
        parameters.setCallback(new BackImageListener(this));

        imageLoader.loadImage(parameters);
    }

    /**
     * Gets the card number.
     *
     * @return The card number.
     */
    public String getCardNumber() {
        return (String) this.cardNumber.getValue();
    }

    /**
     * Sets the card number.
     *
     * @param value The card number.
     */
    public void setCardNumber(String value) {
        this.cardNumber.setValue(value);
    }

    /**
     * Gets the barcode number.
     *
     * @return The barcode number.
     */
    public String getBarcodeNumber() {
        return (String) this.barcodeNumber.getValue();
    }

    /**
     * Sets the barcode number.
     *
     * @param value The barcode number.
     */
    public void setBarcodeNumber(String value) {
        this.barcodeNumber.setValue(value);

        // an empty or null barcode number also clears the barcode format
        if ((this.barcodeNumber.getValue() == null) || (((String) this.barcodeNumber.getValue()).isEmpty())) {
            // Clearing goes through setBarcodeFormat so that the format view is notified and
            // validation reruns as well.
            this.setBarcodeFormat(null);
        }
    }

    /**
     * Gets the barcode format.
     *
     * @return The barcode format.
     */
    public String getBarcodeFormat() {
        return (String) this.barcodeFormat.getValue();
    }

    /**
     * Sets the barcode format.
     *
     * @param value The barcode format.
     */
    public void setBarcodeFormat(String value) {
        this.barcodeFormat.setValue(value);

        // A non-null format also re-sends the current barcode number to its edit text.
        if (value != null) {
            FieldChange barcodeNumberChange = new FieldChange(R.id.generic_card_barcode_number, this.getBarcodeNumber(), FieldKind.EDIT_TEXT_VIEW_STRING);
            setChanged();
            notifyObservers(barcodeNumberChange);
        }

        // The format view is always notified, with null when the format is cleared.
        FieldChange barcodeFormatChange = new FieldChange(R.id.button_generic_card_template_barcode_format, (value == null) ? null : value.toString(), FieldKind.TEXT_VIEW_STRING);
        setChanged();
        notifyObservers(barcodeFormatChange);

        validateAsync();
    }

    /**
     * Gets the notes.
     *
     * @return The notes.
     */
    public String getNotes() {
        return (String) this.notes.getValue();
    }

    /**
     * Sets the notes.
     *
     * @param value The notes.
     */
    public void setNotes(String value) {
        // Unlike the barcode setters, this setter and setCardNumber neither notify observers nor
        // trigger validation.
        this.notes.setValue(value);
    }
}
