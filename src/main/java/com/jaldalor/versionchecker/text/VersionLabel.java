package com.jaldalor.versionchecker.text;

/**
 * Security context of a version check: the application token travels as its name.
 */
public class VersionLabel {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
