/*
 * Sends a security context and application information to a service and returns the decoded
 * VersionNumber; faults and protocol errors surface as IOException.
 */
package com.jaldalor.versionchecker.annotation;

import com.jaldalor.versionchecker.text.VersionLabel;
import com.jaldalor.versionchecker.text.VersionNumber;
import com.jaldalor.versionchecker.text.VersionText;

import java.io.IOException;

public interface OperationInvoker {
	VersionNumber invoke(VersionLabel securityContext,
			VersionText applicationInformation) throws IOException;
}
