/*
 * Supplies an output stream and an input stream for exchanging bytes, each opened on request.
 */
package com.jaldalor.wallet.user.client.binary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Channel2 {

	OutputStream openOutput() throws IOException;
	
    InputStream openInput() throws IOException;
}
