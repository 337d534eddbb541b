/*
 * Thrown by ServiceChannel when the response carries a fault. getDetail returns the decoded
 * VersionInfo, which is null when the no-argument constructor is used.
 */
package com.jaldalor.versionchecker.annotation;

import com.jaldalor.versionchecker.info.VersionInfo;

public final class ServiceFaultException extends ProtocolException {
	
	private VersionInfo detail;

	public ServiceFaultException() {
    }

    public ServiceFaultException(
    VersionInfo faultContract) {
        this.detail = faultContract;
    }

    public VersionInfo getDetail() {
        return detail;
    }

}
