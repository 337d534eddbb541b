package com.jaldalor.wallet.user.client.items.sm.applauncher;

import android.content.Context;
import android.content.Intent;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.LocationTask;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.image.IntResourceId;
import com.jaldalor.wallet.user.client.items.base.IdentifiedItem;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.items.sm.base.ServerWalletItem;
import com.jaldalor.wallet.user.client.shell.ShellController;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.util.LocationUrlBuilder;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * A wallet item that launches the intents described by its XML configuration,
 * optionally filling in the user's current location first.
 */
public class SmwiAppLauncher extends ServerWalletItem
{
	// ---------
	// FINALS
	// ---------
	private static final int[] supportedTypes = new int[] { 1, 3 };

	// ---------
	// GLOBALS
	// ---------
	private LocationTask loadTask;
	/**
	 * Created on first request in createDetailsFragment and reused for every later call.
	 */
	private AppLauncherDetailsView details = null;
	
	/**
	 * @see ServerWalletItem#ServerWalletItem(ShellHost, String)
	 */
	public SmwiAppLauncher(final ShellHost shell, final String id)
	{
		super(shell, id);
	}

	/**
	 * Parses the xml string into an array of {@link Intent}s. Returns null
	 * if the string is null or could not be parsed.
	 * 
	 * @return The resulting array of intents
	 */
	Intent[] parseIntents(final String xmlIntent)
	{
		// Stays null for a null string and for any WalletException from the parser, so callers may
		// receive null instead of an array.
		Intent[] result = null;
		try
		{
			if(xmlIntent != null)
				result = AppLauncherXmlParser.parseIntents(xmlIntent);
		}
		catch (final WalletException e)
		{}
		return result;
	}

	// ----------------------------------
	// PUBLIC - STATICS
	// ----------------------------------
	
	public static int[] getSupportedTypes()
	{
		// Returns the shared array itself, so a caller changing it changes what every later caller
		// sees. AppLauncherData.getItemType returns 3, one of these values.
		return supportedTypes;
	}

	public static String getTypeName()
	{
		// AppLauncherData.getItemClassName returns this, so moving or renaming the class changes
		// that value too.
		return SmwiAppLauncher.class.getName();
	}

	// ----------------------------------
	// PUBLIC
	// ----------------------------------
	
	/**
	 * Launches this card's configured applications. Will take into account
	 * location-enabled cards and might perform an asynchronous location update
	 * to parse URLs.
	 * 
	 * @param callback	The callback to be executed with the parsed intents
	 */
	public void launch(final LocationCallback callback)
	{
		final Context context = getShell().getNavigator().getContext();
		final String xmlIntent = ((AppLauncherData)getData()).getXmlIntent();
		final ShellController navigator = getShell().getNavigator();
		
		// Location tags are resolved only when the data is enabled; otherwise the raw XML is
		// parsed as is, tags included.
		if(isEnabled2())
		{
			// Take into account location
			if(LocationUrlBuilder.hasLocationParams(xmlIntent))
			{
				// If the url has location params, we need to get the location first.
				// Get the current location of the user.
				loadTask = new LocationTask(navigator.getContext(), new LocationLaunchCallback(this, navigator, context, xmlIntent, callback));
				// LocationLaunchCallback hides this progress on both success and error before
				// passing the result on.
				navigator.showMessageDialog(R.string.smwi_app_launcher_lbl_execute_intent, loadTask.getCancelListener());
				loadTask.execute(new Void[0]);
			}
			else
				// No location required
				// Build the url by replacing any tags, without a location.
				callback.onSuccess(parseIntents(LocationUrlBuilder.buildLocationUrl(context, xmlIntent, null)));
		}
		else
			callback.onSuccess(parseIntents(xmlIntent));
	}

	// ----------------------------------
	// INHERITED
	// ----------------------------------

	@Override
	public IntResourceId getImage()
	{
		// Built on first use and kept in the inherited field for later calls.
		if(defaultImage == null)
			defaultImage = new IntResourceId(R.drawable.smwi_app_launcher_default_image_128x80);
		return defaultImage;
	}

	/**
	 * Exactly one action, labelled through getActionLabel, built fresh on each call.
	 */
	@Override
	public IdentifiedItem[] getActions()
	{
		final LauncherClickAction action = new LauncherClickAction(this);
		return new IdentifiedItem[] { new IdentifiedItem(getActionLabel(), action) };
	}

	@Override
	protected WalletItemActionsFragment createDetailsFragment()
	{
		if(details == null)
			details = new AppLauncherDetailsView();
		return details;
	}
	
	// ----------------------------------
	// GETTER / SETTER
	// ----------------------------------

	public boolean isEnabled2()
	{
		// This flag decides in launch whether location tags are resolved.
		return ((AppLauncherData)getData()).isEnabled();
	}

	public String getActionLabel()
	{
		// We have two different labels, so we attempt to use the
		// dynamic configuration if we can find one. If not, then
		// we resort to the default text
		final NamedAttributes starter = ((AppLauncherData)getData()).getStarter();
		String result = null;
		if(starter != null)
		{
			result = AppUtils.getLocalizedString(starter);
			// An empty localized string falls back to the default text, just as null does.
			if(result != null && !result.equals(""))
				return result;
		}
		return getShell().getNavigator().getContext().getString(R.string.smwi_app_launcher_card_action_text);
	}
}
