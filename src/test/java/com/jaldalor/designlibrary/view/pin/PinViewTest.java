/*
 * Drives PinView by clicking its digit, clear and confirm buttons, found by the ids in ViewIds,
 * and reads the masked EditText. A listener collects every confirmed PIN in confirmed, which is
 * why later assertions in a test include PINs confirmed earlier. The tests cover the mask
 * character, the minimum and maximum lengths (including fallback when a value is out of range),
 * error text, null-listener rejection and confirming without a listener.
 */
package com.jaldalor.designlibrary.view.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.support.design.widget.TextInputLayout;
import android.view.ContextThemeWrapper;
import android.widget.EditText;

import com.jaldalor.designlibrary.Attr;
import com.jaldalor.designlibrary.R;
import com.jaldalor.designlibrary.ViewIds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinViewTest {
    /**
     * Button ids indexed by digit value, so DIGITS[7] is the button for 7.
     */
    private static final int[] DIGITS = {ViewIds.layout_pin_view_button_0, ViewIds.layout_pin_view_button_1,
            ViewIds.layout_pin_view_button_2, ViewIds.layout_pin_view_button_3, ViewIds.layout_pin_view_button_4,
            ViewIds.layout_pin_view_button_5, ViewIds.layout_pin_view_button_6, ViewIds.layout_pin_view_button_7,
            ViewIds.layout_pin_view_button_8, ViewIds.layout_pin_view_button_9};

    private ContextThemeWrapper context;
    private final List<String> confirmed = new ArrayList<String>();

    @Before
    public void setUp() {
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light);
    }

    private PinView withListener(PinView pinView) {
        pinView.setConfirmationListener(new PinConfirmationListener() {
            @Override
            public void onConfirm(String enteredPin) {
                confirmed.add(enteredPin);
            }
        });
        return pinView;
    }

    private static void type(PinView pinView, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns the character into its index, so '5' gives 5; characters that are
            // not digits would index outside the array.
            pinView.findViewById(DIGITS[digit - '0']).performClick();
        }
    }

    private static String field(PinView pinView) {
        return ((EditText) pinView.findViewById(ViewIds.layout_pin_view_edit_text_pin)).getText().toString();
    }

    private static boolean confirmEnabled(PinView pinView) {
        return pinView.findViewById(ViewIds.layout_pin_view_image_button_confirm).isEnabled();
    }

    @Test
    public void typedDigitsReachListenerOnConfirm() {
        PinView pinView = withListener(new PinView(context));
        type(pinView, "2580");
        // Each digit is shown as the bullet U+2022, while the listener still gets the real digits.
        assertEquals("\u2022\u2022\u2022\u2022", field(pinView));

        pinView.findViewById(ViewIds.layout_pin_view_image_button_confirm).performClick();

        assertEquals("[2580]", confirmed.toString());
        // Confirming passes the PIN on and then empties the field.
        assertEquals("", field(pinView));
    }

    @Test
    public void clearEmptiesTheField() {
        PinView pinView = withListener(new PinView(context));
        type(pinView, "12");

        pinView.findViewById(ViewIds.layout_pin_view_image_button_clear).performClick();

        assertEquals("", field(pinView));
        // With an empty field, both confirm and clear are disabled.
        assertFalse(confirmEnabled(pinView));
        assertFalse(pinView.findViewById(ViewIds.layout_pin_view_image_button_clear).isEnabled());
        type(pinView, "3");
        pinView.findViewById(ViewIds.layout_pin_view_image_button_confirm).performClick();
        // Only "3" is confirmed, so the cleared "12" does not carry over.
        assertEquals("[3]", confirmed.toString());
    }

    @Test
    public void lengthLimitsAndErrorPaths() {
        PinView pinView = withListener(new PinView(context));
        pinView.setMaxPinLength(5);
        pinView.setMinPinLength(3);
        type(pinView, "12");
        assertFalse(confirmEnabled(pinView));
        type(pinView, "3456");
        // Only 3 of the 4 digits fit under the maximum of 5, so the PIN becomes 12345 and the 6 is
        // dropped.
        assertTrue(confirmEnabled(pinView));
        pinView.findViewById(ViewIds.layout_pin_view_image_button_confirm).performClick();
        assertEquals("[12345]", confirmed.toString());

        // out of range lengths fall back to the defaults 1 and 4
        pinView.setMinPinLength(9);
        pinView.setMaxPinLength(0);
        // With the maximum back at 4, only 9876 is kept.
        type(pinView, "98765");
        pinView.findViewById(ViewIds.layout_pin_view_image_button_confirm).performClick();
        assertEquals("[12345, 9876]", confirmed.toString());

        pinView.setError("Wrong PIN");
        TextInputLayout layout = pinView.findViewById(ViewIds.layout_pin_view_text_input_layout_pin);
        assertEquals("Wrong PIN", layout.getError().toString());
        try {
            // A null listener is rejected right away with NullPointerException.
            pinView.setConfirmationListener(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void attributesSetMaskAndLengths() {
        PinView pinView = withListener(new PinView(context, Robolectric.buildAttributeSet()
                .addAttribute(Attr.charKeyPinAscii, "*")
                .addAttribute(Attr.maxPinLength, "6")
                .addAttribute(Attr.minPinLength, "8")
                .build()));

        // the minimum 8 exceeds the maximum 6, so it falls back to 1
        type(pinView, "1");
        assertTrue(confirmEnabled(pinView));
        // Together with the first digit, five more reach the maximum of 6, so "7" is dropped and
        // six asterisks are shown.
        type(pinView, "234567");
        assertEquals("******", field(pinView));

        // Without attributes the view uses the bullet mask and has no listener.
        PinView plain = new PinView(context, Robolectric.buildAttributeSet().build());
        type(plain, "1");
        assertEquals("\u2022", field(plain));
        assertNull(plain.confirmationListener);
        // Confirming without a listener still clears the field.
        plain.findViewById(ViewIds.layout_pin_view_image_button_confirm).performClick();
        assertEquals("", field(plain));
    }
}
