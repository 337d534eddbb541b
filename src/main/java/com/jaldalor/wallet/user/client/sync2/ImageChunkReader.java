/*
 * Downloads the user image in chunks. SyncManager.syncUserProfile runs it with the size the
 * profile reported, and send asks for the chunk at the current offset and copies each chunk into
 * one preallocated array until the array is full. A chunk whose data is null ends the download,
 * and the handler then returns null instead of partial bytes.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Chunk;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.sync.ErrorType;
import com.jaldalor.wallet.user.client.sync.ClientException;

import java.io.IOException;

class ImageChunkReader implements RequestHandler {

	final SyncManager manager;
	
	final Integer imageSize;

	ImageChunkReader(SyncManager manager, Integer size) {
		this.manager = manager;
		imageSize = size;
	}

	@Override
	public Object send(WalletApi api, Session2 session) throws IOException {

		// A negative size is rejected before new byte[] would throw. A size of zero still requests
		// one chunk, because the do-while always runs at least once.
		if (imageSize < 0) {
			throw new ClientException("User image size is invalid", ErrorType.INVALID_SERVICE_PROTOCOL);
		}

		byte[] bytes = new byte[imageSize];

		int offset = 0;

		do {
			Chunk chunk = api.listItems(session, offset, manager.syncRevision, manager.serviceSession);

			if (null == chunk) {
				throw new ClientException("User image received is null", ErrorType.INVALID_SERVICE_PROTOCOL);
			}

			byte[] chunkBytes = chunk.getData();
			
			if(null != chunkBytes) {
				int length = chunkBytes.length;

				// An empty chunk before the array is full would otherwise loop forever. For
				// example, size 10 with chunks of 6 and then 4 bytes ends with offset 10.
				if (length > bytes.length - offset || (length == 0 && offset < bytes.length)) {
					throw new ClientException("User image chunk size is invalid", ErrorType.INVALID_SERVICE_PROTOCOL);
				}

				System.arraycopy(chunkBytes, 0, bytes, offset, length);
			
				offset += length;
			}
			else {
				bytes = null;
			}
			
		} while (null != bytes && offset < imageSize);

		return bytes;
	}
}
