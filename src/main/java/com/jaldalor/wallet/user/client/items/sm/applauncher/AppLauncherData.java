package com.jaldalor.wallet.user.client.items.sm.applauncher;

import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.items.sm.base.ServerItemConfig;

/**
 * {@link ServerItemConfig} implementation of the {@link SmwiAppLauncher} CardTile.
 * This configuration holds the intent XML string, the <i>starter</i> label data
 * and whether location tags in the XML are to be resolved.
 */
public final class AppLauncherData extends ServerItemConfig
{
	private String xmlIntent;
	/**
	 * Defaults to false, so location tags stay unresolved unless this is set.
	 */
	private boolean enabled = false;
	private NamedAttributes starter;
	
	@Override
	public String getItemClassName()
	{
		return SmwiAppLauncher.getTypeName();
	}

	public void setXmlIntent(final String xmlIntent)
	{
		this.xmlIntent = xmlIntent;
	}

	@Override
	public int getDefaultSize()
	{
		// 3 is one of the values in SmwiAppLauncher.getSupportedTypes; both must keep agreeing.
		return 3;
	}

	public void setStarter(NamedAttributes starter)
	{
		this.starter = starter;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public String getXmlIntent()
	{
		return xmlIntent;
	}

	public NamedAttributes getStarter()
	{
		return starter;
	}

	public boolean isEnabled()
	{
		return enabled;
	}
}
