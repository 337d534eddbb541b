package com.jaldalor.wallet.user.client.daos;

import com.jaldalor.wallet.user.client.values.BooleanBoxValue;
import com.jaldalor.wallet.user.client.values.BooleanValue;
import com.jaldalor.wallet.user.client.values.BytesValue;
import com.jaldalor.wallet.user.client.values.IntValue;
import com.jaldalor.wallet.user.client.values.LongBoxValue;
import com.jaldalor.wallet.user.client.values.LongValue;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.values.NamedAttributesValue;
import com.jaldalor.wallet.user.client.values.ObjectValue;
import com.jaldalor.wallet.user.client.values.StringValue;
import com.jaldalor.wallet.user.client.values.Value;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Abstract class offering convenience methods that read and validate typed field values.
 */
public abstract class ClientItemFieldReader {
  /**
   * Convert Field to LocalizedString value
   *
   * @param field to read LocalizedString value from
   * @throws FieldValueException if Field does not contain a LocalizedString
   */
  protected static NamedAttributes asLocalizedString(Value field) throws FieldValueException {
    // Null is checked before the type test, so a missing field and a field of the wrong type give
    // different messages.
    if (field == null) {
      throw new FieldValueException("No field set");
    }

    if (!(field instanceof NamedAttributesValue)) {
      throw new FieldValueException("Value must be of type LocalizedString");
    }

    return ((NamedAttributesValue) field).getValue();
  }

  /**
   * Convert Long to Integer value
   *
   * @param longVal to convert, may be null
   * @throws FieldValueException if the value is greater than the largest Integer
   */
  protected static Integer toInteger(Long longVal) throws FieldValueException {
    // A null input gives null back. For example, 2147483647L converts, while 2147483648L is above
    // Integer.MAX_VALUE and throws.
    Integer value = null;
    if (longVal != null) {
      if (longVal > Integer.MAX_VALUE) {
        throw new FieldValueException("Long exceeds integer size");
      } else {
        value = longVal.intValue();
      }
    }
    return value;
  }

  /**
   * Convert Field to boolean value
   *
   * @param field to read boolean value from
   * @throws FieldValueException if Field does not contain a Boolean
   */
  protected static boolean asBoolean(Value field) throws FieldValueException {
    if (field == null) {
      throw new FieldValueException("No field set");
    }

    // Only BooleanValue is accepted; a BooleanBoxValue field is rejected here and must be read
    // with asBooleanObject.
    if (!(field instanceof BooleanValue)) {
      throw new FieldValueException("Value must be of type boolean");
    }

    return ((BooleanValue) field).getValue();
  }

  /**
   * Convert Field to Boolean value
   *
   * @param field to read Boolean value from
   * @throws FieldValueException if Field does not contain a Boolean
   */
  protected static Boolean asBooleanObject(Value field) throws FieldValueException {
    if (field == null) {
      throw new FieldValueException("No field set");
    }

    // This is the boxed counterpart of asBoolean; a BooleanValue field is rejected here.
    if (!(field instanceof BooleanBoxValue)) {
      throw new FieldValueException("Value must be of type Boolean");
    }

    return ((BooleanBoxValue) field).getValue();
  }

  /**
   * Return whether field has binary data linked to the default value
   *
   * @param field is datatype ClientItemLocalizedNullableBinaryField
   * @throws FieldValueException if binary data is absent or no default value is set
   */
  protected static Boolean hasDefaultBinaryData(Value field) throws FieldValueException {
    // A missing field, a missing binary value and a missing name all throw instead of returning
    // false.
    if (field == null) {
      throw new FieldValueException("No field set");
    }
    if (!(field instanceof ObjectValue)) {
      throw new FieldValueException("ClientItemLocalizedNullableBinaryField expected");
    }

    ObjectValue binary = (ObjectValue) field;
    if (binary.getValue() == null) {
      throw new FieldValueException("No binary data set");
    }
    if (binary.getValue().getName() == null) {
      throw new FieldValueException("No default value of binary data set");
    }
    // True only for a non-null count above zero. For example, a count of 0 or a null count gives
    // false, and 3 gives true.
    return ((binary.getValue().getName().getValue() != null) && (binary.getValue().getName().getValue() > 0));
  }

  /**
   * Returns a map with as key the upper-cased binary key and a boolean as value, which says if it has binary data.
   *
   * @param field of type WalletItemLocalizedNullableBinaryField
   * @return a map with as key the binary key and a boolean as value
   * @throws FieldValueException if the field is absent, of another type or has no binary data
   */
  protected static Map asBinaryFlagMap(Value field) throws FieldValueException {
    if (field == null) {
      throw new FieldValueException("No field set");
    }
    if (!(field instanceof ObjectValue)) {
      throw new FieldValueException("WalletItemLocalizedNullableBinaryField expected");
    }

    ObjectValue binary = (ObjectValue) field;
    Map<String, Boolean> flags = new HashMap<String, Boolean>();
    // Missing binary data throws, but null attributes further down give an empty map instead.
    if (binary.getValue() == null) {
      throw new FieldValueException("No binary data set");
    }

    if (binary.getValue().getAttributes() != null) {
      Map<String, IntValue> localizedBinaryFlags = binary.getValue().getAttributes();
      // Keys are upper-cased with Locale.ROOT, so the result does not depend on the device locale.
      // Keys that differ only in case fall into one entry, and the one iterated last wins.
      for (String key : localizedBinaryFlags.keySet()) {
        // Each flag is true only for a non-null value above zero, like hasDefaultBinaryData.
        flags.put(key.toUpperCase(Locale.ROOT), (localizedBinaryFlags.get(key).getValue() != null && localizedBinaryFlags.get(key).getValue() > 0));
      }
      return flags;
    }
    return flags;
  }

  /**
   * Convert Field to long value
   *
   * @param field to read long value from
   * @throws FieldValueException if Field does not contain a long
   */
  protected static long asLong(Value field) throws FieldValueException {
    if (field == null) {
      throw new FieldValueException("No field set");
    }

    // Only the primitive LongValue is accepted; a LongBoxValue field must be read with
    // asLongObject.
    if (!(field instanceof LongValue)) {
      throw new FieldValueException("Value must be of type Integer");
    }

    return ((LongValue) field).getValue();
  }

  /**
   * Convert Field to String value
   *
   * @param field to read String value from
   * @throws FieldValueException if Field does not contain a String
   */
  protected static String asString(Value field) throws FieldValueException {
    if (field == null) {
      throw new FieldValueException("No field set");
    }

    if (!(field instanceof StringValue)) {
      throw new FieldValueException("Value must be of type String");
    }

    return ((StringValue) field).getValue();
  }

  /**
   * Convert Field to ByteArray value
   *
   * @param field to read ByteArray value from
   * @throws FieldValueException if Field does not contain a ByteArray
   */
  protected static byte[] asByteArray(Value field) throws FieldValueException {
    if (field == null) {
      throw new FieldValueException("No field set");
    }

    if (!(field instanceof BytesValue)) {
      throw new FieldValueException("Value must be of type byte array");
    }

    return ((BytesValue) field).getData();
  }

  /**
   * Convert Field to Long value
   *
   * @param field to read Long value from
   * @throws FieldValueException if Field does not contain a Long
   */
  protected static Long asLongObject(Value field) throws FieldValueException {
    if (field == null) {
      throw new FieldValueException("No field set");
    }

    // This is the boxed counterpart of asLong; a LongValue field is rejected here.
    if (!(field instanceof LongBoxValue)) {
      throw new FieldValueException("Value must be of type String");
    }

    return ((LongBoxValue) field).getValue();
  }
}
