/*
 * Wraps a call that UploadTask sends inside an open transaction before re-uploading a MODIFIED
 * resource. send passes sendKeys a one-element array holding the language from the resource's id,
 * null as the next argument and the owner's clientInfo, and returns null, so only an IOException
 * signals failure.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.image.ResourceData;

import java.io.IOException;
import java.util.UUID;

class ResourceDeleteCall implements RequestHandler {

    final UUID transactionId;

    final ResourceData resource;

    final UploadTask owner;

    ResourceDeleteCall(UploadTask owner, UUID transactionId, ResourceData resource)
    {
        this.owner = owner;
        this.transactionId = transactionId;
        this.resource = resource;
    }

    @Override
    public Object send(WalletApi api, Session2 newSession) throws IOException {
        api.sendKeys(newSession, transactionId, new String[] { resource.getResource().getResourceId().getLanguage() }, null, owner.clientInfo);
        return null;
    }
}
