package com.jaldalor.wallet.user.client.daos;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * Stored form of a wallet object's value (data format version 1 of WalletObjectRepository): the
 * name, the count and the map of client values (all Serializable), written with Java object
 * streams.
 */
public final class ValueSerializer {

  private ValueSerializer() {
  }

  public static byte[] serialize(LocalizedValue value) throws IOException {
    if (value == null) {
      throw new NullPointerException("value");
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(value.getName());
    out.writeObject(value.getCount());
    out.writeObject(value.getValues());
    out.close();
    return bytes.toByteArray();
  }

  public static LocalizedValue deserialize(byte[] data) throws IOException {
    if (data == null) {
      throw new IOException("No serialized value");
    }
    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
    try {
      return new LocalizedValue((String) in.readObject(), (Integer) in.readObject(), (Map) in.readObject());
    } catch (ClassNotFoundException | ClassCastException e) {
      throw new IOException("Cannot read the serialized value", e);
    } finally {
      in.close();
    }
  }
}
