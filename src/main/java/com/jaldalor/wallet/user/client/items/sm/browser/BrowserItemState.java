package com.jaldalor.wallet.user.client.items.sm.browser;

import com.jaldalor.wallet.user.client.items.sm.base.ServerItemConfig;
import com.jaldalor.wallet.user.client.values.NamedAttributes;

/**
 * Server-side configuration of a browser item, adding a localized URL, an optional localized
 * placeholder URL and a placeholder flag that starts false. It names SmwiBrowser as the item class
 * and a default size of 1.
 */
public final class BrowserItemState extends ServerItemConfig {
	
	@Override
	public String getItemClassName() {
		return SmwiBrowser.getClassName();
	}
	
	@Override
	public int getDefaultSize() {
		return 1;
	}
	
	private NamedAttributes url;
	  
	/**
	 * Stays null unless set; SmwiBrowser then uses the default weblink label as card title.
	 */
	private NamedAttributes placeholderUrl = null;  

	private boolean placeholderEnabled = false;
	
	public void setUrl(NamedAttributes url) {
		this.url = url;
	}
	
	public void setPlaceholderEnabled(boolean enabled) {
		placeholderEnabled = enabled;
	}
	
	public void setPlaceholderUrl(NamedAttributes placeholderUrl) {
		this.placeholderUrl = placeholderUrl;
	}
	
	public NamedAttributes getUrl() {
		return url;
	}
	
	public NamedAttributes getPlaceholderUrl() {
		return placeholderUrl;
	}
	
	public boolean isPlaceholderEnabled() {
		return placeholderEnabled;
	}
}
