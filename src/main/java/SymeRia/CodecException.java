package SymeRia;

/**
 * Raised when data cannot be encoded, decoded or ciphered.
 */
public class CodecException extends Exception {
    public CodecException(String message) {
        super(message);
    }
}
