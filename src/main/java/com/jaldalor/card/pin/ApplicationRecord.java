package com.jaldalor.card.pin;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandlerException;
import com.jaldalor.card.tlv.BerLengthParser;

/**
 * The fields are filled by RecordTagHandler through package access. Any tag absent from the parsed
 * data leaves its field null.
 */
class ApplicationRecord
{
	byte[]  pan                 =   null;
    byte[]  panSequenceNumber   =   null;
    byte[]  cdol1               =   null;
    byte[]  cdol2               =   null;

	public ApplicationRecord()
	{
		
	}
	
	/**
	 * Parsing the same data twice on one instance fails, because the tag handler rejects a second
	 * occurrence of any field.
	 */
	public void parse(byte[]  data, int offset, int length) throws TlvHandlerException
	{
		if(data == null)        throw new NullPointerException("data");
		if(offset < 0)          throw new IllegalArgumentException("offset is negative.");
		if(length < 0)          throw new IllegalArgumentException("length is negative.");

        BerLengthParser parser = new BerLengthParser(data, offset, length, new RecordTagHandler(ApplicationRecord.this));

		 try
		 {
			 parser.processAll();
		 }
		 catch (TlvException e)
		 {
			 // Wrapping the TlvException means callers see only TlvHandlerException.
			 throw new TlvHandlerException(e);
		 }
	}
	
	public byte[]  getPan()                 
	{ 
		return pan;                
	}
	public byte[]  getPanSequenceNumber()   
	{ 
		return panSequenceNumber;  
	}
	public byte[]  getCdol1()               
	{ 
		return cdol1;              
	}
	public byte[]  getCdol2()
	{ 
		return cdol2;              
	}
	
}
