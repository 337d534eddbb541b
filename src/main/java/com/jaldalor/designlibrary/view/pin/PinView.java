package com.jaldalor.designlibrary.view.pin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalor.designlibrary.DrawableIds;
import com.jaldalor.designlibrary.LayoutIds;
import com.jaldalor.designlibrary.StringIds;
import com.jaldalor.designlibrary.StyleableIds;
import com.jaldalor.designlibrary.ThemeColors;
import com.jaldalor.designlibrary.ViewIds;

/**
 * A PIN entry view, where the user can input a PIN few digits long.
 *
 * @category User Interface
 */
public class PinView extends LinearLayout {
    PinConfirmationListener confirmationListener;
    String enteredPin = "";
    private int minPinLength;
    int maxPinLength;
    private int clearIconRes;
    private int confirmIconRes;
    private String pinCharacter;
    private int accentColor;
    private int enabledColor;
    private int disabledColor;
    private final int defaultMinPinLength = 1;
    private final int defaultMaxPinLength = 4;

    private TextInputLayout textInputLayout;
    private EditText pinEditText;
    private ImageButton confirmButton;
    private ImageButton clearButton;

    /**
     * Default constructor.
     *
     * @param context The context the view is running in.
     */
    public PinView(final Context context) {
        super(context);

        // Attributes must be read before the views are built, because initViews applies the icon
        // resources chosen here. With no attribute set, the defaults are used: length 1 to 4 and
        // the bullet character.
        this.readAttributes(null);
        this.initViews();
    }

    /**
     * Constructor created to be used when inflating views from a layout.
     *
     * @param context The context the view is running in.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public PinView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.readAttributes(attrs);
        this.initViews();
    }

    /**
     * Set click listener for the numeric PIN buttons.
     *
     * @param buttonId The numeric button identifier.
     */
    private void bindDigitButton(final int buttonId) {
        final TextView button = (TextView) this.findViewById(buttonId);

        final DigitClickListener clickListener = new DigitClickListener(
                this, button);

        button.setOnClickListener(clickListener);
    }

    /**
     * Reads PinView's attributes from an attr XML.
     *
     * @param attributeSet The set of attributes.
     */
    private void readAttributes(final AttributeSet attributeSet) {
        // Set default values
        this.minPinLength = this.defaultMinPinLength;
        this.maxPinLength = this.defaultMaxPinLength;
        this.clearIconRes = DrawableIds.ic_backspace_black_24dp;
        this.confirmIconRes = DrawableIds.ic_check_circle_black_36dp;
        // These defaults stay in effect when no attribute set is given, and are used as fallbacks
        // when one is.
        this.pinCharacter = this.getContext().getString(StringIds.pin_view_pin_char_bullet);

        if (attributeSet != null) {
            final TypedArray attributes = this.getContext().getTheme()
                    .obtainStyledAttributes(
                            attributeSet,
                            StyleableIds.PinView,
                            0,
                            0);

            // Indices 0 to 4 follow the order of the entries in StyleableIds.PinView. Reordering
            // that array changes which attribute each index reads.
            this.clearIconRes = attributes.getResourceId(
                    0,
                    this.clearIconRes);

            this.confirmIconRes = attributes.getResourceId(
                    1,
                    this.confirmIconRes);

            // getString returns null when the attribute is absent, so the default bullet is
            // restored just below.
            this.pinCharacter = attributes.getString(2);

            if (this.pinCharacter == null) {
                this.pinCharacter = this.getContext().getString(StringIds.pin_view_pin_char_bullet);
            }

            // The maximum is set first so that the minimum is checked against it
            this.setMaxPinLength(attributes.getInt(
                    4,
                    this.defaultMaxPinLength));

            // Read after the maximum so that it is checked against the configured maximum. For
            // example, max 6 and min 8 gives min 1, because 8 exceeds 6.
            this.setMinPinLength(attributes.getInt(
                    3,
                    this.defaultMinPinLength));

            attributes.recycle();
        }
    }

    /**
     * Workaround to tint ImageButtons in older APIs.
     *
     * @param imageButton The ImageButton to tint.
     * @param color       The new tint color.
     */
    private void tintButton(final ImageButton imageButton, final int color) {
        // Workaround to tint the ImageButton in older APIs
        if (Build.VERSION.SDK_INT < 21) {
            // Only below API 21. On newer APIs, initViews has already given the buttons
            // state-based tint lists that follow setEnabled on their own.
            DrawableCompat.setTint(
                    DrawableCompat.wrap(imageButton.getDrawable()),
                    color);
        }
    }

    /**
     * Initialize the view, setting colors and listeners.
     */
    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(LayoutIds.layout_pin_view, this);

        this.textInputLayout = (TextInputLayout) this.findViewById(ViewIds.layout_pin_view_text_input_layout_pin);
        this.textInputLayout.setErrorEnabled(true);

        this.pinEditText = (EditText) this.findViewById(ViewIds.layout_pin_view_edit_text_pin);
        // TYPE_NULL keeps the field from taking typed input. Digits only arrive through the
        // numeric buttons, and the field only shows the masked text.
        this.pinEditText.setInputType(InputType.TYPE_NULL);

        this.confirmButton = (ImageButton) this.findViewById(ViewIds.layout_pin_view_image_button_confirm);
        this.confirmButton.setImageResource(this.confirmIconRes);
        this.confirmButton.setOnClickListener(new ConfirmClickListener(this));

        this.clearButton = (ImageButton) this.findViewById(ViewIds.layout_pin_view_image_button_clear);
        this.clearButton.setImageResource(this.clearIconRes);
        this.clearButton.setOnClickListener(new ClearClickListener(this));

        // Find theme colors
        this.accentColor = ThemeColors.getAccentColor(this.getContext());

        final ColorStateList secondaryTextColorStateList = ThemeColors.getSecondaryTextColor(this.getContext());
        // If the state list has no entry for the enabled or disabled state, its default color is
        // used instead.
        this.enabledColor = secondaryTextColorStateList
                .getColorForState(new int[]{android.R.attr.state_enabled}, secondaryTextColorStateList.getDefaultColor());
        this.disabledColor = secondaryTextColorStateList
                .getColorForState(new int[]{-android.R.attr.state_enabled}, secondaryTextColorStateList.getDefaultColor());

        // Color based on state
        if (Build.VERSION.SDK_INT >= 21) {
            // The confirm icon uses the accent color when enabled and the disabled color
            // otherwise. The clear icon reuses the theme's secondary text list.
            final ColorStateList buttonsStateList = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled},},
                    new int[]{this.accentColor, this.disabledColor,});

            DrawableCompat.setTintList(
                    DrawableCompat.wrap(this.confirmButton.getDrawable()),
                    buttonsStateList);

            DrawableCompat.setTintList(
                    DrawableCompat.wrap(this.clearButton.getDrawable()),
                    secondaryTextColorStateList);
        }

        // Add listeners to the numeric buttons
        this.bindDigitButton(ViewIds.layout_pin_view_button_0);
        this.bindDigitButton(ViewIds.layout_pin_view_button_1);
        this.bindDigitButton(ViewIds.layout_pin_view_button_2);
        this.bindDigitButton(ViewIds.layout_pin_view_button_3);
        this.bindDigitButton(ViewIds.layout_pin_view_button_4);
        this.bindDigitButton(ViewIds.layout_pin_view_button_5);
        this.bindDigitButton(ViewIds.layout_pin_view_button_6);
        this.bindDigitButton(ViewIds.layout_pin_view_button_7);
        this.bindDigitButton(ViewIds.layout_pin_view_button_8);
        this.bindDigitButton(ViewIds.layout_pin_view_button_9);

        // Sets the initial state: empty PIN, and the clear button disabled. The confirm button is
        // disabled too, because the minimum length is always at least 1.
        this.clear();
    }

    /**
     * Show the masked PIN and update the buttons' states.
     */
    final void updateDisplay() {
        // Appends the mask once per entered digit. With a bullet mask, "123" shows as three
        // bullets. A multi-character mask repeats as a whole.
        final StringBuffer pinCharactersBuffer = new StringBuffer("");

        for (int i = 0; i < this.enteredPin.length(); i++) {
            pinCharactersBuffer.append(this.pinCharacter);
        }

        this.pinEditText.setText(pinCharactersBuffer.toString());

        // Verify buttons states
        if (this.enteredPin.length() >= this.minPinLength) {
            this.confirmButton.setEnabled(true);
            this.tintButton(this.confirmButton, this.accentColor);
        } else {
            this.confirmButton.setEnabled(false);
            this.tintButton(this.confirmButton, this.disabledColor);
        }

        if (this.enteredPin.length() > 0) {
            this.clearButton.setEnabled(true);
            this.tintButton(this.clearButton, this.enabledColor);
        } else {
            this.clearButton.setEnabled(false);
            this.tintButton(this.clearButton, this.disabledColor);
        }
    }

    /**
     * Clear the display.
     */
    public void clear() {
        this.enteredPin = "";
        this.updateDisplay();
    }

    /**
     * Set the PIN confirmation listener.
     *
     * @param confirmationListener The PIN confirmation listener.
     */
    public void setConfirmationListener(final PinConfirmationListener confirmationListener) {
        // A null listener is rejected here. It can still be null if no listener was ever set,
        // which ConfirmClickListener allows for.
        if (confirmationListener == null) {
            throw new NullPointerException("confirmationListener");
        }

        this.confirmationListener = confirmationListener;
    }

    /**
     * Set an error message to be displayed.
     *
     * @param message The error message.
     */
    public void setError(final String message) {
        this.textInputLayout.setError(message);
    }

    /**
     * Sets the maximum PIN length.
     *
     * @param maxPinLength The maximum PIN length.
     */
    public void setMaxPinLength(final int maxPinLength) {
        // A non-positive value, or one below the current minimum, falls back to the default
        // maximum of 4, or to the current minimum if that is larger, rather than being rejected.
        if (maxPinLength <= 0 || maxPinLength < this.minPinLength) {
            this.maxPinLength = Math.max(this.defaultMaxPinLength, this.minPinLength);
        } else {
            this.maxPinLength = maxPinLength;
        }
    }

    /**
     * Sets the minimum PIN length.
     *
     * @param minPinLength The minimum PIN length.
     */
    public void setMinPinLength(final int minPinLength) {
        // A non-positive value, or one above the current maximum, falls back to the default
        // minimum of 1.
        if (minPinLength <= 0 || minPinLength > this.maxPinLength) {
            this.minPinLength = this.defaultMinPinLength;
        } else {
            this.minPinLength = minPinLength;
        }
    }
}
