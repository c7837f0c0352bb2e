package SymeRia;

import java.util.ArrayList;
import java.util.List;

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
