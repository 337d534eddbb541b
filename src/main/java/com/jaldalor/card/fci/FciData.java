package com.jaldalor.card.fci;

import com.jaldalor.apdu.TlvObject;
import com.jaldalor.tlv.TlvBuilder;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvParser;

/**
 * Encodes and decodes FCI Data TLV structures. The FCI Data contains a
 * {@link FciData#getIssuerData directory entry list} as issuer discretionary data.
 */
public class FciData extends TlvObject {

	/**
	 * Package-private so FciDataHandler can set it while parsing.
	 */
	DirectoryEntryList issuerData;

	/**
	 * Encodes the specified directory entry list as issuer discretionary data element of the FCI Data BER-TLV. After
	 * construction, the encoded BER-TLV of this FCI Data can be retrieved with {@link #getEncoded()}
	 * 
	 * @param issuerData
	 *        Must be specified.
	 */
	public FciData(DirectoryEntryList issuerData) {
		super();

		/* Verify parameters. */
		if (issuerData == null) {
			throw new NullPointerException("fciIssuerDiscretionaryData");
		}

		this.issuerData = issuerData;

		/* Build FCI */
		TlvBuilder fciBuilder = new TlvBuilder();

		// The FCI Data is a single tag 48908 element whose value is the list's existing encoding,
		// reused as is.
		fciBuilder.add(48908, issuerData.getEncoded());
		encoded = fciBuilder.encode();
	}

	/**
	 * Constructs an instance of this type from the specified Fci Data.
	 * 
	 * @param data
	 *        Data containing the encoded FCI Data.
	 * @param offset
	 *        The offset in the array where the FCI Data begins.
	 * @param length
	 *        The length of the encoded FCI Data in bytes.
	 * @throws NullPointerException
	 *         when <code>data</code> is <code>null</code>.
	 * @throws IllegalArgumentException
	 *         when <code>offset</code> or <code>length</code> are negative or is <code>length</code> exceeds the
	 *         length the <code>data</code>.
	 * @throws TlvException
	 *         if the fci data could not be parsed, or the issuer discretionary data is missing.
	 */
	public FciData(byte[] data, int offset, int length) throws TlvException {
		if (data == null) {
			throw new NullPointerException("data");
		}

		if (offset < 0) {
			throw new IllegalArgumentException("offset is negative.");
		}

		if (length < 0) {
			throw new IllegalArgumentException("length is negative.");
		}

		// Bounds are checked before parsing. With a 10-byte array, offset 4 and length 6 pass;
		// length 7 is rejected.
		if (data.length < (offset + length)) {
			throw new IllegalArgumentException("length exceeds the length of the data.");
		}

		/* Parse the TLV structure of the FCI Data. */
		new TlvParser(data, offset, length, new FciDataHandler(this)).processAll();

		/* Check mandatory parameters. */
		if (issuerData == null) {
			// Parsing succeeds even without tag 48908, so its absence is caught here. If the tag
			// appears more than once, the last one wins.
			throw new TlvException("fciIssuerDiscretionaryData was not found.");
		}

		/* Save encoded form. */
		this.encoded = new byte[length];
		// The encoded form is a verbatim copy of the given range.
		System.arraycopy(data, offset, this.encoded, 0, length);
	}

	@Override
	public byte[] getEncoded() {
		return encoded;
	}

	/**
	 * 
	 * @return The issuer discretionary data element of this FCI Data BER-TLV.
	 */
	public DirectoryEntryList getIssuerData() {
		return issuerData;
	}
}
