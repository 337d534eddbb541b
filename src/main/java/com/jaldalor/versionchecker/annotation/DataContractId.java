/*
 * Runtime-visible annotation whose contractId string is parsed as a UUID during serialization.
 */
package com.jaldalor.versionchecker.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DataContractId {
	
	String contractId();

}
