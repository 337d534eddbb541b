/*
 * Contract for checking an application version string against a remote service.
 */
package com.jaldalor.versionchecker.service;

import com.jaldalor.versionchecker.text.VersionNumber;

public interface VersionService {
    VersionNumber checkVersion(String applicationVersion) throws TokenException, CommunicationException;
}
