/*
 * Declares the wallet service's remote operations. Every method takes a Session2 first and an
 * EmptyRecord client context last, and reports any failure as an IOException.
 * ServiceClient.execute passes an implementation of this interface to a RequestHandler together
 * with a login Session2 built from the stored client instance, so a handler only has to choose the
 * call and its other arguments. Failures thrown here reach callers only after ServiceClient maps
 * them to ClientException types.
 */
package com.jaldalor.wallet.user.client.binary;

import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.ImageData;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.EmptyRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.BaseRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Reference;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Chunk;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.ExtendedTransaction;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Summary;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.ArrayValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Attachment;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedId;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.NestedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.OwnedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.DatedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.LabeledMap;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public interface WalletApi {
	/**
	 * Takes the session plus an Attachment as client information and returns ImageData.
	 * ServiceClient does not call this method.
	 */
	ImageData authorize(final Session2 sessionInfo,
            final Attachment clientInfo,
            final EmptyRecord clientContext)
            throws IOException;
	
	/**
	 * ServiceClient passes an empty Session2 here, because no client instance exists yet. A
	 * null result is treated as a protocol error.
	 */
	public Reference registerClientInstance(final Session2 walletSession, 
    		final String clientVersion, 
    		final String environment, 
    		final String vendor, 
    		final String product, 
    		final String clientName, 
    		final String clientUUID, 
    		final BaseRecord clientInfo, 
    		final EmptyRecord clientContext)
    		throws IOException;
	
	/**
	 * Returns one Chunk for the given type and number.
	 */
	public Chunk listItems(final Session2 walletSession,
    		final int type,
    		final int number,
    		final EmptyRecord clientContext)
    		throws IOException;
	
	/**
	 * getItem, getItemDetails, getItemSummary and getItemHistory share the same UUID, currency,
	 * symbol, type and number parameters. Each returns a single Chunk, as listItems does.
	 */
	public Chunk getItem(final Session2 walletSession,
    		final UUID id,
    		final String currency,
    		final String symbol,
    		final int type,
    		final int number,
    		final EmptyRecord clientContext)
    		throws IOException;
	
	/**
	 * Returns a String for an issuer id and a version string.
	 */
	public String getToken(final Session2 walletSession,
    	    final String issuerId,
    	    final String version,
    	    final EmptyRecord clientContext)
    	    throws IOException;

	/**
	 * Returns the server's time as a Date, with no input beyond the session.
	 */
	public Date getServerTime(final Session2 walletSession,
    	    final EmptyRecord clientContext)
    	    throws IOException;

	/**
	 * Takes its parameters as a LabeledMap and returns the new UUID. bindSession later takes a
	 * UUID along with another LabeledMap.
	 */
	public UUID createSession(final Session2 walletSession,
            final LabeledMap sessionLinkParameters,
            final EmptyRecord clientContext)
    		throws IOException;
	
	/**
	 * Returns a UUID for the given id and int type.
	 */
	public UUID createTransaction(final Session2 walletSession,
            final UUID id,
            final int type,
            final EmptyRecord clientContext)
    		throws IOException;
	
	/**
	 * Declares no result, so success is shown only by the absence of an IOException; the same
	 * holds for cancel, uploadData, sendKeys and removeItem.
	 */
	public void bindSession(final Session2 walletSession,
            final UUID id,
            final LabeledMap bindSessionParameters,
            final EmptyRecord clientContext)
    		throws IOException;
	
	public void cancel(final Session2 walletSession,
            final UUID id,
            final EmptyRecord clientContext)
    		throws IOException;
	
	/**
	 * Takes a byte array together with a separate int count, plus content type and metadata
	 * strings, for the given UUID.
	 */
	public void uploadData(final Session2 walletSession,
            final UUID id,
            final String contentType,
            final String metaData,
            final byte[] chunk,
            final int bytesRead,
            final EmptyRecord clientContext)
    		throws IOException;
	
	/**
	 * Sends an array of key strings and one further string for the given UUID.
	 */
	public void sendKeys(final Session2 walletSession,
            final UUID id,
            final String[] keys,
            final String xs,
            final EmptyRecord clientContext)
    		throws IOException;
	
	/**
	 * Batch lookups that take an array of UUIDs and return an array of results. getProfiles and
	 * getItems follow the same form.
	 */
	public DatedValue[] getSessions(final Session2 walletSession,
            final UUID[] ids,
            final EmptyRecord clientContext)
    		throws IOException;

	/**
	 * findEntries, findMatching, countEntries and previewEntries each take a raw Map of criteria
	 * and return an array of IndexedId.
	 */
	public IndexedId[] findEntries(final Session2 walletSession,
            final Map criteria,
            final EmptyRecord clientContext)
    		throws IOException;
	
	public ArrayValue getStatus(final Session2 walletSession,
            final UUID id,
            final EmptyRecord clientContext)
    		throws IOException;
	
	public Chunk getItemDetails(final Session2 walletSession,
    		final UUID id,
    		final String currency,
    		final String symbol,
    		final int type,
    		final int number,
    		final EmptyRecord clientContext)
    		throws IOException;
	
	/**
	 * getProfile, getUserInfo and getDeviceKey each need only the session and context; this one
	 * returns ExtendedTransaction.
	 */
	public ExtendedTransaction getProfile(final Session2 walletSession,
            final EmptyRecord clientContext)
    		throws IOException;
	
	/**
	 * ServiceClient.refreshClient calls this with a login Session2 and the same device fields it
	 * sends to registerClientInstance. The context comes from CodecFactory.create, and the missing
	 * return value means the caller learns nothing back except through an exception.
	 */
	public void updateClientInstance(final Session2 walletSession,
    		final String clientVersion,
    		final String environment,
    		final String vendor,
    		final String product,
    		final String clientName,
    		final String clientUUID,
    		final BaseRecord clientInfo,
    		final EmptyRecord clientContext)
    		throws IOException;
	
	/**
	 * Removes by item UUID and an int item type.
	 */
	public void removeItem(final Session2 walletSession,
    		final UUID itemId,
    		final int itemType,
    		final EmptyRecord clientContext)
    	    throws IOException;

	public OwnedValue[] getProfiles(final Session2 walletSession,
            final UUID[] ids,
            final EmptyRecord clientContext)
    		throws IOException;
	
	public IndexedId[] findMatching(final Session2 walletSession,
            final Map criteria,
            final EmptyRecord clientContext)
    		throws IOException;
	
	public Chunk getItemSummary(final Session2 walletSession,
    		final UUID id,
    		final String currency,
    		final String symbol,
    		final int type,
    		final int number,
    		final EmptyRecord clientContext)
    		throws IOException;
	
	/**
	 * Returns a Summary for the current session.
	 */
	public Summary getUserInfo(final Session2 walletSession,
            final EmptyRecord clientContext)
    		throws IOException;
	
	public IndexedValue[] getItems(final Session2 walletSession,
            final UUID[] itemIds,
            final EmptyRecord clientContext)
    	    throws IOException;
	
	public IndexedId[] countEntries(final Session2 walletSession,
            final Map criteria,
            final EmptyRecord clientContext)
    		throws IOException;
	
	public Chunk getItemHistory(final Session2 walletSession,
    		final UUID id,
    		final String currency,
    		final String symbol,
    		final int type,
    		final int number,
    		final EmptyRecord clientContext)
    		throws IOException;
	
	/**
	 * Returns a String key for the session.
	 */
	public String getDeviceKey(final Session2 walletSession,
            final EmptyRecord clientContext)
            throws IOException;
	
	/**
	 * Returns one array of NestedValue for an array of attachment ids.
	 */
	public NestedValue[] getAttachments(final Session2 walletSession,
            final UUID[] attachmentIds,
            final EmptyRecord clientContext)
            throws IOException;
	
	/**
	 * Takes the same raw Map criteria form as findEntries and returns IndexedId values.
	 */
	public IndexedId[] previewEntries(final Session2 walletSession,
            final Map criteria,
            final EmptyRecord clientContext)
    		throws IOException;
}
