package SymeRia;

/**
 * Header of a filtered stream; format names the filter the stream was written with.
 */
class StreamHeader {
    long format;

    StreamHeader(long format) {
        this.format = format;
    }
}
