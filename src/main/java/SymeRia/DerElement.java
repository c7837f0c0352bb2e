/*
 * Holds raw content bytes: decode copies them up to the end parse found, and encode rewrites them
 * under tag.
 */
package SymeRia;

import java.util.Arrays;

class DerElement extends DerEncodable {
    byte[] contents = new byte[0];

    @Override
    public void encode(DerWriter out) {
        out.writeTagged(contents, tag);
    }

    @Override
    protected int decode(byte[] derData, int offset) {
        contents = Arrays.copyOfRange(derData, offset, end);
        return end;
    }
}
