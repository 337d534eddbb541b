/*
 * Card action that shows a loading dialog, cancellable through the browser's cancel listener, then
 * asks the browser to open its URL. The callback it passes refreshes the loading display once
 * opening succeeds or fails.
 */
package com.jaldalor.wallet.user.client.items.sm.browser;

import com.jaldalor.wallet.user.client.items.base.Selectable;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * The card action for the browser item 
 * 
 */
/*package*/ class OpenAction implements Selectable
{
  final SmwiBrowser browser;
  
  /*package*/ OpenAction(SmwiBrowser item)
  {
    this.browser=item;
  }
  
  @Override
  public boolean isSelected()
  {
	  	browser.getShell()
	  		.getNavigator()
	  		.showMessageDialog(browser.getShell().getNavigator().getContext()
	  		.getString(R.string.smwi_browser_card_lbl_loading), browser.cancelListener);
	    browser.loadUrl(new ProgressDismissCallback(this));
	    return true;
  }
  
}
