/*
 * Maps fixed UUID type identifiers to the Java classes of the protocol's content model, so code
 * that holds such a UUID can get the class it names. The table is filled on the first call to
 * getClassForId and kept in a static field for the life of the process. Later calls are plain map
 * reads made under the class lock. Ids that are not in the table return null, so callers must
 * handle a missing type themselves.
 */
package com.jaldalor.wallet.user.client.binary;

import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Attachment;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.BaseRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.BasicTransaction;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.BinaryPayload;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Chunk;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Counter;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.DetailedTransaction;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.EmptyRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.ExtendedTransaction;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.ImageData;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.KeyedMap;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Reference;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.RoutedRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Summary;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Tag;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Transaction;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.ArrayValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.BinaryValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.BooleanValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.CountedMap;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.DatedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.DoubleValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.FlagValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.GroupValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedId;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedString;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IntMapValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.LabeledMap;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.LongValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.NestedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.NullableDouble;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.NullableLong;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.ObjectValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.OwnedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.StringValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.TaggedMapValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.ValueBase;
import com.jaldalor.wallet.user.client.info.protocol.wrapper.inner.holder.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class TypeRegistry {
	/**
	 * Raw map from UUID to Class. It stays null until the first lookup, and after that it is never
	 * replaced or cleared.
	 */
	private static Map typeMap = null;
	
	/**
	 * The method is synchronized, so two threads making the first lookup at the same time cannot
	 * both see null and fill separate maps. The cost is that every later lookup also takes the
	 * class lock. Because the map is a HashMap, a null id does not throw; it simply finds no entry
	 * and returns null.
	 */
	public static synchronized Class getClassForId(UUID id) {
		if (null == typeMap) {
			// The table is filled inside the same synchronized call that first finds it missing,
			// so no caller ever sees a half-filled map.
			typeMap = new HashMap();
			// Each put links one UUID literal to one class. UUID.fromString parses each literal
			// here, so a badly formed literal would throw IllegalArgumentException on the first
			// lookup. Because the map is built in that same call, every later call would then
			// retry and fail the same way. If the same UUID were put twice, the later put would
			// silently replace the earlier class.
			typeMap.put(UUID.fromString("6745ea1d-79d0-48a9-866e-4d6a93f8a381"), IndexedId.class);
			typeMap.put(UUID.fromString("5ec019ec-3497-4c00-a563-a2e531d37663"), Session2.class);
			typeMap.put(UUID.fromString("a89849db-fb4a-4ed2-a99b-5b62ce420f9a"), EmptyRecord.class);
			// Header comes from the info protocol package rather than the content model, so a
			// single lookup serves both packages.
			typeMap.put(UUID.fromString("7a227d33-b221-46c2-859f-183995dceb47"), Header.class);
			typeMap.put(UUID.fromString("4fce8f72-e5e1-452e-847e-8f26d4ac5727"), DatedValue.class);
			typeMap.put(UUID.fromString("fb7345f1-4682-425c-a694-1c397f18d817"), LabeledMap.class);
			// ValueBase is registered under its own id along with the value classes listed after
			// it, so it can be looked up by id directly.
			typeMap.put(UUID.fromString("fad4318f-5690-45b4-801a-12e26a275cf4"), ValueBase.class);
			typeMap.put(UUID.fromString("4ba0bafb-9640-4ac2-bb74-afe45fcbca7c"), GroupValue.class);
			typeMap.put(UUID.fromString("782b7c3a-4224-4d32-a842-b5d9de45f60b"), RoutedRecord.class);
			typeMap.put(UUID.fromString("e38dbec5-1255-4af1-b291-52fb30411fbe"), Counter.class);
			typeMap.put(UUID.fromString("26f57a42-74a4-4288-95fc-bfed8d168be2"), BooleanValue.class);
			typeMap.put(UUID.fromString("dbd3001d-21d5-4944-bae2-f4269becd529"), LongValue.class);
			typeMap.put(UUID.fromString("a499068a-3df3-4f67-9f84-5b1481b33717"), FlagValue.class);
			typeMap.put(UUID.fromString("6b43a31f-dd69-4cea-9e0c-bd371a125d3b"), DoubleValue.class);
			typeMap.put(UUID.fromString("d236f072-3a49-4ca7-b8bd-d2e4feba5812"), StringValue.class);
			typeMap.put(UUID.fromString("0486b80d-8625-4cf5-9f6d-7c528419a66d"), ObjectValue.class);
			typeMap.put(UUID.fromString("f6219aed-423a-40da-a9fc-dc7e78b6bcc8"), KeyedMap.class);
			typeMap.put(UUID.fromString("851fe2a2-9e5b-4324-941c-2f5ec4738930"), BinaryValue.class);
			typeMap.put(UUID.fromString("dc44672d-7346-47ee-8b69-a26001c2a0aa"), NullableLong.class);
			typeMap.put(UUID.fromString("6f33f273-d64d-4a9a-b874-4e98ad1e5889"), NullableDouble.class);
			// Chunk is the type that the WalletApi list and item calls return.
			typeMap.put(UUID.fromString("7ee88ac2-2f04-4ce5-9ed9-e042e9c3baca"), Chunk.class);
			typeMap.put(UUID.fromString("21c225f9-c3a2-4ad7-8a41-51e414afa6ef"), ArrayValue.class);
			typeMap.put(UUID.fromString("7c9db28b-1a2f-4da1-8823-c67f254a229c"), IndexedString.class);
			typeMap.put(UUID.fromString("944212af-cddd-4160-8ed8-84ee96a7fc87"), OwnedValue.class);
			typeMap.put(UUID.fromString("6c76ac98-7784-4528-994c-523312afd212"), CountedMap.class);
			typeMap.put(UUID.fromString("54ec0da7-e600-4e9f-8975-a4e25d786f75"), IndexedValue.class);
			typeMap.put(UUID.fromString("6acf6877-e6c8-4310-bbc2-0defd7546195"), TaggedMapValue.class);
			typeMap.put(UUID.fromString("e83f6f84-16be-48c0-bccf-549142513e9a"), NestedValue.class);
			typeMap.put(UUID.fromString("6f36a8f8-b021-4b55-abf8-f57a92355c26"), IntMapValue.class);
			// The transaction classes each have their own id, so a caller gets the exact class
			// named by the id rather than a shared supertype.
			typeMap.put(UUID.fromString("25c4e1f3-5752-4c0f-a593-1594abf26215"), ExtendedTransaction.class);
			typeMap.put(UUID.fromString("df954082-9d91-4712-83cf-d61be9b59814"), DetailedTransaction.class);
			typeMap.put(UUID.fromString("5dffd811-0c1e-4611-98a8-934063062d06"), Transaction.class);
			typeMap.put(UUID.fromString("cd93baa6-5416-4725-bd8b-bf005e68ddd9"), BasicTransaction.class);
			// Reference and Tag are the types ServiceClient uses in registration: Reference as the
			// reply and Tag as the device information sent.
			typeMap.put(UUID.fromString("723cb34d-59a5-42df-a19d-184bddff2d43"), Reference.class);
			typeMap.put(UUID.fromString("d74f97a0-8f62-4609-a109-6a10d696618d"), BaseRecord.class);
			typeMap.put(UUID.fromString("5fa1e311-a03f-479e-8922-d1f7177a1b16"), Tag.class);
			typeMap.put(UUID.fromString("a91db16e-f585-4298-b1b5-5b69201eef7a"), BinaryPayload.class);
			typeMap.put(UUID.fromString("788b5ec8-2d26-4b7a-979e-fa2620e93e0f"), Summary.class);
			typeMap.put(UUID.fromString("c72e9dc6-2b42-4ebe-a892-a0543fb6be28"), ImageData.class);
			// To register a new model type, add a put in this block. It takes effect only in a
			// process whose table has not yet been built.
			typeMap.put(UUID.fromString("21c032d9-1395-4dbb-96c4-eb8c4c3ef5a7"), Attachment.class);
		}
		
		// The cast is unchecked because the map is raw. An id that is absent yields null rather
		// than an exception.
		return (Class)typeMap.get(id);
	}
}
