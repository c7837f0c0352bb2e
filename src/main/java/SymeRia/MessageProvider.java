package SymeRia;

/**
 * Source of the text shown for a message key.
 */
public interface MessageProvider {
    String getMessage(String bundle, String key);
}
