package SymeRia;

import java.io.ByteArrayOutputStream;

/**
 * Bit writer in deflate order: bits fill each byte from its least significant end, and whole
 * bytes wait in a queue until they are read.
 */
class BitBuffer {
    /**
     * Bits waiting in bitAccumulator; always 0 to 7 between calls.
     */
    int pendingBits;
    private int bitAccumulator;
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private byte[] ready = new byte[0];
    private int readPos;

    public void reset() {
        pendingBits = 0;
        bitAccumulator = 0;
        bytes.reset();
        ready = new byte[0];
        readPos = 0;
    }

    public boolean isEmpty() {
        return pendingBits == 0 && readPos == ready.length && bytes.size() == 0;
    }

    public void writeBits(int value, int count) {
        for (int i = 0; i < count; i++) {
            // Bit i of value goes to position pendingBits, so the low bits of value are written
            // first.
            bitAccumulator |= ((value >>> i) & 1) << pendingBits;
            if (++pendingBits == 8) {
                bytes.write(bitAccumulator);
                bitAccumulator = 0;
                pendingBits = 0;
            }
        }
    }

    public void alignToByte() {
        // Pads with zero bits, and does nothing when already on a byte boundary.
        if (pendingBits > 0) writeBits(0, 8 - pendingBits);
    }

    /** Moves up to len whole bytes into outData and returns how many were moved. */
    public int read(byte[] outData, int start, int len) {
        // Refills from the queue only after ready is drained, so bytes come out in write order; a
        // partial byte stays behind.
        if (readPos == ready.length) {
            ready = bytes.toByteArray();
            bytes.reset();
            readPos = 0;
        }
        int n = Math.min(len, ready.length - readPos);
        System.arraycopy(ready, readPos, outData, start, n);
        readPos += n;
        return n;
    }
}
