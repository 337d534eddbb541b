/*
 * Wraps an AlertDialog that holds a pattern-entry view, a message and one confirm button, and
 * passes pattern events to a PatternDialogCallback. Each show call dismisses any earlier dialog,
 * inflates a fresh layout and stores the callback that PatternEventListener,
 * PatternBackKeyListener and PatternConfirmListener call. setMessage, setConfirmEnabled,
 * setConfirmText and setTitle need show to have run first. setDisplayMode, clearPattern and
 * resetPattern do nothing while no pattern view exists, which is the case before the first show
 * and after dismiss.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalor.designlibrary.view.pattern.DisplayMode;
import com.jaldalor.designlibrary.view.pattern.OnPatternListener;
import com.jaldalor.designlibrary.view.pattern.PatternView;
import com.jaldalor.wallet.user.client.wallegro.R;

public class PatternDialog {

    /**
     * Set by show and read by the listeners at event time; null until the first show.
     */
    PatternDialogCallback callback;
    Context context = null;
    /**
     * Non-null only between show and dismiss; dismiss uses it to tell whether a dialog is open.
     */
    private AlertDialog dialog = null;
    /**
     * Assigned on each show and kept after dismiss; null before the first show.
     */
    private TextView messageView = null;
    private Button confirmButton = null;
    /**
     * Read by PatternEventListener when a pattern is cleared; set to null by dismiss.
     */
    PatternView patternView = null;
    private String message = null;
    private AlertDialog.Builder builder = null;
    /**
     * One listener serves every pattern view this object creates, because it reads the callback
     * and pattern view through the owner when each event arrives.
     */
    private OnPatternListener patternListener = new PatternEventListener(this);

    public PatternDialog(Context context) {
        // show inflates views and builds the dialog from this context, so it cannot be null.
        if (context == null) {
            throw new NullPointerException("context");
        }
        this.context = context;
    }

    public void dismiss() {
        // Does nothing when no dialog is open; otherwise it closes the dialog and forgets the
        // pattern view, so later pattern calls do nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            patternView = null;
        }

    }

    /**
     * Maps the shell's mode to the view's mode: NORMAL to Correct, ANIMATE to Animate and ERROR to
     * Wrong.
     */
    public void setDisplayMode(PatternDisplayMode displayMode) {
        DisplayMode tmpMode;
        // With no open dialog the call is ignored, even for a null mode; with one open, a null
        // mode makes the switch throw NullPointerException.
        if (patternView != null) {
            switch (displayMode) {
                case NORMAL:
                    tmpMode = DisplayMode.Correct;
                    break;
                case ANIMATE:
                    tmpMode = DisplayMode.Animate;
                    break;
                case ERROR:
                    tmpMode = DisplayMode.Wrong;
                    break;
                default:
                    throw new NullPointerException("Invalid display mode: " + displayMode);
            }
            patternView.setDisplayMode(tmpMode);
        }
    }

    /**
     * messageView is assigned only in show, so show must run first; a null text throws before the
     * view is touched.
     */
    public void setMessage(String text) {
        if (text == null) {
            throw new NullPointerException("message");
        }
        messageView.setText(text);
    }

    public void show(String title, String message, String confirmButtonTitle,
                     boolean alignButtonsRight, boolean stealthMode, PatternDialogCallback callback) {
        // title, confirmButtonTitle and callback must be non-null; message may be null.
        if (title == null) {
            throw new NullPointerException("title");
        }
        if (confirmButtonTitle == null) {
            throw new NullPointerException("confirmationButtonTitle");
        }
        if (callback == null) {
            throw new NullPointerException("patternEnteredCallback");
        }

        this.message = message;
        this.callback = callback;

        // Closing any earlier dialog here means repeated show calls never leave two dialogs open.
        dismiss();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against a throwaway LinearLayout parent with attachToRoot false resolves the
        // root's layout params without attaching it anywhere.
        LinearLayout dialogLayout =
                (LinearLayout) inflater.inflate(R.layout.shell_pattern_dialog_container, new LinearLayout(context), false);

        messageView = (TextView) dialogLayout.findViewById(R.id.shell_pattern_dialog_textview_message);
        confirmButton = (Button) dialogLayout.findViewById(R.id.shell_pattern_dialog_button);

        if (alignButtonsRight) {
            // Right align confirmation button
            LinearLayout buttonLayout =
                    (LinearLayout) dialogLayout.findViewById(R.id.shell_pattern_dialog_button_container);
            // These new params replace the container's layout params from the layout file: both
            // sizes wrap content and the gravity is right.
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.gravity = Gravity.RIGHT;
            buttonLayout.setLayoutParams(buttonLayoutParams);
        }

        confirmButton.setText(confirmButtonTitle);
        confirmButton.setOnClickListener(new PatternConfirmListener(this, callback));

        // A null message leaves the text that the layout inflated in place.
        if (this.message != null) {
            messageView.setText(this.message);
        }

        patternView = (PatternView) dialogLayout.findViewById(R.id.pattern_view_dialog_enter_pattern);
        // The shared listener is attached to each freshly inflated pattern view.
        patternView.setOnPatternListener(patternListener);
        patternView.setInStealthMode(stealthMode);

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(dialogLayout);
        // Non-cancelable, so back does not close the dialog by itself; PatternBackKeyListener
        // handles back instead and reports onCancel.
        builder.setCancelable(false);
        builder.setOnKeyListener(new PatternBackKeyListener(this));
        // dismiss and setTitle use this stored dialog later.
        dialog = builder.create();
        dialog.show();
    }

    public void setConfirmEnabled(boolean isEnabled) {
        // confirmButton is null until show has run.
        confirmButton.setEnabled(isEnabled);
    }

    public void clearPattern() {
        if (patternView != null) {
            // Goes to the pattern view only while a dialog is open.
            patternView.clearPattern();
        }
    }

    public void setConfirmText(String title) {
        if (title == null) {
            throw new NullPointerException("title");
        }
        // Needs a prior show, because confirmButton is assigned only there.
        confirmButton.setText(title);
    }

    public void resetPattern() {
        if (patternView != null) {
            patternView.resetPattern();
        }
    }

    public void setTitle(String title) {
        if (title == null) {
            throw new NullPointerException("title");
        }
        // dialog is null before show and after dismiss, so this call needs an open dialog.
        dialog.setTitle(title);
    }

}
