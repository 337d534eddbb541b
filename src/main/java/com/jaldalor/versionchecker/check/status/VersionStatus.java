/*
 * Lists the outcomes that CheckTask maps the service's numbers onto.
 */
package com.jaldalor.versionchecker.check.status;

public enum VersionStatus {
    UNKNOWN,
    UP_TO_DATE,
    UPDATE_RECOMMENDED,
    UPDATE_REQUIRED
}
