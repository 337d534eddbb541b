/*
 * Callback contract for PatternDialog: pattern started, pattern entered with its size and encoded
 * cells, confirm, and cancel.
 */
package com.jaldalor.wallet.user.client.shell;

public interface PatternDialogCallback {

    public void onPatternEntered(int patternSize, String concatenatedPointCodes);

    public void onPatternStart();


    public void onConfirm();

    public void onCancel();

}
