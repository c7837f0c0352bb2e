package SymeRia;

import org.tukaani.xz.delta.DeltaDecoder;

/**
 * Delta decoder from org.tukaani:xz; the dictionary's first byte is the distance less one, as in
 * the xz delta properties.
 */
class ByteFilter implements Filter {
    private int distance = 1;
    private DeltaDecoder decoder = new DeltaDecoder(1);

    @Override
    public void reset() {
        // Starts a new delta history at the current distance.
        decoder = new DeltaDecoder(distance);
    }

    @Override
    public void setDictionary(byte[] dictionary) {
        // A byte of 0 gives distance 1 and 255 gives 256; an empty dictionary gives 1.
        distance = dictionary.length > 0 ? (dictionary[0] & 255) + 1 : 1;
        reset();
    }

    @Override
    public int process(byte[] buf, int count, boolean raw) {
        // Decodes in place, and every byte is final at once.
        decoder.decode(buf, 0, count);
        return count;
    }
}
