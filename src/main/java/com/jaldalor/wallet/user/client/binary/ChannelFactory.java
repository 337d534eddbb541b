package com.jaldalor.wallet.user.client.binary;

import java.io.IOException;

/**
 * DefaultChannelFactory returns a new HTTP channel on each call.
 */
public abstract interface ChannelFactory {
	
	/**
    Returns the Channel2 object to be used in communication with the server.
	*/
	Channel2 openChannel() throws IOException;
}
