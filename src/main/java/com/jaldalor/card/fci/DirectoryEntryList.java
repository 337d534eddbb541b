package com.jaldalor.card.fci;

import com.jaldalor.tlv.TlvBuilder;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a list of directory entries.
 */
public class DirectoryEntryList
{

    /* List with the DirectoryEntry instances. */
    List entries;

    /* Encoded form of this instance. */
    private byte[] encoded;


    /**
     * @pre    <code>directoryEntries != null</code>.
     * @post   {@link #getEncoded()} will give an encoded instance of this
     *         <code>DirectoryEntryList</code>.
     * @throws NullPointerException     when <code>directoryEntries</code> is
     *                                  <code>null</code>.
     * @throws IllegalArgumentException when<code>directoryEntries</code>
     *                                  contains a null value
     */
    public DirectoryEntryList(List directoryEntries)
    {
        super();


        if (directoryEntries == null)
        {
            throw new NullPointerException("directoryEntries");
        }


        if (directoryEntries.contains(null))
        {
            throw new IllegalArgumentException("directoryEntries " +
                                               "contains null value.");
        }

        // The caller's list is kept by reference, not copied; getEntries() returns that same list,
        // and changes to it do not update the encoding built below.
        this.entries = directoryEntries;

        /*
         * BER-TLV encode the DirectoryEntryList, each directory entry
         * as a separate element.
         */
        TlvBuilder directoryEntryListBuilder = new TlvBuilder();

        // Each entry's stored encoding is wrapped in its own tag 97 element, in list order. Two
        // entries give two consecutive tag 97 elements.
        for (Iterator i = directoryEntries.iterator(); i.hasNext();)
        {
            DirectoryEntry directoryEntry = (DirectoryEntry)i.next();

            directoryEntryListBuilder.add(97,
                                          directoryEntry.getEncoded());
        }

        encoded = directoryEntryListBuilder.encode();
    }

    /**
     * Constructs an instance of this type from the specified raw data.
     * 
     * @param data    Data containing the encoded DirectoryEntryList.
     * @param offset  The offset in the <code>data</code> array where the
     *                encoded DirectoryEntryList begins.
     * @param length  The length of the encoded DirectoryEntryList in bytes.
     *
     * @throws TlvException  when the directory entry list could not be
     *                       parsed.
     */
    public DirectoryEntryList(byte[] data, int offset, int length)
    throws TlvException
    {
        super();

        // Entries are appended in the order their elements appear in the data.
        this.entries = new ArrayList();

        /* Parse the TLV structure of the directory entry list. */
        new TlvParser(data, offset, length,
                      new DirectoryEntryListHandler(this)).processAll();

        /* Save encoded form. */
        encoded = new byte[length];
        // As with DirectoryEntry, the encoded form is a verbatim copy of the input, not rebuilt
        // from the parsed entries.
        System.arraycopy(data, offset, encoded, 0, length);
    }


    /**
     * @return The entries of this <code>DirectoryEntryList</code> as
     *         <code>DirectoryEntry</code> instances in a
     *         <code>List</code>.
     */
    public List getEntries()
    {
        return entries;
    }

    /**
     * @post   The encoded form of this instance is returned.
     */
    public byte[] getEncoded()
    {
        return encoded;
    }
}
