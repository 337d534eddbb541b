package com.jaldalor.card.pin;

import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;
import com.jaldalor.logging.Logger;

/**
 * Stores the PAN, PAN sequence number, CDOL1 and CDOL2 into the owner record. Any other tag is
 * ignored.
 */
class RecordTagHandler implements TlvHandler
{
    final ApplicationRecord owner;

	RecordTagHandler(ApplicationRecord owner)
    {
        this.owner = owner;
    } 
	
	 @Override
	 public void handle(int tag, byte[] data, int offset, int length) throws TlvHandlerException
     {
		 // The tag is logged in decimal, so 0x5A appears as 90.
		 Logger.debug("PAYMENT_CORE", "Tag: " + tag);
         switch (tag)
         {
             case 0x5F34:	//	PAN sequence number
                 // A duplicate tag, even one from an earlier parse() on the same record, throws
                 // instead of overwriting.
                 if (owner.panSequenceNumber != null)
                 {
                     throw new TlvHandlerException("PAN sequence number occurs more than once.");
                 }
                 // The value is copied so the record does not share the caller's buffer.
                 owner.panSequenceNumber = new byte[length];
                 System.arraycopy(data, offset, owner.panSequenceNumber, 0, length);
                 break;
             case 0x5A:	//	PAN
                 if (owner.pan != null)
                 {
                     throw new TlvHandlerException("PAN occurs more than once.");
                 }
                 owner.pan = new byte[length];
                 System.arraycopy(data, offset, owner.pan, 0, length);
                 break;
             case 0x8C:	//	CDOL1
                 if (owner.cdol1 != null)
                 {
                     throw new TlvHandlerException("CDOL1 occurs more than once.");
                 }
                 owner.cdol1 = new byte[length];
                 System.arraycopy(data, offset, owner.cdol1, 0, length);
                 break;
             case 0x8D:	//	CDOL2
                 if (owner.cdol2 != null)
                 {
                     throw new TlvHandlerException("CDOL2 occurs more than once.");
                 }
                 owner.cdol2 = new byte[length];
                 System.arraycopy(data, offset, owner.cdol2, 0, length);
                 break;
         }
     }

}
