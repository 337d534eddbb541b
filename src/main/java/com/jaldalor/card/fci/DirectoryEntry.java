package com.jaldalor.card.fci;

import com.jaldalor.apdu.Aid;
import com.jaldalor.tlv.TlvBuilder;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents a directory entry of a card, holding an AID, an optional label,
 * a priority indicator, optional discretionary data and further optional
 * attributes.
 */
public class DirectoryEntry
{
     /* AID */
    Aid aid;

    /* Application label (opt.) */
    byte[] label;

    /* Application priority indicator */
    byte priority;

    /* Discretionary Data */
    byte[] discretionaryData;

    /*
     * All optional attributes (opt.) (TLV tag as key and the byte array
     * value as value)
     */
    Map attributes = new HashMap();

    /* Encoded form of this directory entry. */
    private byte[] encoded;

    /**
     * @param aid                Mandatory.
     * @param label              Optional.
     * @param priority           Optional.
     * @param discretionaryData  Optional.
     */
    public DirectoryEntry (Aid aid, byte[] label, byte priority, byte[] discretionaryData)
    {
        // Passes no attributes, so the entry encodes only the AID, label, priority and
        // discretionary data.
        this(aid, label, priority, discretionaryData, null);
    }

    /**
     * @param aid                Mandatory.
     * @param label              Optional.
     * @param priority           Optional.
     * @param discretionaryData  Optional.
     * @param attributes         Optional.
     *
     * @post   {@link #getEncoded()} will give an encoded instance of this
     *         <code>DirectoryEntry</code>.
     * 
     * @throws NullPointerException      when <code>aid</code> is
     *                                   <code>null</code>.
     * @throws IllegalArgumentException  when <code>attributes</code> contains a
     *                                   <code>null</code> key or value.
     */
    public DirectoryEntry (Aid aid, byte[] label, byte priority, byte[] discretionaryData, Map attributes)
    {
        super();

        if (aid == null)
        {
            throw new NullPointerException("aid");
        }

        // Both checks run before any field is set, so a rejected map leaves no half-built entry.
        // Keys must be Integer and values byte[]; other types pass here but fail with
        // ClassCastException in encode().
        if ((attributes != null) && (attributes.containsKey(null)))
        {
            throw new IllegalArgumentException("optionalData must not contain null keys.");
        }

        if ((attributes != null) && (attributes.containsValue(null)))
        {
            throw new IllegalArgumentException("optionalData must not contain null values.");
        }


        this.aid                = aid;
        this.label              = label;
        this.priority           = priority;
        this.discretionaryData  = discretionaryData;

        if (attributes != null)
        {
            // The map is copied, so later changes to the caller's map do not reach this entry; the
            // label and discretionary data arrays are kept by reference.
            this.attributes.putAll(attributes);
        }

        // The encoding is built once here; later changes to fields, or to the map returned by
        // getAttributes(), do not update getEncoded().
        encode();
    }

    /**
     * @param data    Data containing the entry.
     * @param offset  The offset in the <code>data</code> array where the
     *                entry begins.
     * @param length  The length of the entry in bytes.
     *
     * @post   {@link #getEncoded()} will give an encoded instance of this
     *         <code>DirectoryEntry</code>.
     *
     * @throws TlvException  when no <code>aid</code> is specified.
     */
    public DirectoryEntry (byte[] data, int offset, int length) throws TlvException
    {
        // A missing tag 135 leaves priority at 0, and a missing label or discretionary data stays
        // null.
        super();

        /* Parse the TLV structure of the directory entry. */
        new TlvParser(data, offset, length, new DirectoryEntryHandler(this)).processAll();

        /* Check mandatory parameters. */
        if (aid == null)
        {
            throw new TlvException("AID is missing in directory entry.");
        }

        /* Save encoded form. */
        encoded = new byte[length];
        // The encoded form is the input bytes verbatim, not a re-encoding, so unknown tags and
        // their order survive a round trip.
        System.arraycopy(data, offset, encoded, 0, length);
    }

    private void encode()
    {
        TlvBuilder builder = new TlvBuilder();

        // Element order is AID, label, priority, discretionary data, then attributes in HashMap
        // iteration order, which is unspecified. The priority byte is always written, even when
        // the caller passed 0.
        builder.add(79,
                                       getAid().getBytes());
        if (getLabel() != null)
        {
            builder.add(80,
                                       getLabel());
        }

        builder.addByte(135,
                                       getPriority());

        if (getDiscretionaryData() != null)
        {
            builder.add(40744,
                                       getDiscretionaryData());
        }
        
        if (getAttributes() != null)
        {
            for (Iterator i = getAttributes().entrySet().iterator();
                i.hasNext();)
            {
                Map.Entry entry = (Map.Entry)i.next();
                
                int keyTag = ((Integer)entry.getKey()).intValue();

                builder.add(keyTag, (byte[]) entry.getValue());
            }
        }

        encoded = builder.encode();
    }
    
    public Aid getAid()
    {
        return this.aid;
    }

    public byte[] getLabel()
    {
        return this.label;
    }

    public byte getPriority()
    {
        return this.priority;
    }

    public byte[] getDiscretionaryData()
    {
        return this.discretionaryData;
    }

    public Map getAttributes()
    {
        return this.attributes;
    }

    /**
     * @post   The TLV encoded form of this instance will be returned.
     */
    public byte[] getEncoded()
    {
        return encoded;
    }
}
