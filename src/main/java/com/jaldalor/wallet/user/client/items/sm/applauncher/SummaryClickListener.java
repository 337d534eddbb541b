/*
 * Click handler for the summary container. It shows the full summary text it was created with in a
 * text dialog of the fragment's wallet activity.
 */
package com.jaldalor.wallet.user.client.items.sm.applauncher;

import android.view.View;

class SummaryClickListener implements View.OnClickListener
{
	// ---------
	// FINALS
	// ---------
	final AppLauncherDetailsView details;
	final String text;
	
	SummaryClickListener(final AppLauncherDetailsView details, final String text)
	{
		this.details = details;
		this.text = text;
	}
	
	@Override
	public void onClick(final View v)
	{
		details.getWalletActivity().showTextDialog(text);
	}
}
