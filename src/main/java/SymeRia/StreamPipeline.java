package SymeRia;

/**
 * Owner of the stages that process one stream, and of that stream's header.
 */
class StreamPipeline {
    final StreamHeader header;

    StreamPipeline(StreamHeader header) {
        this.header = header;
    }
}
