/*
 * Creates channels to the configured server. getInstance must run before openChannel: it stores
 * the context in a static field that every instance shares, and openChannel reads that field to
 * look up the server address. Each getInstance call builds a new factory, and each openChannel
 * call opens a new HttpTransport.
 */
package com.jaldalor.wallet.user.client.binary;

import android.content.Context;

import com.jaldalor.wallet.user.client.WalletApplication;

import java.io.IOException;

public class DefaultChannelFactory implements ChannelFactory {

	private static DefaultChannelFactory instance = null;
	private static Context appContext = null;
	
    private DefaultChannelFactory () {};
    
    public static ChannelFactory getInstance(final Context context){
    	if(context==null)
    		throw new NullPointerException("context");
    	if(appContext==null || context.getApplicationContext()!=appContext.getApplicationContext()) {
    		instance = null;
    	}
    	appContext = context;
    	instance = new DefaultChannelFactory();
    	return instance;
    }
	@Override
	public Channel2 openChannel() throws IOException {
		Channel2 channel = new HttpTransport();
		HttpTransport transport = (HttpTransport)channel;
		transport.open(WalletApplication.getConfiguration(appContext).getServerAddress());
		return channel;
	}

}
