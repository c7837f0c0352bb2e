/*
 * An in-memory byte buffer with a single read position: writes append to the end, and reads
 * consume bytes from where the last read stopped.
 */
package SymeRia;

import java.io.ByteArrayOutputStream;

/**
 * Byte pipe between two stream stages: one stage writes into it, the next reads from it.
 */
class OutputSink {
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private int readPos;

    public OutputSink() {
    }

    public OutputSink(byte[] content) {
        write(content, 0, content.length);
    }

    public void write(byte[] buffer, int offset, int count) {
        data.write(buffer, offset, count);
    }

    public int read(byte[] buffer, int offset, int len) {
        // A fresh snapshot on each call lets a read see bytes written after earlier reads.
        byte[] all = data.toByteArray();
        // Returns -1 once every byte written so far has been read, like an InputStream at end of
        // stream; a later write makes read return data again.
        if (readPos >= all.length) return -1;
        int n = Math.min(len, all.length - readPos);
        System.arraycopy(all, readPos, buffer, offset, n);
        readPos += n;
        return n;
    }

    public byte[] toByteArray() {
        return data.toByteArray();
    }
}
