package com.jaldalor.wallet.user.client.binary;

import com.jaldalor.wallet.user.client.info.protocol.wallet.api.model.AuthorizationRequest;
import com.jaldalor.wallet.user.client.info.protocol.wallet.api.model.AuthorizationResult;
import com.jaldalor.wallet.user.client.info.protocol.wallet.api.model.ClientContext;
import com.jaldalor.wallet.user.client.info.protocol.wallet.api.model.ClientInfo;
import com.jaldalor.wallet.user.client.info.protocol.wallet.api.model.ClientInstanceCredential;
import com.jaldalor.wallet.user.client.info.protocol.wallet.api.model.ItemPage;
import com.jaldalor.wallet.user.client.info.protocol.wallet.api.model.Profile;
import com.jaldalor.wallet.user.client.info.protocol.wallet.api.model.UserInfo;
import com.jaldalor.wallet.user.client.info.protocol.wallet.api.model.WalletSession;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.ArrayValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Attachment;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedId;
import com.jaldalor.wallet.user.client.info.protocol.wallet.api.model.data.ItemRecord;
import com.jaldalor.wallet.user.client.info.protocol.wallet.api.model.data.ProfileSummary;
import com.jaldalor.wallet.user.client.info.protocol.wallet.api.model.data.SessionInfo;
import com.jaldalor.wallet.user.client.info.protocol.wallet.api.model.data.SessionLinkParameters;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * Every call takes the session first and the client context last, and reports failures as
 * IOException. ServiceClient.execute sorts those failures into error types.
 */
public interface WalletApi {
	AuthorizationResult authorize(final WalletSession sessionInfo,
            final AuthorizationRequest clientInfo,
            final ClientContext clientContext)
            throws IOException;
	
	/**
	 * ServiceClient passes an empty WalletSession here, because no client instance exists yet. A
	 * null result is treated as a protocol error.
	 */
	public ClientInstanceCredential registerClientInstance(final WalletSession walletSession, 
    		final String clientVersion, 
    		final String environment, 
    		final String vendor, 
    		final String product, 
    		final String clientName, 
    		final String clientUUID, 
    		final ClientInfo clientInfo, 
    		final ClientContext clientContext)
    		throws IOException;
	
	/**
	 * Returns one ItemPage for the given type and number.
	 */
	public ItemPage listItems(final WalletSession walletSession,
    		final int type,
    		final int number,
    		final ClientContext clientContext)
    		throws IOException;
	
	/**
	 * getItem, getItemDetails, getItemSummary and getItemHistory take the same parameters. Only
	 * the operation name tells them apart.
	 */
	public ItemPage getItem(final WalletSession walletSession,
    		final UUID id,
    		final String currency,
    		final String symbol,
    		final int type,
    		final int number,
    		final ClientContext clientContext)
    		throws IOException;
	
	public String getToken(final WalletSession walletSession,
    	    final String issuerId,
    	    final String version,
    	    final ClientContext clientContext)
    	    throws IOException;

	/**
	 * Returns the server's time as a Date, not the device clock.
	 */
	public Date getServerTime(final WalletSession walletSession,
    	    final ClientContext clientContext)
    	    throws IOException;

	/**
	 * Returns the UUID created by the service. Later calls such as bindSession and cancel take a
	 * UUID id.
	 */
	public UUID createSession(final WalletSession walletSession,
            final SessionLinkParameters sessionLinkParameters,
            final ClientContext clientContext)
    		throws IOException;
	
	public UUID createTransaction(final WalletSession walletSession,
            final UUID id,
            final int type,
            final ClientContext clientContext)
    		throws IOException;
	
	public void bindSession(final WalletSession walletSession,
            final UUID id,
            final SessionLinkParameters bindSessionParameters,
            final ClientContext clientContext)
    		throws IOException;
	
	public void cancel(final WalletSession walletSession,
            final UUID id,
            final ClientContext clientContext)
    		throws IOException;
	
	/**
	 * The chunk array is passed together with bytesRead rather than alone, so both must describe
	 * the same data.
	 */
	public void uploadData(final WalletSession walletSession,
            final UUID id,
            final String contentType,
            final String metaData,
            final byte[] chunk,
            final int bytesRead,
            final ClientContext clientContext)
    		throws IOException;
	
	/**
	 * keys is an array and xs a single string, both sent in one call.
	 */
	public void sendKeys(final WalletSession walletSession,
            final UUID id,
            final String[] keys,
            final String xs,
            final ClientContext clientContext)
    		throws IOException;
	
	/**
	 * Takes an array of ids and returns an array of SessionInfo.
	 */
	public SessionInfo[] getSessions(final WalletSession walletSession,
            final UUID[] ids,
            final ClientContext clientContext)
    		throws IOException;

	/**
	 * findEntries, findMatching, countEntries and previewEntries all take a raw Map of criteria
	 * and return IndexedId arrays. The key and value types are not checked at compile time.
	 */
	public IndexedId[] findEntries(final WalletSession walletSession,
            final Map criteria,
            final ClientContext clientContext)
    		throws IOException;
	
	public ArrayValue getStatus(final WalletSession walletSession,
            final UUID id,
            final ClientContext clientContext)
    		throws IOException;
	
	public ItemPage getItemDetails(final WalletSession walletSession,
    		final UUID id,
    		final String currency,
    		final String symbol,
    		final int type,
    		final int number,
    		final ClientContext clientContext)
    		throws IOException;
	
	public Profile getProfile(final WalletSession walletSession,
            final ClientContext clientContext)
    		throws IOException;
	
	/**
	 * Has the same parameters as registerClientInstance, but ServiceClient passes a full login
	 * session built from the stored instance.
	 */
	public void updateClientInstance(final WalletSession walletSession,
    		final String clientVersion,
    		final String environment,
    		final String vendor,
    		final String product,
    		final String clientName,
    		final String clientUUID,
    		final ClientInfo clientInfo,
    		final ClientContext clientContext)
    		throws IOException;
	
	/**
	 * Removes an item by id and type. Nothing is returned.
	 */
	public void removeItem(final WalletSession walletSession,
    		final UUID itemId,
    		final int itemType,
    		final ClientContext clientContext)
    	    throws IOException;

	public ProfileSummary[] getProfiles(final WalletSession walletSession,
            final UUID[] ids,
            final ClientContext clientContext)
    		throws IOException;
	
	public IndexedId[] findMatching(final WalletSession walletSession,
            final Map criteria,
            final ClientContext clientContext)
    		throws IOException;
	
	public ItemPage getItemSummary(final WalletSession walletSession,
    		final UUID id,
    		final String currency,
    		final String symbol,
    		final int type,
    		final int number,
    		final ClientContext clientContext)
    		throws IOException;
	
	public UserInfo getUserInfo(final WalletSession walletSession,
            final ClientContext clientContext)
    		throws IOException;
	
	public ItemRecord[] getItems(final WalletSession walletSession,
            final UUID[] itemIds,
            final ClientContext clientContext)
    	    throws IOException;
	
	public IndexedId[] countEntries(final WalletSession walletSession,
            final Map criteria,
            final ClientContext clientContext)
    		throws IOException;
	
	public ItemPage getItemHistory(final WalletSession walletSession,
    		final UUID id,
    		final String currency,
    		final String symbol,
    		final int type,
    		final int number,
    		final ClientContext clientContext)
    		throws IOException;
	
	public String getDeviceKey(final WalletSession walletSession,
            final ClientContext clientContext)
            throws IOException;
	
	/**
	 * Returns one array of Attachment for an array of attachment ids.
	 */
	public Attachment[] getAttachments(final WalletSession walletSession,
            final UUID[] attachmentIds,
            final ClientContext clientContext)
            throws IOException;
	
	public IndexedId[] previewEntries(final WalletSession walletSession,
            final Map criteria,
            final ClientContext clientContext)
    		throws IOException;
}
