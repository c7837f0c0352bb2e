package SymeRia;

/**
 * Raised when a security provider cannot be set up.
 */
public class CryptoException extends Exception {
    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
