package com.jaldalor.payment.selector.impl;

import com.jaldalor.apdu.FciTemplate;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;
import com.jaldalor.logging.Logger;
import com.jaldalor.e.a.ppse.DirectoryEntryData;
import com.jaldalor.e.a.ppse.DirectoryEntryParserFactory;

/**
 * Handler given to BerLengthParser by getPpseMode. It writes the PPSE indicator into the owner's
 * ppseMode.
 */
class PpseModeParser implements TlvHandler {
	/**
	 * Handle for the owner.
	 */
	final DefaultPaymentSelector owner;

	/**
	 * Creates a new instance of the {@link PpseModeParser} for the given owner
	 * class instance.
	 * 
	 * @param owner
	 *            Owner that created the parser.
	 */
	PpseModeParser(final DefaultPaymentSelector owner) {
		this.owner = owner;
	}

	@Override
	public void handle(final int tag, final byte[] tlvBuffer, final int bufferOffset, final int length) throws TlvHandlerException {
		if (tag == 111) {
			// FCI template (tag 0x6F): read the PPSE mode
			final DirectoryEntryParserFactory factory = new DirectoryEntryParserFactory();
			FciTemplate fci;

			try {
				fci = new FciTemplate(tlvBuffer, bufferOffset, length, factory);
			} catch (TlvException e) {
				throw new TlvHandlerException(e);
			}

			// The cast assumes the factory yields DirectoryEntryData. If several FCI templates
			// appear, the last one sets the mode.
			final DirectoryEntryData entry = (DirectoryEntryData) fci.getTemplateData();
			this.owner.ppseMode = entry.getIndicator();
			Logger.debug(DefaultPaymentSelector.LOG_TAG, "PPSE mode found: " + this.owner.ppseMode);

		} else {
			// Other tags are only logged, so a response without 0x6F leaves the mode unset.
			Logger.debug(DefaultPaymentSelector.LOG_TAG, "getPPSEMode -> Parsed tag: " + tag);
		}
	}
}
