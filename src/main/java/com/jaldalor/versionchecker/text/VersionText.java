package com.jaldalor.versionchecker.text;

/**
 * Application information of a version check: the application version travels as its text.
 */
public class VersionText {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
