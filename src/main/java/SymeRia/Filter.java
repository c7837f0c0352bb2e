package SymeRia;

/**
 * Decoding filter applied in place to a buffer.
 */
interface Filter {
    void reset();

    void setDictionary(byte[] dictionary);

    /** Decodes buf[0..count) in place and returns how many leading bytes are final. */
    int process(byte[] buf, int count, boolean raw);
}
