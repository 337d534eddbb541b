package com.jaldalor.wallet.user.client.items.sm.applauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.jaldalor.wallet.user.client.WalletException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Class that is able to parse the XML intent messages of the app launcher
 * card tile into Intents.<br>
 * <p>
 * The XML is expected to have the structure
 * app (version 1) / clients / android / starters / starter / intent.
 */
public class AppLauncherXmlParser
{
	/**
	 * Expects the parser on an <intent> start tag and returns with it on </intent>. Each of
	 * action, componentName and uri may appear at most once; a repeat or any other tag throws
	 * WalletException.
	 */
	private static Intent parseIntent(final XmlPullParser parser) throws WalletException, IOException,
	         XmlPullParserException
	{
		if(parser == null)
			throw new NullPointerException("parser");
		
		String tmpTag = null;
		final Intent result = new Intent();

		// Iterate across all intent tags
		parser.nextTag();
		tmpTag = parser.getName();
		// The loop ends on the next tag named intent, normally the closing one; an opening
		// <intent> here also ends it, and the caller's END_TAG check then fails.
		while(!tmpTag.equals("intent"))
		{
			if(parser.getName().equals("action"))
			{
				// nextText leaves the parser on the element's end tag, so the nextTag below moves
				// to the following element.
				final String action = parser.nextText();
				if(result.getAction() != null)
					throw new WalletException("Action was already set: " + result.getAction());
				
				result.setAction(action);
			}
			else if(parser.getName().equals("componentName"))
			{
				final String componentName = parser.nextText();
				if(result.getComponent() != null)
					throw new WalletException("Component name was already set: " + result.getComponent().toString());
				
				// unflattenFromString returns null for a string without '/', which leaves the
				// component unset.
				result.setComponent(ComponentName.unflattenFromString(componentName));
			}
			else if(parser.getName().equals("uri"))
			{
				final String uri = parser.nextText();
				if(result.getData() != null)
					throw new WalletException("Uri was already set: " + result.getData().toString());
				
				result.setData(Uri.parse(uri));
			}
			else
				// There is an invalid, unsupported tag inside the intent tag
				throw new WalletException("Invalid tag within the intent tag: " + parser.getName());
			parser.nextTag();
			tmpTag = parser.getName();
		}

		// Once we parsed the intent, we accept an action (alone, with a uri,
		// or with componentName and uri) or a componentName alone.
		if(result.getAction() != null)
		{
			if(result.getComponent() != null)
			{
				// [action, componentName, uri]
				if(result.getData() != null)
					return result;
				// We received an invalid parameter combination
				throw new WalletException("Invalid intent combination: [action, componentName]");
			}
			else
				// Just an action with some other, so we take that
				return result;
		}
		else if(result.getComponent() != null)
		{
			// Just the component name, so we take that.
			// [componentName, uri] is not a supported combination.
			if(result.getData() == null)
				return result;
			// We received an invalid parameter combination
			throw new WalletException("Invalid intent combination: [componentName, uri]");
		}
		else if(result.getData() != null)
			// We received an invalid parameter combination
			throw new WalletException("Invalid intent combination: [uri]");
		throw new WalletException("Invalid intent combination: Nothing was set");
	}

	/**
	 * Parses a string containing an intent XML, with the structure
	 * described above.
	 * 
	 * @param xmlIntent	The XML to parse
	 * @return the parsed intents
	 * @throws WalletException	There was some parsing issue, or the format did not match
	 */
	public static Intent[] parseIntents(final String xmlIntent) throws WalletException
	{
		if(xmlIntent == null)
			throw new NullPointerException("xmlIntent");
		
		XmlPullParser parser;
		// Example: <app
		// version="1"><clients><android><starters><starter><intent><action>X</action></intent></starter></starters></android></clients></app>
		// yields one intent with action X.
		final ArrayList<Intent> resultIntents = new ArrayList<Intent>();
		try
		{
			parser = XmlPullParserFactory.newInstance().newPullParser();
			final ByteArrayInputStream input = new ByteArrayInputStream(xmlIntent.getBytes("UTF-8"));
			// With namespace processing off, every element reports the empty namespace that the
			// require calls below pass.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// A null encoding leaves detection to the parser; the bytes above are always UTF-8.
			parser.setInput(input, null);
			
			// Read <app> element
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, "", "app");
			// A missing attribute gives parseInt(null), a NumberFormatException, reported as
			// "Version cannot be read".
			final int version = Integer.parseInt(parser.getAttributeValue(null, "version"));
			//Check if correct version
			if(version != 1)
				throw new WalletException("Applauncher XML version doesn't match. Supported version: 1 Received version: " + version);
			
			// Read <clients> element
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, "", "clients");
			
			// Read <android> element
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, "", "android");
			
			// Read <starters> element
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, "", "starters");
			
			// Read <starter> element
			parser.nextTag();
			// At least one starter is required; an empty <starters/> fails here.
			parser.require(XmlPullParser.START_TAG, "", "starter");
			
			// Iterate through all starters <starter>. Each one holds one intent.
			String tmpTag = parser.getName();
			// The loop stops at the first tag not named starter, which must then be </starters>.
			while(tmpTag.equals("starter"))
			{
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, "", "intent");
				// WalletException from parseIntent passes through unwrapped and stops the whole
				// parse, so no partial array is ever returned.
				resultIntents.add(parseIntent(parser));
				
				parser.require(XmlPullParser.END_TAG, "", "intent");
				
				// Read the ending of the </starter> tag and get next <starter> tag, if any. If not,
				// there is something wrong with the XML
				parser.nextTag();
				parser.require(XmlPullParser.END_TAG, "", "starter");
				// Moves to the next <starter> or to </starters>.
				parser.nextTag();
				
				// Get the tag that we expect, <starter>. If found, we continue iterating the while loop.
				// if we have ended, then the document ends.
				tmpTag = parser.getName();
			}
			
			// Finish parsing more tags and therefore finishing the document
			parser.require(XmlPullParser.END_TAG, "", "starters");
			parser.nextTag();
			parser.require(XmlPullParser.END_TAG, "", "android");
			parser.nextTag();
			parser.require(XmlPullParser.END_TAG, "", "clients");
			parser.nextTag();
			// Nothing after </app> is read, so trailing content is not checked.
			parser.require(XmlPullParser.END_TAG, "", "app");
		}
		catch(final XmlPullParserException e)
		{
			// All three kinds of failure become WalletException with the cause attached.
			throw new WalletException("Invalid app launcher xml format.", e);
		}
		catch(final IOException e)
		{
			throw new WalletException("XML cannot be read.", e);
		}
		catch(final NumberFormatException e)
		{
			throw new WalletException("Version cannot be read.", e);
		}
		
		// Return an array of intents
		return resultIntents.toArray(new Intent[resultIntents.size()]);
	}
}
