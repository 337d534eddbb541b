/*
 * Decodes Java-serialized item data that carries no format version and converts it into a
 * LocalizedValue. decode reads one object through a class-restricted stream and accepts only a
 * HashMap of ItemValue. convertFromLegacy maps each typed value to its value-package equivalent.
 * Type and TypeVersion become the result's type and version. Image, BackSideImage and
 * CheckListData flags become ResultEntry objects. WalletItemDatabase installs it as the legacy
 * deserializer of its repository.
 */
package com.jaldalor.wallet.user.client.items.store;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.daos.BinaryDecoder;
import com.jaldalor.wallet.user.client.daos.LocalizedValue;
import com.jaldalor.wallet.user.client.values.BytesValue;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.values.NamedAttributesValue;
import com.jaldalor.wallet.user.client.values.ObjectValue;
import com.jaldalor.wallet.user.client.values.ResultEntry;
import com.jaldalor.wallet.user.client.items.LocalizedText;
import com.jaldalor.wallet.user.client.items.values.BooleanValue;
import com.jaldalor.wallet.user.client.items.values.DateValue;
import com.jaldalor.wallet.user.client.items.values.IntValue;
import com.jaldalor.wallet.user.client.items.values.ItemValue;
import com.jaldalor.wallet.user.client.items.values.LocalizedTextValue;
import com.jaldalor.wallet.user.client.items.values.MapValue;
import com.jaldalor.wallet.user.client.items.values.SmValue;
import com.jaldalor.wallet.user.client.items.values.StringValue;
import com.jaldalor.wallet.user.client.items.sm.AidAvailability;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

class LegacyWalletItemProvider implements BinaryDecoder {

	final WalletItemDatabase owner;

	LegacyWalletItemProvider(WalletItemDatabase owner) {
		this.owner = owner;
	}

	@Deprecated
	private LocalizedValue convertFromLegacy(Map<String, ItemValue> legacy) {
		LocalizedValue value;
		if (legacy == null) {
			value = null;
		}
		else {
			Logger.info("LEGACY_TEST", "convertFromLegacy");
			Map valueMap = new HashMap();
			String type = null;
			Integer version = null;
			Set<String> imageFieldNames = new HashSet<String>();
			for (Entry<String, ItemValue> entry : legacy.entrySet()) {
				ItemValue legacyValue = entry.getValue();
				if (legacyValue instanceof BooleanValue) {
					Logger.info("LEGACY_TEST", "WalletItemBooleanField");
					// These three flags need the second pass, so they are left out of valueMap
					// here.
					if (entry.getKey().equals("Image")) {
						imageFieldNames.add("Image");
					}
					else if (entry.getKey().equals("BackSideImage")) {
						imageFieldNames.add("BackSideImage");
					}
					else if (entry.getKey().equals("CheckListData")) {
						imageFieldNames.add("CheckListData");
					}
					else {
						boolean aBoolean = ((BooleanValue) legacyValue).getValue();
						valueMap.put(entry.getKey(), new com.jaldalor.wallet.user.client.values.BooleanValue(aBoolean));
					}
				}
				else if (legacyValue instanceof SmValue) {
					Logger.info("LEGACY_TEST", "WalletItemClientAvailabilityField check");
					// Only the AID_AVAILABILITY type produces bytes; a null availability or any
					// other type stores a BytesValue holding null.
					AidAvailability aidAvailability = ((SmValue) legacyValue).getValue();
					byte[] bytes;
					if (aidAvailability == null) {
						bytes = null;
					}
					else {
						switch (aidAvailability.getType()) {
							case AID_AVAILABILITY:
								Logger.info("LEGACY_TEST", "Aid Availability check");
								byte[] aid = aidAvailability.getAidToBeAvailable();
								int length = aid.length;
								// Layout is two leading bytes, a 4-byte big-endian length, one AID
								// length byte, then the AID. For a 5-byte AID the array has 12
								// bytes. Bytes 2..5 are 00 00 00 06, since the length counts the
								// AID length byte plus the AID. Byte 6 is 5, and bytes 7..11 hold
								// the AID.
								bytes = new byte[length + 1 + 6];
								bytes[0] = 1;
								bytes[1] = 4;
								byte[] lengthBytes = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(length + 1).array();
								int index = 2;
								System.arraycopy(lengthBytes, 0, bytes, index, lengthBytes.length);
								index += lengthBytes.length;
								bytes[index++] = (byte) aid.length;
								System.arraycopy(aid, 0, bytes, index, aid.length);
								break;
							default:
								bytes = null;
								break;
						}
					}
					valueMap.put(entry.getKey(), new BytesValue(bytes));
				}
				else if (legacyValue instanceof DateValue) {
					Logger.info("LEGACY_TEST", "WalletItemDateField");
					// Dates are stored as epoch milliseconds in a LongValue.
					long time = ((DateValue) legacyValue).getValue().getTime();
					valueMap.put(entry.getKey(), new com.jaldalor.wallet.user.client.values.LongValue(time));
				}
				else if (legacyValue instanceof IntValue) {
					Logger.info("LEGACY_TEST", "WalletItemIntegerField");
					// TypeVersion becomes the version of the returned LocalizedValue and is not
					// stored as a field; if it is absent, the version stays null.
					if (entry.getKey().equals("TypeVersion")) {
						version = ((IntValue) legacyValue).getValue();
					}
					else {
						long aLong = ((IntValue) legacyValue).getValue();
						valueMap.put(entry.getKey(), new com.jaldalor.wallet.user.client.values.LongValue(aLong));
					}
				}
				else if (legacyValue instanceof LocalizedTextValue) {
					Logger.info("LEGACY_TEST", "WalletItemLocalizedStringField");
					LocalizedText localized = ((LocalizedTextValue) legacyValue).getValue();
					NamedAttributes attributes = new NamedAttributes();
					attributes.setName(localized.getDefaultValue());
					attributes.setAttributes(localized.getLocalizedValues());
					valueMap.put(entry.getKey(), new NamedAttributesValue(attributes));
				}
				else if (legacyValue instanceof MapValue) {
					// Map values are not stored under their own key; the only map read is
					// LocalizedValues, and only while converting Image in the second pass.
					Logger.info("LEGACY_TEST", "WalletItemMapField");
				}
				else {
					// Every value type not handled above, other than StringValue, makes the whole
					// conversion fail with ClientException.
					if (!(legacyValue instanceof StringValue)) {
						throw new ClientException("Invalid legacy data");
					}
					Logger.info("LEGACY_TEST", "WalletItemStringField");
					// The Note field is stored under the key Text, so no Note key appears in the
					// result.
					if (entry.getKey().equals("Note")) {
						Logger.info("LEGACY_TEST", "Convert note to text");
						String aString = ((StringValue) legacyValue).getValue();
						valueMap.put("Text", new com.jaldalor.wallet.user.client.values.StringValue(aString));
					}
					else if (entry.getKey().equals("Type")) {
						// Type becomes the result's type instead of a field; it stays null if
						// absent.
						type = ((StringValue) legacyValue).getValue();
					}
					else {
						String aString = ((StringValue) legacyValue).getValue();
						valueMap.put(entry.getKey(), new com.jaldalor.wallet.user.client.values.StringValue(aString));
					}
				}
			}
			for (String imageFieldName : imageFieldNames) {
				boolean aBoolean = ((BooleanValue) legacy.get(imageFieldName)).getValue();
				// A true flag becomes Integer.MAX_VALUE and a false flag becomes 0.
				int val = aBoolean ? Integer.MAX_VALUE : 0;
				com.jaldalor.wallet.user.client.values.IntValue intValue = new com.jaldalor.wallet.user.client.values.IntValue(val);
				Map attributes;
				if (imageFieldName.equals("Image")) {
					Logger.info("LEGACY_TEST", "Convert Image");
					if (legacy.containsKey("LocalizedValues")) {
						Logger.info("LEGACY_TEST", "Convert Image localized values");
						MapValue localizedValues = (MapValue) legacy.get("LocalizedValues");
						attributes = new HashMap();
						// Each locale flag is converted the same way: a true entry for a locale
						// key becomes IntValue(Integer.MAX_VALUE) in the attributes.
						for (Entry<String, Boolean> entry : ((Map<String, Boolean>) localizedValues.getValue()).entrySet()) {
							boolean localizedValue = entry.getValue();
							int localizedVal = localizedValue ? Integer.MAX_VALUE : 0;
							com.jaldalor.wallet.user.client.values.IntValue localizedIntValue = new com.jaldalor.wallet.user.client.values.IntValue(localizedVal);
							attributes.put(entry.getKey(), localizedIntValue);
						}
					}
					else {
						attributes = new HashMap();
					}
				}
				else {
					attributes = new HashMap();
				}
				// BackSideImage and CheckListData, and an Image with no LocalizedValues, get an
				// empty attribute map.
				ResultEntry entry = new ResultEntry(intValue, attributes);
				valueMap.put(imageFieldName, new ObjectValue(entry));
			}
			value = new LocalizedValue(type, version, valueMap);
		}
		return value;
	}

	@Override
	public LocalizedValue decode(byte[] bytes, Integer version) throws IOException {
		// Only unversioned data is accepted; any version number is rejected, leaving versioned
		// formats to other decoders.
		if (version != null) {
			throw new IOException("WalletItemLegacyProvider does not provide data format version: " + version);
		}

		LocalizedValue value;
		ObjectInputStream objectInput = null;
		try {
			// Only the legacy item classes and the java.lang and java.util types that they hold are
			// read; any other class in the stream is refused before an instance of it is made.
			objectInput = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass description) throws IOException, ClassNotFoundException {
					String name = description.getName();
					// The package is the name up to its last dot. java.util.HashMap gives
					// java.util and passes, while java.util.concurrent.ConcurrentHashMap gives
					// java.util.concurrent and is refused. Names without a dot, such as [B, give
					// an empty package.
					String packageName = name.substring(0, Math.max(0, name.lastIndexOf('.')));
					if (!name.equals("[B") && !packageName.equals("java.lang") && !packageName.equals("java.util")
							&& !name.startsWith("com.jaldalor.wallet.user.client.items.")) {
						throw new InvalidClassException(name, "Not a legacy wallet item class");
					}
					return super.resolveClass(description);
				}
			};
			Object object = objectInput.readObject();
			// Anything other than a HashMap, including another Map type, is rejected with
			// IOException.
			if (object instanceof HashMap) {
				@SuppressWarnings("unchecked")
				HashMap<String, ItemValue> legacyValue = (HashMap<String, ItemValue>) object;
				value = convertFromLegacy(legacyValue);
			}
			else {
				throw new IOException("Invalid type received. Must be of type Map<String, WalletItemField>");
			}
		} catch (ClassNotFoundException classNotFoundException) {
			// ClassNotFoundException is rewrapped so callers handle a single IOException type.
			throw new IOException("Cannot convert byte array to serialized object: ", classNotFoundException);
		} finally {
			if (objectInput != null) {
				try {
					objectInput.close();
				} catch (IOException ioException) {
					// A close failure is only logged, so it never replaces the decoded value or an
					// exception already being thrown.
					Logger.errorWithCause(WalletItemDatabase.TAG2, "Failed to close legacy output stream", ioException);
				}
			}
		}

		return value;
	}
}
