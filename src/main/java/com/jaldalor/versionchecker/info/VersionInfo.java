package com.jaldalor.versionchecker.info;

/**
 * Fault detail that the version check service sends: an error code and a message.
 */
public class VersionInfo {
    private int code;
    private String label;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
