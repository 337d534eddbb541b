package com.jaldalor.tlv;

/**
 * Contains information about a TLV element.
 *
 */
class TlvEntry {
    final TlvBuilder owner;
    public byte[] tag;
    public byte[] value;

    /**
     * Creates a new instance.
     *
     * @param tag
     *            The TLV tag.
     * @param value
     *            The TLV value.
     */
    public TlvEntry(TlvBuilder owner, byte[] tag, byte[] value) {
        // A null tag or value is rejected here, so encode can read both arrays without checks.
        this.owner = owner;

        if (tag == null) {
            throw new NullPointerException("tag");
        }
        if (value == null) {
            throw new NullPointerException("value");
        }

        this.tag = tag;
        this.value = value;
    }
}
