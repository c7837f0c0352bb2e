/*
 * Looks up message text by bundle name and key, as MessageFormatter does with its "messages"
 * bundle.
 */
package SymeRia;

public interface MessageProvider {
    String getMessage(String bundle, String key);
}
