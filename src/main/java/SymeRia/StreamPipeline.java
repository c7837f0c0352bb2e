package SymeRia;

class StreamPipeline {
    final StreamHeader header;

    StreamPipeline(StreamHeader header) {
        this.header = header;
    }
}
