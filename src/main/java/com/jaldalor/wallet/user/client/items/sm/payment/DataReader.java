/*
 * Reads issuer input for payment cards in two forms. XML issuer data and action button XML become
 * PaymentOption and LabeledIntent objects, whose Intents call, view, mail, start a component or
 * carry a described intent. A versioned binary response holds several values, and one of them is
 * picked by a selection flag or by a key. The XML helpers share one XmlPullParser: each starts at
 * a start tag and reads events up to a closing tag, so the caller's loop goes on from there. The
 * binary readers decode big-endian lengths through readUnsigned and throw WalletException on a
 * wrong version or a short buffer.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class DataReader
{
	/**
	 * Parses the issuer data XML into a list of options, one per issuerDataElement.
	 */
	public static List parseIssuerData(String issuerDataXml) throws WalletException
	{
		if (issuerDataXml == null)
		{
			throw new NullPointerException("issuerDataXml");
		}

		// getBytes uses the platform default charset; setInput with a null encoding leaves the
		// parser to detect the encoding itself.
		InputStream in = new ByteArrayInputStream(issuerDataXml.getBytes());
		List ret = new ArrayList();

		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();

			parser.setInput(in, null);

			// The event codes are the XmlPullParser constants: 1 END_DOCUMENT, 2 START_TAG, 3
			// END_TAG, 4 TEXT. Each parseIssuerDataElement call has already read up to that
			// element's end tag, so next() goes on with the following sibling until the closing
			// issuerData tag.
			int eventType = parser.getEventType();
			do
			{
				if (eventType == 2 && parser.getName().equals("issuerDataElement"))
				{
					ret.add(parseIssuerDataElement(parser));
				}

				eventType = parser.next();

			} while (!(eventType == 3 && parser.getName().equals("issuerData")));
		}
		catch (XmlPullParserException ex)
		{
			throw new WalletException("Failed to parse issuer data XML", ex);
		}
		catch (IOException ex)
		{
			throw new WalletException("Failed get next issuer data XML tag", ex);
		}

		return ret;
	}

	/**
	 * Parses the main and payment completed actions of the action button XML.
	 */
	public static List parseActionButtons(String actionButtonXml) throws WalletException
	{
		if (actionButtonXml == null)
		{
			throw new NullPointerException("actionButtonXml");
		}

		InputStream in = new ByteArrayInputStream(actionButtonXml.getBytes());
		List ret = new ArrayList();

		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();

			parser.setInput(in, null);

			int eventType = parser.getEventType();
			do
			{
				// Inside a mainActions or paymentCompletedActions block, each child with the
				// singular tag name becomes one LabeledIntent. Both blocks add to the same list,
				// in document order.
				if (eventType == 2 && (parser.getName().equals("mainActions") || parser.getName().equals("paymentCompletedActions")))
				{
					String mainAction = parser.getName().equals("mainActions") ? "mainActions" : "paymentCompletedActions";
					String subAction = parser.getName().equals("mainActions") ? "mainAction" : "paymentCompletedAction";

					do
					{
						if (eventType == 2 && parser.getName().equals(subAction))
						{
							ret.add(parseAction(parser, subAction));
						}

						eventType = parser.next();

					} while (!(eventType == 3 && parser.getName().equals(mainAction)));
				}

				// The inner loop stops on the block's end tag, and this next() steps past it. The
				// outer loop only ends at END_DOCUMENT.
				eventType = parser.next();

			} while (eventType != 1);
		}
		catch (XmlPullParserException ex)
		{
			throw new WalletException("Failed to parse action XML", ex);
		}
		catch (IOException ex)
		{
			throw new WalletException("Failed get next action XML tag", ex);
		}

		return ret;
	}

	private static PaymentOption parseIssuerDataElement(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		if (parser == null)
		{
			throw new NullPointerException("parser");
		}

		// Attributes can be read only while the parser is on the start tag, so both are taken
		// before parseActionIntent moves the parser on.
		String header = parser.getAttributeValue(null, "header");
		String text = parser.getAttributeValue(null, "text");
		Intent intent = parseActionIntent(parser, "issuerDataElement");

		return new PaymentOption(intent, header, text);
	}

	/**
	 * Creates an option whose intent calls or views the given value, depending on the action.
	 */
	public static PaymentOption createOption(String header, String description, String action)
	{
		if (description == null)
		{
			throw new NullPointerException("value");
		}

		if (action == null)
		{
			return new PaymentOption(null, header, description);
		}

		Intent intent = null;
		if (Intent.ACTION_CALL.equals(action))
		{
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + description));
		}
		else if (Intent.ACTION_VIEW.equals(action))
		{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(description));
		}

		return new PaymentOption(intent, header, description);
	}

	private static LabeledIntent parseAction(XmlPullParser parser, String actionTag) throws IOException, XmlPullParserException
	{
		if (parser == null)
		{
			throw new NullPointerException("parser");
		}
		if (actionTag == null)
		{
			throw new NullPointerException("actionName");
		}

		String text = parser.getAttributeValue(null, "text");
		Intent intent = parseActionIntent(parser, actionTag);

		return new LabeledIntent(text, intent);
	}

	private static Intent parseActionIntent(XmlPullParser parser, String actionTag) throws IOException, XmlPullParserException
	{
		if (parser == null)
		{
			throw new NullPointerException("parser");
		}

		// Reads from the tag after the element's start tag up to its end tag. Within each action
		// element, the first child tag picks the kind of intent: clients, app (a component name),
		// call, web or mail. A later action element replaces the result of an earlier one, and the
		// result is null when none of them matches.
		Intent ret = null;
		int eventType = parser.next();

		while (!(eventType == 3 && parser.getName().equals(actionTag)))
		{
			if (eventType == 2 && parser.getName().equals("action"))
			{
				// Because next() does not skip whitespace, the kind tag is recognised only when it
				// follows the action start tag directly.
				int typeEventType = parser.next();

				if (typeEventType == 2 && parser.getName().equals("clients"))
				{
					ret = parseIntent(parser);
				}
				else if (typeEventType == 2 && parser.getName().equals("app"))
				{
					typeEventType = parser.next();

					if (typeEventType == 4)
					{
						ret = new Intent();
						ret.setComponent(ComponentName.unflattenFromString(parser.getText()));
					}
				}
				else if (typeEventType == 2 && parser.getName().equals("call"))
				{
					typeEventType = parser.next();

					if (typeEventType == 4)
					{
						String phoneNumber = parser.getText();
						ret = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
					}
				}
				else if (typeEventType == 2 && parser.getName().equals("web"))
				{
					typeEventType = parser.next();

					if (typeEventType == 4)
					{
						String url = parser.getText();
						ret = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					}
				}
				else if (typeEventType == 2 && parser.getName().equals("mail"))
				{
					typeEventType = parser.next();

					if (typeEventType == 4)
					{
						String address = parser.getText();
						ret = new Intent(Intent.ACTION_SEND);
						ret.setType("plain/text");
						ret.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
					}
				}
			}

			// nextTag skips whitespace but throws XmlPullParserException on other text, and the
			// public callers turn that into WalletException.
			eventType = parser.nextTag();
		}

		return ret;
	}

	private static Intent parseIntent(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		if (parser == null)
		{
			throw new NullPointerException("parser");
		}

		// eventType starts at -1, so the first pass only advances past the clients start tag.
		// Inside an android element, the text of the action, uri and componentName tags fills the
		// intent up to the closing intent tag. The method returns at the closing clients tag.
		Intent intent = new Intent();
		String tagName;
		int eventType = -1;

		do
		{
			if (eventType == 2)
			{
				tagName = parser.getName();
				if (tagName.equals("android"))
				{
					do
					{
						if (eventType == 2)
						{
							tagName = parser.getName();
							if (tagName.equals("action"))
							{
								eventType = parser.next();

								if (eventType == XmlPullParser.TEXT)
								{
									intent.setAction(parser.getText());
								}
							}
							else if (eventType == 2 && parser.getName().equals("uri"))
							{
								eventType = parser.next();

								if (eventType == XmlPullParser.TEXT)
								{
									intent.setData(Uri.parse(parser.getText()));
								}
							}
							else if (eventType == 2 && parser.getName().equals("componentName"))
							{
								eventType = parser.next();

								if (eventType == XmlPullParser.TEXT)
								{
									intent.setComponent(ComponentName.unflattenFromString(parser.getText()));
								}
							}
						}

						eventType = parser.next();

					} while (!(eventType == 3 && parser.getName().equals("intent")));
				}
			}

			eventType = parser.next();

		} while (!(eventType == 3 && parser.getName().equals("clients")));

		return intent;
	}

	/**
	 * Returns the value of the first entry whose type matches the selection, or null if there is none.
	 */
	public static byte[] findActionValue(byte[] responseData, boolean nonSelected) throws WalletException
	{
		// Layout: a version byte equal to 1, then records made of a type byte, a four-byte
		// big-endian length and the value bytes. Type 0 is chosen when nonSelected is true and
		// type 1 when it is false; other types are skipped. Example: 01 00 00000002 AABB 01
		// 00000001 CC with nonSelected false skips AABB and returns CC.
		if ((responseData == null) || responseData.length < 1)
		{
			return null;
		}

		byte version = responseData[0];

		if (version != 1)
		{
			throw new WalletException("Invalid protocol version: " + version);
		}

		if (responseData.length <= 1)
		{
			return null;
		}

		ByteArrayInputStream stream = new ByteArrayInputStream(responseData, 1, responseData.length - 1);
		while (stream.available() != 0)
		{
			int type = stream.read();

			int valueLength = readInt(stream);
			// readInt casts four unsigned bytes to int, so a length with its top bit set turns
			// negative; for example, 80000000 becomes -2147483648.
			if (valueLength < 0)
			{
				throw new WalletException("Data value length is larger than the maximum value of int.");
			}

			if ((type == 0 && nonSelected) || (type == 1 && !nonSelected))
			{
				return readBytes(stream, valueLength);
			}
			else
			{
				skipBytes(stream, valueLength);
			}
		}

		return null;
	}

	private static int readInt(InputStream stream) throws WalletException
	{
		return (int) readUnsigned(stream, 4);
	}

	/**
	 * Returns a value from 0 to 255 held in a short; the end of the stream throws instead of
	 * returning -1.
	 */
	private static short readUnsignedByte(InputStream stream) throws WalletException
	{
		try
		{
			int byteData = stream.read();

			if (byteData == -1)
			{
				throw new WalletException("The end of the byte stream reached unexpectedly");
			}

			return (short) byteData;
		}
		catch (IOException ex)
		{
			throw new WalletException("Failed to read stream data", ex);
		}
	}

	private static void skipBytes(ByteArrayInputStream stream, int length) throws WalletException
	{
		// A ByteArrayInputStream skips fewer bytes when the buffer ends first, so a shortfall
		// means the record claims more bytes than remain.
		long skippedLength = stream.skip(length);

		if (skippedLength != length)
		{
			throw new WalletException("Invalid length.");
		}
	}

	private static byte[] readBytes(ByteArrayInputStream stream, int length) throws WalletException
	{
		byte[] buf = new byte[length];
		// The buffer running out makes read return fewer bytes, or -1 when none are left. A length
		// of 0 yields an empty array.
		int readCount = stream.read(buf, 0, length);

		if (readCount < length)
		{
			throw new WalletException("The end of the byte stream reached unexpectedly.");
		}

		return buf;
	}

	/**
	 * Returns the value stored under the given key, or null if the key is absent.
	 */
	public static byte[] findIssuerDataValue(byte[] responseData, String key) throws WalletException
	{
		// Layout: a version byte equal to 1 and a two-byte big-endian record count. Each record
		// then has a one-byte key length, the UTF-8 key, a four-byte value length and the value.
		// Keys are compared ignoring case, and the first match wins. Null data or fewer than three
		// bytes gives null.
		if ((responseData != null))
		{
			if (key == null)
			{
				throw new NullPointerException("key");
			}

			if (responseData.length < 3)
			{
				return null;
			}

			{
				// The whole response is logged as hex at debug level.
				Logger.debug(DataReader.class.getSimpleName(), Logger.callerMethodName() + ": " + DataReader.toHexString(responseData));

				byte version = responseData[0];
				if (version != 1)
				{
					throw new WalletException("Invalid protocol version");
				}

				// The count is read straight from array offsets 1 and 2, so the stream starts at
				// offset 3.
				int count = readUnsignedShort(responseData, 1);
				ByteArrayInputStream stream = new ByteArrayInputStream(responseData, 3, responseData.length - 3);

				for (int i = 0; i < count; i++)
				{
					String keyName = readString(stream, (int) readUnsignedByte(stream));
					int valueLength = readInt(stream);
					if (valueLength < 0)
					{
						throw new WalletException("Data value length is larger than the maximum value of int.");
					}

					if (keyName.equalsIgnoreCase(key))
					{
						return readBytes(stream, valueLength);
					}

					skipBytes(stream, valueLength);
				}
			}
		}

		return null;
	}

	/**
	 * Loops until byteCount bytes are read or the stream ends, then shifts them in big-endian.
	 * Example: 00 00 01 02 gives 258. A long holds four unsigned bytes without turning negative.
	 */
	private static long readUnsigned(InputStream stream, int byteCount) throws WalletException
	{
		byte[] buf = new byte[byteCount];
		int offset = 0;
		int readCount;

		try
		{
			do
			{
				int totalRead = byteCount - offset;
				readCount = stream.read(buf, offset, totalRead);
				offset += readCount;

			} while (offset < byteCount && readCount != -1);
		}
		catch (IOException ex)
		{
			throw new WalletException("Failed to read stream data", ex);
		}
		if (readCount == -1)
		{
			throw new WalletException("The end of the byte stream reached unexpectedly");
		}

		long length = 0;
		for (int i = 0; i < byteCount; i++)
		{
			int num32 = buf[i] & 0xFF;
			length = (length << 8) | num32;
		}

		return length;
	}

	private static int readUnsignedShort(byte[] data, int offset)
	{
		if (data == null)
		{
			throw new NullPointerException("data");
		}

		int high = data[offset] & 0xFF;
		int low = data[(offset + 1)] & 0xFF;
		// Example: high 0x01 and low 0x2C give 300; the range is 0 to 65535.
		int num2 = (high << 8) | low;

		return num2 & 0xFFFF;
	}

	private static String readString(InputStream stream, int length) throws WalletException
	{
		if (length < 0)
		{
			throw new IllegalArgumentException("length must not be negative.");
		}

		byte[] buf = new byte[length];

		int offset = 0;
		int readCount;

		try
		{
			do
			{
				readCount = stream.read(buf, offset, length - offset);
				offset += readCount;

			} while (offset < length && readCount != -1);
		}
		catch (IOException ex)
		{
			throw new WalletException("Failed to read stream data", ex);
		}
		if (readCount == -1)
		{
			throw new WalletException("The end of the byte stream reached unexpectedly");
		}

		try
		{
			// "UTF8" is an accepted alias of the UTF-8 charset, so the exception is not expected
			// here.
			return new String(buf, "UTF8");
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new WalletException("Cannot create a string with the given encoding");
		}
	}

	/**
	 * Writes two lowercase hex digits per byte, padded with a zero: 10 gives "0a" and -1 gives
	 * "ff". A null array gives null, and an empty one gives an empty string.
	 */
	public static String toHexString(byte[] value)
	{
		if (value == null)
		{
			return null;
		}

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < value.length; i++)
		{
			String strHex = Integer.toHexString(value[i] & 0xFF);
			if (strHex.length() < 2)
			{
				sb.append('0');
			}

			sb.append(strHex);
		}

		return sb.toString();
	}
}
