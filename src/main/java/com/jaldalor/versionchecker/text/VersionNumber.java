package com.jaldalor.versionchecker.text;

/**
 * Result of a version check: the service's status code, or null when the service sent none.
 */
public class VersionNumber {
    private Integer number;

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }
}
