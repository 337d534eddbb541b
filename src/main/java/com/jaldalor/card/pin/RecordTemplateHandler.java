package com.jaldalor.card.pin;

import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;
import com.jaldalor.payment.codec.HexUtils;
import com.jaldalor.logging.Logger;

import java.util.Arrays;

/**
 * Expects a single 0x70 record template and hands its content to the shared ApplicationRecord.
 */
class RecordTemplateHandler implements TlvHandler
{
    final MasterCardPaymentCore owner;

    private final ApplicationRecord    records;
	
	RecordTemplateHandler(MasterCardPaymentCore owner, ApplicationRecord records)
	{
		this.owner = owner;
		this.records = records;
	}

	@Override
	public void handle(int tag, byte[] data, int offset, int length)
			throws TlvHandlerException
	{
		// The tag is shown in decimal in the message, so 0x70 would read 112.
		if (tag != 0x70)    throw new TlvHandlerException("Expected tag '0x70'. Actual tag '" + tag + "'.");
        
		Logger.debug("PAYMENT_CORE", "Record length: " + length);
		Logger.debug("PAYMENT_CORE", "Record data: " + HexUtils.toHexString(Arrays.copyOfRange(data, offset, offset+length)));
		// Only the template's value bytes are passed on, not its tag or length.
		records.parse(data, offset, length);

	}

}
