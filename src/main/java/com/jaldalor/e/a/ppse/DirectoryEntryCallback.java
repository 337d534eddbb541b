package com.jaldalor.e.a.ppse;

import com.jaldalor.tlv.TlvHandler;

/**
 * The Class DirectoryEntryCallback implements {@link TlvHandler}
 */
class DirectoryEntryCallback implements TlvHandler {

	/** The owner. */
	final DirectoryEntryData owner;

	/**
	 * Instantiates a new directory entry callback.
	 * 
	 * @param data
	 *            the data
	 */
	DirectoryEntryCallback(DirectoryEntryData data) {
		this.owner = data;
	}

	/* (non-Javadoc)
	 * @see com.jaldalor.tlv.TlvHandler#handle(int, byte[], int, int)
	 */
	@Override
	public void handle(int tag, byte[] data, int offset, int length) {
		switch (tag) {
		case 0x9F08:
			// Only the first value byte is kept, and other tags are ignored.
			owner.version = data[offset];
			break;

		// This is the last case, so it needs no break.
		case 0x89:
			owner.indicator = data[offset];
		}
	}

}
