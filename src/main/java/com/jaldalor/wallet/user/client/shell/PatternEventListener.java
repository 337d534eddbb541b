/*
 * Passes the pattern view's events to the owning PatternDialog's callback. It reads owner.callback
 * at event time, so it follows whichever callback the latest show set.
 */
package com.jaldalor.wallet.user.client.shell;

import java.util.List;

import com.jaldalor.designlibrary.view.pattern.DisplayMode;
import com.jaldalor.designlibrary.view.pattern.OnPatternListener;
import com.jaldalor.designlibrary.view.pattern.animation.CellCodec;

class PatternEventListener implements OnPatternListener {

    final PatternDialog owner;

    PatternEventListener(PatternDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onPatternStart() {
        owner.callback.onPatternStart();
    }

    /**
     * Cells detected during drawing are not forwarded.
     */
    @Override
    public void onPatternDetected(List pattern) {
    }

    @Override
    public void onPatternCleared() {
        // Clearing puts the view back into the Correct display, which undoes an error or animate
        // mode.
        owner.patternView.setDisplayMode(DisplayMode.Correct);
    }

    @Override
    public void onPatternComplete(List pattern) {
        if (pattern == null) {
            throw new NullPointerException("pattern");
        }
        // The callback receives the cell count and the CellCodec encoding of the same list.
        owner.callback.onPatternEntered(pattern.size(), CellCodec.encode(pattern));
    }

}
