/*
 * Runs the first input through a Filter into the first output: start picks the filter from the
 * header's format value, then copyStream fills a 128 KiB buffer, lets the filter report how many
 * bytes it consumed, writes that many and slides the unconsumed tail to the front for the next
 * read. A dictionary given to setDictionary reaches the filter only when raw is false.
 */
package SymeRia;

class CompressedStreamCopier extends StreamStage {

    // Private fields
    private byte[] buffer;
    private long bytesWritten;
    private boolean limited;
    private long limit;
    private byte[] dictionary = new byte[0];

    private Filter decoder = null;
    private boolean raw = false;

    public CompressedStreamCopier(boolean raw, StreamPipeline owner) {
        super(owner);
        buffer = new byte[131072];
        this.raw = raw;
    }

    private void resetState() {
        bytesWritten = 0;
        limited = false;
        decoder.reset();
    }

    // pick the filter matching the stream format
    private void selectDecoder() {
        // Only two format values map to a filter; any other value leaves decoder null.
        long magic = getHeader().format;
        if (magic == 0x3030303) {
            this.decoder = new WordFilter();
        } else if (magic == 0x3) {
            this.decoder = new ByteFilter();
        }

        if (!raw && this.decoder != null) {
            this.decoder.setDictionary(dictionary);
        }
    }

    @Override
    public void start() throws CodecException {
        selectDecoder();
        copyStream(0);
    }

    private void writeOutput(OutputSink destination, int count) {
        if (limited) {
            long remaining = (limit - bytesWritten);
            if (count > remaining) count = (int)remaining;
        }

        writeBytes(destination, buffer, 0, count);
        bytesWritten += count;
    }

    private void writeBytes(OutputSink destination, byte[] buffer, int offset, int count) {
        destination.write(buffer, offset, count);

    }

    // Copy a stream into another, optionally limiting number of bytes copied
    private void copyStream(long max) {
        resetState();
        int total = 0;
        // A max of 0 means unlimited; otherwise writeOutput trims each write so bytesWritten never
        // passes limit.
        limited = (max != 0);
        if (limited) limit = max;
        while (!limited || bytesWritten < limit) {
            int count = this.inputs.get(0).read(buffer, total, buffer.length - total);
            if (count < 0) {
                count = 0;
            }
            count += total;
            int processed = this.decoder.process(buffer, count, this.raw);
            // When the filter asks for more bytes than are buffered, the gap is zero-filled and
            // the filter runs again on the padded length.
            if (processed > count) {
                while (count < processed) buffer[count++] = 0;
                processed = this.decoder.process(buffer, count, this.raw);
            }
            OutputSink destination = this.outputs.get(0);
            // A zero result ends the copy: with nothing buffered the input is exhausted, otherwise
            // the remaining bytes are written as they stand first.
            if (processed == 0) {
                if (count == 0) {
                    break;
                }
                writeOutput(destination, count);
                break;
            } else {
                writeOutput(destination, processed);
            }
            // Unconsumed bytes move to the buffer start and total makes the next read append after
            // them, e.g. count 100 and processed 60 leave 40 bytes at 0..39 with total 40.
            int i = 0;
            while (processed < count) {
                buffer[i++] = buffer[processed++];
            }
            total = i;
        }
    }

    @Override
    public void setDictionary(byte[] data) {
        this.dictionary = data;
    }
}
