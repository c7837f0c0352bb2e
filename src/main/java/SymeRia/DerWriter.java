/*
 * Builds DER by swapping buffers. Each begin pushes the current buffer with its tag and starts a
 * fresh one. endTag wraps that buffer's bytes as one element into the restored outer buffer.
 * getEncoded may wrap the finished bytes once more under the tag set by wrapWithTag.
 */
package SymeRia;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes DER elements into a byte stream. beginSequence and beginTag open a constructed element
 * that endTag closes; elements still open are closed when the bytes are read.
 */
class DerWriter {
    private ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Deque<Object[]> open = new ArrayDeque<>();
    private int wrapTag = -1;

    public void beginSequence() {
        beginTag(48);
    }

    public void beginTag(int tag) {
        open.push(new Object[]{tag, out});
        out = new ByteArrayOutputStream();
    }

    public void endTag() {
        // With no element open, this throws, as ArrayDeque.pop does on an empty deque.
        Object[] frame = open.pop();
        byte[] body = out.toByteArray();
        out = (ByteArrayOutputStream) frame[1];
        writeTagged(body, (Integer) frame[0]);
    }

    public void writeTagged(byte[] contents, int tag) {
        out.write(tag);
        int len = contents.length;
        // Lengths under 128 take one byte. Longer ones give a count byte, then the length: 200
        // becomes 81 C8 once the sign byte 00 is skipped, and 300 becomes 82 01 2C.
        if (len < 128) {
            out.write(len);
        } else {
            byte[] l = BigInteger.valueOf(len).toByteArray();
            int skip = l[0] == 0 ? 1 : 0;
            out.write(128 | (l.length - skip));
            out.write(l, skip, l.length - skip);
        }
        out.write(contents, 0, len);
    }

    public void writeInteger(int value) {
        // Uses the minimal two's-complement bytes, so 128 encodes as 02 02 00 80.
        writeTagged(BigInteger.valueOf(value).toByteArray(), 2);
    }

    public void writeOid(String oid) {
        String[] parts = oid.split("\\.");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The first two arcs share one byte, 40 * a + b. Later arcs go in base 128 with the high
        // bit set on all but the last byte, so 840 gives 86 48.
        body.write(Integer.parseInt(parts[0]) * 40 + Integer.parseInt(parts[1]));
        for (int i = 2; i < parts.length; i++) {
            long v = Long.parseLong(parts[i]);
            // The OR with 1 gives 0 a shift of 0, so it still writes one byte.
            int shift = 63 - Long.numberOfLeadingZeros(v | 1) ;
            for (int s = shift / 7 * 7; s > 0; s -= 7) body.write((int) (128 | (v >> s) & 127));
            body.write((int) (v & 127));
        }
        writeTagged(body.toByteArray(), 6);
    }

    /** Writes the data under tag with a leading unused-bits byte of 0, as a BIT STRING carries. */
    public void writeWithPadding(byte[] data, int tag) {
        byte[] body = new byte[data.length + 1];
        System.arraycopy(data, 0, body, 1, data.length);
        writeTagged(body, tag);
    }

    public void writeElement(DerWriter element) {
        writeRaw(element.getEncoded());
    }

    public void writeRaw(byte[] data) {
        out.write(data, 0, data.length);
    }

    public void wrapWithTag(int tag) {
        wrapTag = tag;
    }

    public byte[] getContents() {
        while (!open.isEmpty()) endTag();
        return out.toByteArray();
    }

    public byte[] getEncoded() {
        byte[] contents = getContents();
        if (wrapTag < 0) return contents;
        DerWriter w = new DerWriter();
        w.writeTagged(contents, wrapTag);
        return w.getContents();
    }
}
