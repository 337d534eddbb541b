/*
 * Pairs an output stream for a request with an input stream for its response.
 */
package com.jaldalor.versionchecker.annotation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Connection 
{	
	OutputStream getOutputStream() throws IOException;
	InputStream getInputStream() throws IOException;
}
