package SymeRia;

import java.util.ArrayList;
import java.util.List;

/**
 * One stage of a stream pipeline, reading from its inputs and writing to its outputs.
 */
abstract class StreamStage {
    protected final StreamPipeline owner;
    protected final List<OutputSink> inputs = new ArrayList<>();
    protected final List<OutputSink> outputs = new ArrayList<>();

    protected StreamStage(StreamPipeline owner) {
        this.owner = owner;
    }

    protected StreamHeader getHeader() {
        return owner.header;
    }

    public abstract void start() throws CodecException;

    public abstract void setDictionary(byte[] data);
}
