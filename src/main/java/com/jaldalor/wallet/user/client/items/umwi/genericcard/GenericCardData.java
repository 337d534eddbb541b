/*
 * Holds a generic card's barcode value and format, card number, notes and back-image flag as the
 * data sent with a crop request, and GenericCardItem.createRequest fills it in. findConflicts
 * compares this data with another copy and adds one ConflictDetail for each of the four text
 * fields that differ. When the other copy is missing, it adds a detail for all four fields and
 * places our values on the side chosen by the conflict type. setBarcode keeps the barcode value
 * and its format either both set or both null.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.items.crop.ManagedItem;
import com.jaldalor.wallet.user.client.conflict.ConflictDetail;
import com.jaldalor.wallet.user.client.conflict.ConflictType;
import com.jaldalor.wallet.user.client.conflict.TextConflictValue;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.List;

/**
 * The data, part of the crop request, containing loyalty card information.
 */
public final class GenericCardData extends ManagedItem {

    /**
     * The barcode and barcodeFormat fields start out null and change only together through
     * setBarcode, so both are null or both are non-null.
     */
    private String barcode = null;
    private String barcodeFormat = null;
    private String notes = null;
    private String cardNumber = null;
    /**
     * findConflicts never compares this flag, so a change to it alone produces no card-specific
     * conflict.
     */
    private boolean backImageEnabled = false;

    @Override
    public String getItemClassName() {
        // Ties this data to the UmwiGenericCard item type through its class name.
        return UmwiGenericCard.getClassName();
    }

    @Override
    public List findConflicts(ManagedItem theirItem, ConflictType type) {
        // The card-specific conflicts are appended to the same list that the base class returns.
        List res = super.findConflicts(theirItem, type);

        // get our version first
        String barcodeMine = getBarcode();
        String barcodeFormatMine = getBarcodeFormat();
        String notesMine = getNotes();
        // getCardNumber maps null to "", so an unset card number enters every comparison as an
        // empty string.
        String cardNumberMine = getCardNumber();

        // A null theirItem reports all four fields whatever their values are, including null ones.
        if (theirItem == null) {
            TextConflictValue barcodeConflict = null;
            TextConflictValue barcodeFormatConflict = null;
            TextConflictValue cardNumberConflict = null;
            TextConflictValue notesConflict = null;

            TextConflictValue barcodeTheirConflict = null;
            TextConflictValue barcodeFormatTheirConflict = null;
            TextConflictValue cardNumberTheirConflict = null;
            TextConflictValue notesTheirConflict = null;

            // the conflict type decides on which side our values are shown
            if (type == ConflictType.DELETED_ON_CLIENT) {
                barcodeTheirConflict = new TextConflictValue(barcodeMine);
                // barcodeFormatMine is already a String, so toString returns the same value, and
                // the null check keeps a null format from throwing.
                barcodeFormatTheirConflict = new TextConflictValue(barcodeFormatMine == null ? null : barcodeFormatMine.toString());
                cardNumberTheirConflict = new TextConflictValue(cardNumberMine);
                notesTheirConflict = new TextConflictValue(notesMine);
            } else {
                barcodeConflict = new TextConflictValue(barcodeMine);
                barcodeFormatConflict = new TextConflictValue(barcodeFormatMine == null ? null : barcodeFormatMine.toString());
                cardNumberConflict = new TextConflictValue(cardNumberMine);
                notesConflict = new TextConflictValue(notesMine);
            }

            // use value found based on type
            res.add(new ConflictDetail(R.string.umwi_generic_card_conflict_barcode_number,
                    barcodeConflict, barcodeTheirConflict));

            res.add(new ConflictDetail(R.string.umwi_generic_card_conflict_barcode_format,
                    barcodeFormatConflict, barcodeFormatTheirConflict));

            res.add(new ConflictDetail(R.string.umwi_generic_card_conflict_number,
                    cardNumberConflict, cardNumberTheirConflict));

            res.add(new ConflictDetail(R.string.umwi_generic_card_conflict_notes,
                    notesConflict, notesTheirConflict));
        } else {
            // Any item type other than GenericCardData throws ClientException instead of giving
            // partial results.
            if (!(theirItem instanceof GenericCardData)) {
                throw new ClientException(
                        "The data of the conflicted item should be an instance of GenericCard.Data");
            }

            // analyze the property values
            GenericCardData theirData = (GenericCardData) theirItem;

            // get their values
            String barcodeTheir = theirData.getBarcode();
            // first check our barcode
            if (valuesDiffer(barcodeMine, barcodeTheir)) {
                // Each field is checked on its own and only differing fields add a detail, so two
                // equal copies add nothing beyond the base conflicts.
                TextConflictValue barcodeConflict = new TextConflictValue(barcodeMine);
                TextConflictValue barcodeTheirConflict = new TextConflictValue(barcodeTheir);
                res.add(new ConflictDetail(
                        R.string.umwi_generic_card_conflict_barcode_number,
                        barcodeConflict, barcodeTheirConflict));
            }

            String barcodefFormatTheir = theirData.getBarcodeFormat();

            if (valuesDiffer(barcodeFormatMine, barcodefFormatTheir)) {
                TextConflictValue barcodeFormatConflict = new TextConflictValue(barcodeFormatMine == null ? null : barcodeFormatMine.toString());
                TextConflictValue barcodeFormatTheirConflict = new TextConflictValue(barcodefFormatTheir == null ? null : barcodefFormatTheir.toString());
                res.add(new ConflictDetail(
                        R.string.umwi_generic_card_conflict_barcode_format,
                        barcodeFormatConflict, barcodeFormatTheirConflict));
            }

            String cardNumberTheir = theirData.getCardNumber();

            if (valuesDiffer(cardNumberMine, cardNumberTheir)) {
                TextConflictValue cardNumberConflict = new TextConflictValue(cardNumberMine);
                TextConflictValue cardNumberTheirConflict = new TextConflictValue(cardNumberTheir);
                res.add(new ConflictDetail(
                        R.string.umwi_generic_card_conflict_number,
                        cardNumberConflict, cardNumberTheirConflict));
            }

            String notesTheir = theirData.getNotes();

            if (valuesDiffer(notesMine, notesTheir)) {
                TextConflictValue notesConflict = new TextConflictValue(notesMine);
                TextConflictValue notesTheirConflict = new TextConflictValue(notesTheir);
                res.add(new ConflictDetail(
                        R.string.umwi_generic_card_conflict_notes, notesConflict, notesTheirConflict));
            }
        }

        return res;
    }

    @Override
    public int getDefaultSize() {
        return 1;
    }

    /**
     * Sets the barcode format and value.
     *
     * @param barcode       The barcode value.
     * @param barcodeFormat The barcode format.
     */
    public void setBarcode(String barcode, String barcodeFormat) {
        // Rejects a value without a format and a format without a value: setBarcode("123", null)
        // throws, while setBarcode(null, null) clears both.
        if ((barcode == null && barcodeFormat != null) ||
                (barcode != null && barcodeFormat == null)) {
            throw new IllegalArgumentException("barcode and its format must be set or not set");
        }

        // Both fields are assigned only after the check passes, so a rejected call leaves the
        // previous pair unchanged.
        this.barcode = barcode;
        this.barcodeFormat = barcodeFormat;
    }

    /**
     * Sets the notes.
     *
     * @param value The notes.
     */
    public void setNotes(String value) {
        this.notes = value;
    }

    /**
     * Sets the card number.
     *
     * @param value The card number.
     */
    public void setCardNumber(String value) {
        this.cardNumber = value;
    }

    /**
     * Sets the enabled state of the back image.
     *
     * @param value The enabled state.
     */
    public void setBackImageEnabled(boolean value) {
        this.backImageEnabled = value;
    }

    /**
     * Gets the barcode value.
     *
     * @return The barcode value.
     */
    public String getBarcode() {
        return this.barcode;
    }

    /**
     * Gets the barcode format.
     *
     * @return The barcode format.
     */
    public String getBarcodeFormat() {
        return barcodeFormat;
    }

    /**
     * Gets the notes.
     *
     * @return The notes.
     */
    public String getNotes() {
        return this.notes;
    }

    /**
     * Gets the card number.
     *
     * @return The card number.
     */
    public String getCardNumber() {
        // Returns "" for an unset number, so unlike the other getters this one never yields null.
        return this.cardNumber == null ? "" : this.cardNumber;
    }

    /**
     * Gets the enabled state of the back image.
     *
     * @return The enabled state.
     */
    public boolean isBackImageEnabled() {
        return this.backImageEnabled;
    }
}
