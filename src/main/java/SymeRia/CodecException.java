/*
 * Checked exception with a message only, no cause.
 */
package SymeRia;

public class CodecException extends Exception {
    public CodecException(String message) {
        super(message);
    }
}
