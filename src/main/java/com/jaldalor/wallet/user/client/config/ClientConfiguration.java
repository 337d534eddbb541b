/*
 * Reads the app's XML configuration during construction and copies each recognised section into
 * private fields, which the ClientConfig getters then return. The main stream is walked event by
 * event. Each top-level element name hands the shared parser to a parse method, which consumes
 * events up to that element's end, and the main loop's next() then moves on. The featureSet
 * section collects the keys of enabled wallet and navigation items. It then opens the raw
 * wallet_items_configuration and navigation_items_configuration resources and keeps only entries
 * whose keys are in that set, so the context must be stored before parsing starts. The parsed
 * wallet items are sorted with WalletItemPriorityComparator, and the catalog, template and key
 * lists are built from them on first request and cached.
 */
package com.jaldalor.wallet.user.client.config;

import android.content.Context;

import com.jaldalor.e.a.model.Mode;
import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.platform.secureelement.ConnectionType;
import com.jaldalor.wallet.user.client.image.IntResourceId;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItemType;
import com.jaldalor.wallet.user.client.shell.main.DisplayMode;
import com.jaldalor.wallet.user.client.util.WalletItemKind;
import com.jaldalor.wallet.user.client.util.log.LogLevel;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Used for reading main configuration and wallet items configuration.
 * Wallet items configuration file is defined using R.raw.wallet_items_configuration value and includes all of the supported walletItems
 * defined for the app. However only the items listed in the feature set of the main configuration are enabled.
 */
public class ClientConfiguration implements ClientConfig {

	/**
	 * Overwritten by each logger element, so when several loggers are listed the type of the last
	 * one is kept; NONE remains when no logging section exists.
	 */
	private LogLevel loggingLevel = LogLevel.NONE;
	/**
	 * Keyed by UserFlow constants with URI strings as values; a repeated key replaces the earlier
	 * value.
	 */
	private Map appSettings = new HashMap();
	/**
	 * Keyed by ServiceType constants with address strings as values; a repeated endpoint name
	 * replaces the earlier address.
	 */
	private Map endPoints = new HashMap();
	private boolean serverCertificateValidationDisabled = false;
	private ConnectionType activeSecureElement = ConnectionType.OPEN_MOBILE_API;
	private String gcmServerId = null;
	private boolean analyticsEnabled = false;
	private int synchronizationChunkSize = 0;
	private int regularRetryTime = 0;
	private int canceledRetryTime = 0;
	private int unpairedPairingReminderThreshold = 0;
	private int minimumPatternLength = 0;
	/**
	 * Holds TaskInfo entries only for wallet items listed in the feature set, sorted after loading
	 * by WalletItemPriorityComparator.
	 */
	private List walletItems = new ArrayList();
	private List additionalInfoSymbolKeys = new ArrayList();
	/**
	 * Caches built lazily by getCatalogEntries, getTemplates and getRegisteredClassNames; null
	 * until the first call of each getter.
	 */
	private List walletItemDescriptors = null;
	private List walletItemList = null;
	private List walletItemKeys = null;
	private List navigationItemClassNames = new ArrayList();
	private List exitSiteAddresses = new ArrayList();
	/**
	 * Stays null unless a pages element is read while welcomeWizardEnabled is already true.
	 */
	private List pages = null;
	private boolean welcomeWizardEnabled = false;
	private StartScreen startScreenType = null;
	/**
	 * Default used when no itemsDisplayMode element exists or its default attribute is missing.
	 */
	private DisplayMode itemsDisplayMode = DisplayMode.ALPHABETICALL_SORTED;
	private boolean anonymousSynchronizationEnabled = false;
	private boolean cloudBasedMobilePaymentEnabled = false;
	private boolean drmProtectionEnabled = false;
	private String ppseLocation = null;
	private boolean virtualPaymentSupported = false;
	private String proxyUri = null;
	private String authorizationVersionCheckerToken = null;
	private String clientUpdateUrl = null;
	/**
	 * Needed by the feature set parsing to open raw resources, and later to resolve catalog string
	 * ids.
	 */
	private Context context = null;

    /**
     * ClientConfiguration constructor used for reading the configuration
     * from the given input stream.
     *
     * @param inputStream declare the input stream used to read the configuration.
     * @param context the context used to access the raw configuration resources.
     */
	public ClientConfiguration(InputStream inputStream, Context context) {
		this.context = context;
		// Parser and I/O failures become ClientException. Runtime errors from enum or number
		// parsing and the null-stream check pass through unwrapped. The stream is not closed here,
		// so the caller keeps responsibility for it.
		try {
			// read the main configuration
			parseMainConfiguration(inputStream);
		} catch (final XmlPullParserException e){
            throw new ClientException("Failed to parse the configuration file", e);
        } catch (final IOException e){
			 throw new ClientException("Failed to access the configuration file", e);
        }
	}

    /**
     * Reads the main configuration from the main client configuration file
     * and parses it into appropriate fields.
     *
     * @param propertiesFileInputStream the input stream used to read the main configuration.
     */
	private void parseMainConfiguration(final InputStream propertiesFileInputStream) throws IOException, XmlPullParserException {

		// Fails before any parser is created, so no field has been changed yet.
		if(propertiesFileInputStream == null){
			throw new NullPointerException("propertiesFileInputStream");
		}

		// the configuration file is parsed using the XML Pull parser
		final XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
		// With namespaces on, getName returns local names, so the string comparisons below ignore
		// any prefix.
		xppf.setNamespaceAware(true);

		final XmlPullParser xpp = xppf.newPullParser();
		// A null encoding lets the parser take the encoding from the XML declaration or detect it.
		xpp.setInput(propertiesFileInputStream, null);

		// default event is "start of the document"
		int event = xpp.getEventType();

		// iterate through the whole parsed content of the main configuration file
		while (event != XmlPullParser.END_DOCUMENT){

			// Only start tags dispatch. Text, end tags and other events fall through to the next()
			// call at the bottom of the loop.
			if (event == XmlPullParser.START_TAG){

				if (xpp.getName().equals("logging")){
					// handle the logging element from within the configuration file

					// parse all of the logging entries
					if (xpp.nextTag() == XmlPullParser.START_TAG && xpp.getName().equals("loggers")){
						// Loops only while consecutive logger start tags follow, and stops at the
						// first other tag, normally the closing loggers tag.
						int innerEvent = xpp.nextTag();
						while ((innerEvent == XmlPullParser.START_TAG) && xpp.getName().equals("logger")){

							// An unknown or missing type raises an unchecked exception from
							// valueOf that the constructor does not convert.
							loggingLevel = LogLevel.valueOf(xpp.getAttributeValue(null, "type"));

							// close the <logger> tag
							while (!(innerEvent == XmlPullParser.END_TAG && xpp.getName().equals("logger"))){
								// nextTag skips whitespace but throws on other text, so logger
								// elements may contain only whitespace or child elements.
								innerEvent = xpp.nextTag();
							}

							// read the next entry of logger
							innerEvent = xpp.nextTag();
						}
					}
				} else if (xpp.getName().equals("appSettings")){
					parseAppSettings(xpp);
				} else if (xpp.getName().equals("inAppBrowsing")){
					parseInAppBrowsing(xpp);
				} else if (xpp.getName().equals("server")){

					// A missing attribute resets the flag to false rather than keeping an earlier
					// value.
					String serverCertificateValidationDisabledStr = xpp.getAttributeValue(null, "serverCertificateValidationDisabled");
					if (serverCertificateValidationDisabledStr != null){
						serverCertificateValidationDisabled = Boolean.parseBoolean(serverCertificateValidationDisabledStr);
					} else {
						serverCertificateValidationDisabled = false;
					}

					parseServer(xpp);
				} else if (xpp.getName().equals("hardware")){
					parseHardware(xpp);
				} else if (xpp.getName().equals("googleServices")){
					parseGoogleServices(xpp);
				} else if (xpp.getName().equals("security")){
					parseSecurity(xpp);
				} else if (xpp.getName().equals("synchronization")){
					parseSynchronization(xpp);
				} else if (xpp.getName().equals("featureSet")){
					parseFeatureSet(xpp);
				} else if (xpp.getName().equals("clientBehavior")){
					parseClientBehavior(xpp);
				} else if (xpp.getName().equals("onlineUpdate")){
					parseOnlineUpdate(xpp);
				}
			}

			// next() is used here instead of nextTag() so the loop can also step over text and
			// reach END_DOCUMENT.
			event = xpp.next();
		} // while
	}

	/**
	 * Loads every additionalInfoSymbol and walletItem entry from the raw wallet items resource.
	 * Each walletItem entry is fully validated (key, className and positive priority) even when it
	 * is not enabled, so one bad entry fails the whole configuration. Only enabled entries become
	 * TaskInfo objects.
	 */
	private void parseWalletItems(final List supportedWalletItemKeys) throws IOException, XmlPullParserException {

		if(supportedWalletItemKeys == null){
			throw new NullPointerException("supportedWalletItemKeys");
		}

		// Closed in the finally block below, including when a ClientException is thrown during
		// validation.
		final InputStream walletItemsPropertiesFileInputStream = context.getResources().openRawResource(R.raw.wallet_items_configuration);
		try {

		// the configuration file is parsed using the XML Pull parser
		final XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
		xppf.setNamespaceAware(true);

		final XmlPullParser xpp = xppf.newPullParser();
		xpp.setInput(walletItemsPropertiesFileInputStream, null);

		// default event is "start of the document"
		int event = xpp.getEventType();

		// The inner loop runs to the closing configuration tag, and this outer next() then
		// advances until END_DOCUMENT.
		while (event != XmlPullParser.END_DOCUMENT){

			while (!(event == XmlPullParser.END_TAG && xpp.getName().equals("configuration"))){

				if ((event == XmlPullParser.START_TAG) && xpp.getName().equals("additionalInfoSymbol")){

					// Both key and imageId must be present, but only the key is added to
					// additionalInfoSymbolKeys.
					final String key = xpp.getAttributeValue(null, "key");
					if (key == null){
						throw new ClientException("Key of additional info not set");
					}

					final String imageIdStr = xpp.getAttributeValue(null, "imageId");
					if (imageIdStr == null){
						throw new ClientException("ImageId of additional info not set");
					}

					additionalInfoSymbolKeys.add(key);

				} else if ((event == XmlPullParser.START_TAG) && xpp.getName().equals("walletItem")){

					// get the key of the wallet item
					final String key = xpp.getAttributeValue(null, "key");
					if (key == null){
						throw new ClientException("Key of wallet item not set");
					}

					// get the class name of the wallet item
					final String className;
					final String classNameStr = xpp.getAttributeValue(null, "className");
					if (classNameStr == null){
						throw new ClientException("Class name of wallet item not set");
					}

					try {
						// The attribute must name a WalletItemKind constant, whose class name is
						// stored; any other value is reported as ClientException.
						className = WalletItemKind.valueOf(classNameStr).getClassName();
					} catch (IllegalArgumentException iae){
						throw new ClientException("Unknown wallet item class name");
					}

					// get the priority of the wallet item
					final int priorityInWallet;
					final String priorityInWalletStr = xpp.getAttributeValue(null, "priorityInWallet");
					if (priorityInWalletStr == null){
						throw new ClientException("Priority of wallet item not set");
					}

					try {
						// The value must parse and be greater than zero. For example "5" is
						// accepted, while "0" and "-3" are rejected and "abc" fails parsing; each
						// case ends in ClientException.
						priorityInWallet = Integer.parseInt(priorityInWalletStr);
						if (priorityInWallet <= 0){
							throw new ClientException("Priority of wallet item is invalid. Must be greater than 0.");
						}
					} catch (NumberFormatException nfe){
						throw new ClientException("Priority of wallet item is invalid");
					}

					// if it is a supported wallet item add it to the list
					if(supportedWalletItemKeys.contains(key))
                    {
                        // Stays null when the next tag after the walletItem start is not a catalog
                        // element.
                        CatalogEntry catalogEntry = null;
                        // if it has catalog entry add it - only 1 catalog entry can be added
                        if (xpp.nextTag() == XmlPullParser.START_TAG && xpp.getName().equals("catalog")){
                            final String catalogKeyStr = xpp.getAttributeValue(null, "key");
                            if (catalogKeyStr == null){
                                throw new ClientException("No key for catalog set");
                            }

                            int catalogDrawableId, catalogTitleId, catalogDescriptionId, catalogContentDescriptionId;
                            try {
                                // The catalog key must name a UmwiCatalogItem constant, which
                                // supplies all four resource ids.
                                catalogDrawableId = UmwiCatalogItem.valueOf(catalogKeyStr).getDrawable();
                                catalogTitleId = UmwiCatalogItem.valueOf(catalogKeyStr).getTitle();
                                catalogDescriptionId = UmwiCatalogItem.valueOf(catalogKeyStr).getDescription();
                                catalogContentDescriptionId = UmwiCatalogItem.valueOf(catalogKeyStr).getContentDescription();
                            } catch (IllegalArgumentException iae){
                                throw new ClientException("Unknown catalog key");
                            }
                            catalogEntry = new CatalogEntry(catalogDrawableId,catalogTitleId,catalogDescriptionId,catalogContentDescriptionId);
                        }

                        // This valueOf cannot fail here because the same string already passed the
                        // check above.
                        int titleResId = WalletItemKind.valueOf(classNameStr).getTitleResId();

                        // The catalog entry may be null, and the priority is the validated
                        // positive value.
                        final TaskInfo taskInfo = new TaskInfo(className, titleResId, catalogEntry,priorityInWallet);

                        walletItems.add(taskInfo);
                    }

				} else // skip the current entry
					xpp.next();

				// read the next entry in the configuration file
				event = xpp.nextTag();
			}

			event = xpp.next();
		}
		} finally {
			// Closing happens before sorting, so the stream is released even if the comparator
			// throws.
			walletItemsPropertiesFileInputStream.close();
		}

		// Equal priorities keep their file order because Collections.sort is a stable sort.
		Collections.sort(walletItems, new WalletItemPriorityComparator(this));
	}


	/**
	 * Walks the featureSet children until its end tag. The walletItems and navigationItems lists
	 * gather enabled names and then load the matching raw resources. The three enabled flags are
	 * reset to false when their attribute is missing, and Boolean.parseBoolean accepts only "true"
	 * in any case, so "TRUE" gives true and "yes" gives false.
	 */
	private void parseFeatureSet(final XmlPullParser xpp) throws IOException, XmlPullParserException {
		if(xpp == null){
			throw new NullPointerException("parser");
		}

		final List supportedWalletItemKeys = new ArrayList();
		final List supportedNavigationItemKeys = new ArrayList();

		int innerEvent = xpp.nextTag();
		// Each branch below leaves the parser on a tag, and the nextTag at the loop end advances
		// past it.
		while(!(innerEvent == XmlPullParser.END_TAG && xpp.getName().equals("featureSet"))){
			if (innerEvent == XmlPullParser.START_TAG && xpp.getName().equals("walletItems")){

				while(!(innerEvent == XmlPullParser.END_TAG && xpp.getName().equals("walletItems"))){

					if (innerEvent == XmlPullParser.START_TAG && xpp.getName().equals("walletItem")){
						// retrieve the name of the supported wallet item and put it in the list of supported items
						final String nameStr = xpp.getAttributeValue(null, "name");
						if (nameStr == null){
							throw new ClientException("Key of supported wallet item not set");
						}

						supportedWalletItemKeys.add(nameStr);
					}

					// retrieve the next entry from the supported wallet items
					innerEvent = xpp.nextTag();
				}

				// if there is any supported wallet item parse the complete configuration of it
				if(supportedWalletItemKeys.size() > 0){
					// With no enabled names the resource is never opened and walletItems stays
					// empty.
					parseWalletItems(supportedWalletItemKeys);
				}

			} else if (innerEvent == XmlPullParser.START_TAG && xpp.getName().equals("navigationItems")){

				while(!(innerEvent == XmlPullParser.END_TAG && xpp.getName().equals("navigationItems"))){

					if (innerEvent == XmlPullParser.START_TAG && xpp.getName().equals("navigationItem")){
						// retrieve the name of the supported navigation item and put it in the list of supported items
						final String nameStr = xpp.getAttributeValue(null, "name");
						if (nameStr == null){
							throw new ClientException("Key of supported navigation item not set");
						}

						supportedNavigationItemKeys.add(nameStr);
					}

					// retrieve the next entry from the supported navigation items
					innerEvent = xpp.nextTag();
				}

				// if there is any supported navigation item parse the complete configuration of it
				if(supportedNavigationItemKeys.size() > 0){
					// With no enabled names the navigation resource is never opened and
					// navigationItemClassNames stays empty.
					parseNavigationItems(supportedNavigationItemKeys);
				}

			} else if (innerEvent == XmlPullParser.START_TAG && xpp.getName().equals("anonymousSynchronization")){
				final String anonymousSynchronizationEnabledStr = xpp.getAttributeValue(null, "enabled");
				if (anonymousSynchronizationEnabledStr == null){
					anonymousSynchronizationEnabled = false;
				} else {
					anonymousSynchronizationEnabled = Boolean.parseBoolean(anonymousSynchronizationEnabledStr);
				}
			} else if (innerEvent == XmlPullParser.START_TAG && xpp.getName().equals("cloudBasedMobilePayment")){
				final String cloudBasedMobilePaymentEnabledStr = xpp.getAttributeValue(null, "enabled");
				if (cloudBasedMobilePaymentEnabledStr == null){
					cloudBasedMobilePaymentEnabled = false;
				} else {
					cloudBasedMobilePaymentEnabled = Boolean.parseBoolean(cloudBasedMobilePaymentEnabledStr);
				}
			} else if (innerEvent == XmlPullParser.START_TAG && xpp.getName().equals("drmProtection")){
				final String drmProtectionEnabledStr = xpp.getAttributeValue(null, "enabled");
				if (drmProtectionEnabledStr == null){
					drmProtectionEnabled = false;
				} else {
					drmProtectionEnabled = Boolean.parseBoolean(drmProtectionEnabledStr);
				}
			}

			innerEvent = xpp.nextTag();
		}
	}

	/**
	 * Reads navigationItem entries from the raw navigation items resource. Every entry needs a key
	 * and a className naming a NavigationItemType constant, even when not enabled. Enabled entries
	 * add their class names in file order, with no sorting.
	 */
	private void parseNavigationItems(final List supportedNavigationItemKeys) throws IOException, XmlPullParserException {

		if(supportedNavigationItemKeys == null){
			throw new NullPointerException("supportedNavigationItemKeys");
		}

		// Closed in the finally block below whether parsing succeeds or throws.
		final InputStream navigationItemsPropertiesFileInputStream = context.getResources().openRawResource(R.raw.navigation_items_configuration);
		try {

		// the configuration file is parsed using the XML Pull parser
		final XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
		xppf.setNamespaceAware(true);

		final XmlPullParser xpp = xppf.newPullParser();
		xpp.setInput(navigationItemsPropertiesFileInputStream, null);

		// default event is "start of the document"
		int event = xpp.getEventType();

		while (event != XmlPullParser.END_DOCUMENT){

			while (!(event == XmlPullParser.END_TAG && xpp.getName().equals("configuration"))){

				if ((event == XmlPullParser.START_TAG) && xpp.getName().equals("navigationItem")){

					// get the key of the navigation item
					final String key = xpp.getAttributeValue(null, "key");
					if (key == null){
						throw new ClientException("Key of navigation item not set");
					}

					// get the class name of the navigation item
					final String classNameStr = xpp.getAttributeValue(null, "className");
					if (classNameStr == null){
						throw new ClientException("Class name of navigation item not set");
					}

					final String className;
					try {
                        // Unknown constant names raise IllegalArgumentException, which is reported
                        // below as ClientException.
                        className = NavigationItemType.valueOf(classNameStr).getClassName();
					} catch (IllegalArgumentException iae){
						throw new ClientException("Unknown wallet item class name");
					}

					// if it is a supported navigation item add it to the list
					if(supportedNavigationItemKeys.contains(key)) {
						// Duplicate keys in the resource add the class name once per occurrence.
						navigationItemClassNames.add(className);
					}

				} else // skip the current entry
					xpp.next();

				// read the next entry in the configuration file
				event = xpp.nextTag();
			}

			event = xpp.next();
		}
		} finally {
			navigationItemsPropertiesFileInputStream.close();
		}
	}

	/**
	 * Reads the required chunkSize attribute, then looks for an initialRetryTime child with
	 * regular and canceled values.
	 */
	private void parseSynchronization(final XmlPullParser xpp) throws IOException, XmlPullParserException {
		if(xpp == null){
			throw new NullPointerException("parser");
		}

		// A missing or non-numeric chunkSize raises NumberFormatException, which is not converted
		// into ClientException.
		synchronizationChunkSize = Integer.parseInt(xpp.getAttributeValue(null, "chunkSize"));

		int innerEvent = xpp.nextTag();
		while(!(innerEvent == XmlPullParser.END_TAG && xpp.getName().equals("synchronization"))){
			if ((innerEvent == XmlPullParser.START_TAG)
					&& xpp.getName().equals("initialRetryTime")){
				final String regularStr = xpp.getAttributeValue(null, "regular");
				final String canceledStr = xpp.getAttributeValue(null, "canceled");
				try {
					// Integer.parseInt(null) also throws NumberFormatException, so a missing
					// attribute is reported the same way as a non-numeric one.
					regularRetryTime = Integer.parseInt(regularStr);
					canceledRetryTime = Integer.parseInt(canceledStr);
				} catch (NumberFormatException nfe){
					throw new ClientException("Invalid synchronization interval number" + " configured");
				}
			}
			innerEvent = xpp.nextTag();
		}
	}

	/**
	 * Reads the gcm serverId and the analytics flag from the children until the googleServices end
	 * tag.
	 */
	private void parseGoogleServices(final XmlPullParser xpp) throws IOException, XmlPullParserException {
		if(xpp == null){
			throw new NullPointerException("parser");
		}

		int innerEvent = xpp.nextTag();
		while(!(innerEvent == XmlPullParser.END_TAG && xpp.getName().equals("googleServices"))){
			if ((innerEvent == XmlPullParser.START_TAG)
					&& xpp.getName().equals("gcm")){
				// Becomes null when the gcm element lacks serverId.
				gcmServerId = xpp.getAttributeValue(null, "serverId");
			} else if ((innerEvent == XmlPullParser.START_TAG)&& xpp.getName().equals("analytics")){
				final String analyticsEnabledStr = xpp.getAttributeValue(null, "enabled");
				// Unlike the other flags, a missing attribute keeps the previous value instead of
				// resetting it.
				if(analyticsEnabledStr != null){
					analyticsEnabled = Boolean.parseBoolean(analyticsEnabledStr);
				}
			}
			innerEvent = xpp.nextTag();
		}
	}

	private void parseSecurity(final XmlPullParser xpp) throws IOException, XmlPullParserException {
		if(xpp == null){
			throw new NullPointerException("parser");
		}

		int innerEvent = xpp.nextTag();
		while(!(innerEvent == XmlPullParser.END_TAG && xpp.getName().equals("security"))){
			if ((innerEvent == XmlPullParser.START_TAG)
					&& xpp.getName().equals("lockPattern")){
				String minimumPatternLengthStr = xpp.getAttributeValue(null, "minimumPatternLength");
				try {
					// A missing attribute reaches parseInt as null and therefore also ends as
					// ClientException.
					minimumPatternLength = Integer.parseInt(minimumPatternLengthStr);
				} catch (NumberFormatException nfe){
					throw new ClientException("Invalid lock pattern length value " + "configured");
				}
			}
			innerEvent = xpp.nextTag();
		}
	}

	/**
	 * Reads endPoints entries and the required authorizationVersionChecker token until the server
	 * end tag.
	 */
	private void parseServer(final XmlPullParser xpp) throws IOException, XmlPullParserException {
		if(xpp == null){
			throw new NullPointerException("parser");
		}

		int innerEvent = xpp.nextTag();
		while(!(innerEvent == XmlPullParser.END_TAG && xpp.getName().equals("server"))){
			if ((innerEvent == XmlPullParser.START_TAG) && xpp.getName().equals("endPoints")){

				int innerInnerEvent = xpp.nextTag();
				while ((innerInnerEvent == XmlPullParser.START_TAG) && xpp.getName().equals("endPoint")){

					// The name must match a ServiceType constant, otherwise valueOf throws an
					// unchecked exception.
					final ServiceType name = ServiceType.valueOf(xpp.getAttributeValue(null, "name"));
					final String address = xpp.getAttributeValue(null, "address");
					if (address == null){
						throw new ClientException("Endpoint must have an address");
					}else{
						endPoints.put(name, address);
					}

					// close the <endPoint> tag
					while (!(innerInnerEvent == XmlPullParser.END_TAG && xpp.getName().equals("endPoint"))){
						// Moves to the endPoint's own end tag so that any nested elements are
						// skipped.
						innerInnerEvent = xpp.nextTag();
					}

					// read the next entry
					innerInnerEvent = xpp.nextTag();
				}

			}else if ((innerEvent == XmlPullParser.START_TAG) && xpp.getName().equals("authorizationVersionChecker")){

				// The token is stored before the null check, so it is null only if the exception
				// below is thrown.
				authorizationVersionCheckerToken = xpp.getAttributeValue(null, "token");
				if (authorizationVersionCheckerToken == null){
					throw new ClientException("Missing attribute token");
				}
			}
			innerEvent = xpp.nextTag();
		}
	}

	private void parseHardware(final XmlPullParser xpp) throws IOException, XmlPullParserException {
		if(xpp == null){
			throw new NullPointerException("parser");
		}

		int innerEvent = xpp.nextTag();
		while(!(innerEvent == XmlPullParser.END_TAG
						&& xpp.getName().equals("hardware"))){

			if ((innerEvent == XmlPullParser.START_TAG)
					&& xpp.getName().equals("secureElements")){
				final String activeSecureElementStr = xpp.getAttributeValue(null, "active");

				if (activeSecureElementStr == null){
					throw new ClientException("Active secure element must be set");
				}

				// An unknown name raises IllegalArgumentException from valueOf, which is not
				// converted.
				activeSecureElement = ConnectionType
								.valueOf(activeSecureElementStr);
			}

			innerEvent = xpp.nextTag();
		}
	}

	/**
	 * Reads consecutive appSetting entries. The loop stops at the first tag that is not an
	 * appSetting start, normally the closing appSettings tag.
	 */
	private void parseAppSettings(final XmlPullParser xpp) throws IOException, XmlPullParserException {
		if(xpp == null){
			throw new NullPointerException("parser");
		}

		int innerEvent = xpp.nextTag();
		while ((innerEvent == XmlPullParser.START_TAG) && xpp.getName().equals("appSetting")) {
			final String type = xpp.getAttributeValue(null, "type");
			// The type must be exactly "URI", case-sensitively; "uri" is rejected.
			if (type == null || !type.equals("URI")){
				throw new ClientException("Only URI types are supported for app ettings");
			}

			// The key must match a UserFlow constant; it decides which getter later returns this
			// value.
			final UserFlow key = UserFlow.valueOf(xpp.getAttributeValue(null, "key"));
			final String value = xpp.getAttributeValue(null, "value");
			if (value == null){
				throw new ClientException("Uri must have an address");
			}else{
				appSettings.put(key, value);
			}

			// close the <appSetting> tag
			while (!(innerEvent == XmlPullParser.END_TAG && xpp.getName().equals("appSetting"))){
				innerEvent = xpp.nextTag();
			}

			// read next tag in order to continue the while loop for parsing multiple appSetting entries
			innerEvent = xpp.nextTag();
		}
	}

	/**
	 * Collects exitSite addresses from the exitSites element, then walks on to the inAppBrowsing
	 * end tag.
	 */
	private void parseInAppBrowsing(final XmlPullParser xpp) throws IOException, XmlPullParserException {
		if(xpp == null){
			throw new NullPointerException("parser");
		}

		int innerEvent = xpp.nextTag();
		while(!(innerEvent == XmlPullParser.END_TAG
						&& xpp.getName().equals("inAppBrowsing"))){

			if ((innerEvent == XmlPullParser.START_TAG)
							&& xpp.getName().equals("exitSites")){

				int innerInnerEvent = xpp.nextTag();
				while ((innerInnerEvent == XmlPullParser.START_TAG)
								&& xpp.getName().equals("exitSite")){

					final String address = xpp.getAttributeValue(null, "address");
					if (address == null){
						// Raised as XmlPullParserException, so the constructor reports it as a
						// parse failure.
						throw new XmlPullParserException("Exit website must have an address");
					}
					// Locale.ROOT keeps the lowercasing independent of the device language, for
					// example avoiding the dotless i that a Turkish locale would produce.
					exitSiteAddresses.add(address.toLowerCase(Locale.ROOT));

					// close the <exitSite> tag
					while (!(innerInnerEvent == XmlPullParser.END_TAG
									&& xpp.getName().equals("exitSite"))){
						innerInnerEvent = xpp.nextTag();
					}

					// read the next entry
					innerInnerEvent = xpp.nextTag();
				}

			}

			innerEvent = xpp.nextTag();
		}
	}

	/**
	 * Reads client behaviour settings from the children until the clientBehavior end tag. Order
	 * matters for pages, which depend on the welcome wizard flag read earlier.
	 */
	private void parseClientBehavior(final XmlPullParser xpp) throws IOException, XmlPullParserException {
		if(xpp == null){
			throw new NullPointerException("parser");
		}

		int innerEvent = xpp.nextTag();
		while(!(innerEvent == XmlPullParser.END_TAG && xpp.getName().equals("clientBehavior"))){

			if ((innerEvent == XmlPullParser.START_TAG) && xpp.getName().equals("unpairedMode")){

				final String pairingReminderThresholdStr = xpp.getAttributeValue(null, "pairingReminderThreshold");
				if (pairingReminderThresholdStr == null){
					// Raised as XmlPullParserException, so the constructor reports it as a parse
					// failure.
					throw new XmlPullParserException("Pairing reminder treshold not set");
				}
				// A non-numeric value throws NumberFormatException, which is not converted.
				unpairedPairingReminderThreshold = Integer.parseInt(pairingReminderThresholdStr);

			} else if ((innerEvent == XmlPullParser.START_TAG) && xpp.getName().equals("welcomeWizard")){
				// read the status (enabled/disabled) of the welcome wizard
				final String welcomeWizardEnabledStr = xpp.getAttributeValue(null, "enabled");
				// Only a present attribute equal to "true", in any case, enables the wizard.
				if(welcomeWizardEnabledStr != null && Boolean.parseBoolean(welcomeWizardEnabledStr)){
					welcomeWizardEnabled = true;
				} else {
					welcomeWizardEnabled = false;
				}

			} else if ((innerEvent == XmlPullParser.START_TAG) && xpp.getName().equals("itemsDisplayMode")){
				// read the default display mode of the items
				final String defaultItemsDisplayModeStr = xpp.getAttributeValue(null, "default");
				if(defaultItemsDisplayModeStr == null){
					itemsDisplayMode = DisplayMode.ALPHABETICALL_SORTED;
				} else {
					try {
						// The value must name a DisplayMode constant exactly; any other string
						// ends as ClientException.
						itemsDisplayMode = DisplayMode.valueOf(defaultItemsDisplayModeStr);
					} catch (IllegalArgumentException iae){
						throw new ClientException("Unexpected items display default mode: " + defaultItemsDisplayModeStr);
					}
				}

			}  else if ((innerEvent == XmlPullParser.START_TAG) && xpp.getName().equals("pages")){

				// read all of the configured pages if the welcome wizard is enabled
				if(welcomeWizardEnabled){
					// Pages are read only if a welcomeWizard element enabling the wizard came
					// earlier in clientBehavior. When pages comes first, the flag is still false
					// and the pages stay null.
					parsePages(xpp);
				} else {
					// When pages are skipped, their page children are passed by this method's
					// nextTag loop without matching any branch.
					pages = null;
				}

			} else if ((innerEvent == XmlPullParser.START_TAG) && xpp.getName().equals("payment")){
				//payment element

				virtualPaymentSupported = Boolean.parseBoolean(xpp.getAttributeValue(null, "virtualSupported"));

			} else if ((innerEvent == XmlPullParser.START_TAG) && xpp.getName().equals("ppse")){
				// ppse element

				ppseLocation = xpp.getAttributeValue(null, "location");

			} else if ((innerEvent == XmlPullParser.START_TAG) && xpp.getName().equals("startScreen")){
				// start screen element

				final String startScreenTypeStr = xpp.getAttributeValue(null, "type");
				try {

					// The type must name a StartScreen constant; an unknown value ends as
					// ClientException carrying the value.
					startScreenType = StartScreen.valueOf(startScreenTypeStr);

				} catch (IllegalArgumentException iae){
					throw new ClientException("Invalid first start screen type: " + startScreenTypeStr);
				}

			} else if ((innerEvent == XmlPullParser.START_TAG) && xpp.getName().equals("clientUpdateUrl")) {
				// Becomes null when the element lacks a url attribute.
				clientUpdateUrl = xpp.getAttributeValue(null, "url");
			}

			// read the next entry from the client behaviour element
			innerEvent = xpp.nextTag();
		}
	}

	private void parseOnlineUpdate(final XmlPullParser xpp) throws IOException, XmlPullParserException {
		if(xpp == null){
			throw new NullPointerException("parser");
		}

		int innerEvent = xpp.nextTag();
		while(!(innerEvent == XmlPullParser.END_TAG && xpp.getName().equals("onlineUpdate"))){

			if ((innerEvent == XmlPullParser.START_TAG) && xpp.getName().equals("proxy")){
				// The last proxy element wins, and its uri may be null.
				proxyUri = xpp.getAttributeValue(null, "uri");
			}

			// read the next entry from the online update element
			innerEvent = xpp.nextTag();
		}
	}

	/**
	 * Replaces any earlier pages list with a new one. Each page's four attributes are stored as
	 * raw strings, any of which may be null.
	 */
	private void parsePages(final XmlPullParser xpp) throws IOException, XmlPullParserException {
		if(xpp == null){
			throw new NullPointerException("parser");
		}

		// initialize the page configuration object
		pages = new ArrayList();

		int innerEvent = xpp.nextTag();
		// Stops at the first tag that is not a page start, normally the closing pages tag.
		while ((innerEvent == XmlPullParser.START_TAG) && xpp.getName().equals("page")) {

			final String image = xpp.getAttributeValue(null, "imageId");
			final String imageContentDescription = xpp.getAttributeValue(null, "imageContentDescription");
			final String mainText = xpp.getAttributeValue(null, "mainTextId");
			final String detailText = xpp.getAttributeValue(null, "detailTextId");

			final PageConfig pageConfig = new PageConfig(image, imageContentDescription, mainText, detailText);

			pages.add(pageConfig);

			// close the <page> tag
			while (!(innerEvent == XmlPullParser.END_TAG && xpp.getName().equals("page"))){
				innerEvent = xpp.nextTag();
			}

			// read next tag in order to continue the while loop for parsing multiple page entries
			innerEvent = xpp.nextTag();
		}
	}

	@Override
	public String getAppName() {
		// Returns the address of the VERSION_CHECKER_SERVICE endpoint, or null when none was
		// configured.
		return (String) endPoints.get(ServiceType.VERSION_CHECKER_SERVICE);
	}

	@Override
	public String getAppVersion() {
		// Returns the token read from the authorizationVersionChecker element.
		return authorizationVersionCheckerToken;
	}

	@Override
	public String getUpdateUrl() {
		return clientUpdateUrl;
	}

	@Override
	public int getMinPatternLength() {
		return  minimumPatternLength;
	}

	@Override
	public LogLevel getEnvironment() {
		// Returns the level taken from the last logger entry.
		return loggingLevel;
	}

	@Override
	public String getServerAddress() {
		// Returns the address of the CLIENT_SERVICE endpoint, or null when absent.
		return (String) endPoints.get(ServiceType.CLIENT_SERVICE);
	}

	@Override
	public String getApiKey() {
		// Returns the appSetting value stored under USER_REGISTRATION.
		return (String) appSettings.get(UserFlow.USER_REGISTRATION);
	}

	@Override
	public String getClientId() {
		// Returns the appSetting value stored under PASSWORD_RESET.
		return (String) appSettings.get(UserFlow.PASSWORD_RESET);
	}

	@Override
	public String getDeviceId() {
		// Returns the appSetting value stored under SUPPORT_CENTER.
		return (String) appSettings.get(UserFlow.SUPPORT_CENTER);
	}

	@Override
	public boolean isDebug() {
		// Returns the serverCertificateValidationDisabled attribute of the server element.
		return serverCertificateValidationDisabled;
	}

	@Override
	public ConnectionType getTheme() {
		// Returns the active secure element connection type from the hardware section.
		return activeSecureElement;
	}

	@Override
	public String getGcmSenderId() {
		return gcmServerId;
	}

	@Override
	public int getSyncRevision() {
		// Returns the synchronization chunkSize.
		return synchronizationChunkSize;
	}

	@Override
	public boolean isOffline() {
		// Returns the analytics enabled flag.
		return analyticsEnabled;
	}

	@Override
	public List getCatalogEntries() {
        // Built once from the sorted wallet items, using only those with a catalog entry. Strings
        // are resolved through the context on this first call, and later calls return the same
        // list.
        if(walletItemDescriptors==null) {
            walletItemDescriptors = new ArrayList();
            for (TaskInfo info : (List<TaskInfo>) walletItems) {
                if (info.handler() != null) {
                    CatalogEntry catalogEntry = info.handler();
                    IntResourceId drawableId = null;
                    String title, description, contentDescription = null;

                    // Ids of zero or below count as absent, so a drawable id of 0 leaves
                    // drawableId null and later makes umEnabled false.
                    if (catalogEntry.getDrawableId() > 0) {
                        drawableId = new IntResourceId(catalogEntry.getDrawableId());
                    }
                    if (catalogEntry.getTitleId() > 0) {
                        title = context.getString(catalogEntry.getTitleId());
                    } else {
                        title = null;
                    }
                    if (catalogEntry.getDescriptionId() > 0) {
                        description = context.getString(catalogEntry.getDescriptionId());
                    } else {
                        description = null;
                    }
                    if (catalogEntry.getContentDescriptionId() > 0) {
                        contentDescription = context.getString(catalogEntry.getContentDescriptionId());
                    } else {
                        contentDescription = null;
                    }

                    boolean umEnabled = (drawableId != null ? true : false);

                    // The label of the TaskInfo fills both the first and last constructor
                    // arguments.
                    com.jaldalor.wallet.user.client.catalog.CatalogEntry umwiCatalogEntry = new com.jaldalor.wallet.user.client.catalog.CatalogEntry(info.label(), title, description, umEnabled, drawableId, contentDescription, info.label());
                    walletItemDescriptors.add(umwiCatalogEntry);
                }
            }
        }

        return walletItemDescriptors;
	}

	@Override
	public List getTemplates() {
        // A separate list holding the same TaskInfo objects in priority order, built once.
        if(walletItemList==null) {
            walletItemList = new ArrayList();
            for (TaskInfo item : (List<TaskInfo>) walletItems) {
                walletItemList.add(item);
            }
        }

        return walletItemList;
	}

    @Override
    public List getRegisteredClassNames() {
        // Holds each wallet item's label in priority order, built once.
        if(walletItemKeys==null) {
            walletItemKeys = new ArrayList();
            for (TaskInfo item : (List<TaskInfo>) walletItems) {
                walletItemKeys.add(item.label());
            }
        }
        return walletItemKeys;
    }

	@Override
	public List getNavigationItemClassNames() {
		// Returns the internal list directly, so changes by callers affect this configuration.
		return navigationItemClassNames;
	}

	@Override
	public int getMaxCards() {
		// Returns the pairingReminderThreshold of unpairedMode.
		return unpairedPairingReminderThreshold;
	}

	@Override
	public List getPrompts() {
		// Returns the lowercased exit site addresses.
		return exitSiteAddresses;
	}

	@Override
	public boolean isEnabled() {
		return welcomeWizardEnabled;
	}

	@Override
	public List getTutorialPages() {
		// Gives null whenever the wizard is disabled, whatever the pages field holds.
		return  welcomeWizardEnabled ? pages : null;
	}

	@Override
	public StartScreen getStartScreen() {
		return startScreenType;
	}

	@Override
	public DisplayMode getDefaultDisplayMode() {
		return itemsDisplayMode;
	}

	@Override
	public boolean isAnonymousSyncAllowed() {
		return anonymousSynchronizationEnabled;
	}

	@Override
	public boolean arePaymentsAllowed() {
		return cloudBasedMobilePaymentEnabled;
	}

	@Override
	public boolean isLoggedIn() {
		return drmProtectionEnabled;
	}

	/**
	 * Maps the ppse location case-insensitively, for example "Virtual" to VIRTUAL. A missing
	 * location defaults to PHYSICAL, and an unknown value such as "cloud" throws on every call
	 * rather than at parse time.
	 */
	@Override
	public Mode getPaymentMode() {

		Mode mode = null;

		Logger.debug(WalletApplication.TAG, "getPreferredPpseLocation: " + ppseLocation);

		if(ppseLocation == null){
            // default value
            mode = Mode.PHYSICAL;
        } else if(ppseLocation.equalsIgnoreCase("physical")){
            mode = Mode.PHYSICAL;
        } else if(ppseLocation.equalsIgnoreCase("virtual")){
            mode = Mode.VIRTUAL;
        } else {
            throw new ClientException("Unexpected ppse location: " + ppseLocation);
        }

		return mode;
	}

	@Override
	public boolean isCardEmulatorEnabled() {
		// Returns the payment element's virtualSupported flag, which is false when the attribute
		// is missing.
		return virtualPaymentSupported;
	}

	@Override
	public String getOnlineUpdateUrl() {
		// Returns the proxy uri from onlineUpdate, or null.
		return proxyUri;
	}
}
