/*
 * Application2 backed by a properties stream. The constructor loads the stream once, and each
 * getter reads one required key, throwing ClientException when that key is absent. getMode instead
 * comes from the wallet configuration for the stored context.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.Context;

import com.jaldalor.e.a.model.Application2;
import com.jaldalor.e.a.model.Mode;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.WalletApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

class PaymentConfig extends Application2 {
	
	public PaymentConfig(InputStream propertiesFileInputStream, Context ctx)
	{
		if(propertiesFileInputStream == null) {
			throw new NullPointerException("propertiesFileInputStream");
		}
		if(ctx == null) {
			throw new NullPointerException("context");
		}		
		
		context = ctx;
		
		properties = new Properties();
		
		try 
		{
			// An IOException while reading becomes an unchecked ClientException whose message
			// names the stream.
			properties.load(propertiesFileInputStream);
		} 
		catch (IOException e) 
		{
			throw new ClientException("Payment properties file: " + propertiesFileInputStream + " cannot be accessed.");
		}
	}
	
	private void requireProperty(String property)
	{
		if(properties.get(property) == null) {
			throw new ClientException("configuration: " + property);
		}
	}
	
	@Override
	public String getName()
	{
		requireProperty("ppse_aid");
		return (String)properties.get("ppse_aid");
	}
	
	@Override
	public String getLabel()
	{
		requireProperty("crs_aid");
		return (String)properties.get("crs_aid");
	}
	
	@Override
	public int getPriority()
	{
		requireProperty("default_timeout");
		// The value must parse as a decimal int; text such as "abc" throws NumberFormatException
		// instead of ClientException.
		return Integer.parseInt((String)properties.get("default_timeout"));
	}

	@Override
	public Mode getMode()
	{
		return WalletApplication.getConfiguration(context).getPaymentMode();
	}
	
	private Properties properties;
	private Context context;
}
