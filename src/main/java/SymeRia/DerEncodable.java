package SymeRia;

/**
 * A DER element: encodes itself into a DerWriter and decodes from its tag-length-value bytes.
 */
abstract class DerEncodable {
    protected int tag;
    protected int end;

    public abstract void encode(DerWriter out) throws CodecException;

    public void setTag(int tag) {
        this.tag = tag;
    }

    /** Reads the tag and length at offset, decodes the contents and returns the position after them. */
    public int parse(byte[] data, int offset) {
        // Only single-byte tags are read.
        tag = data[offset] & 255;
        int len = data[offset + 1] & 255;
        int pos = offset + 2;
        // In the long form, the low 7 bits count the length bytes, so 82 01 00 means 256.
        if (len > 127) {
            int n = len & 127;
            len = 0;
            for (int i = 0; i < n; i++) len = (len << 8) | (data[pos++] & 255);
        }
        // end is a position in data itself, so subclasses compare offsets against it.
        end = pos + len;
        return decode(data, pos);
    }

    protected int decode(byte[] derData, int offset) {
        return endDecode(derData, offset);
    }

    protected boolean hasMore(byte[] derData, int offset) {
        return offset < end;
    }

    protected int peekTag(byte[] derData, int offset) {
        return derData[offset] & 255;
    }

    protected int endDecode(byte[] derData, int offset) {
        return end;
    }
}
