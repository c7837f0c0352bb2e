/*
 * Builds HY000 errors that read category, a colon, then the message formatted with args; localize
 * looks a message up in RemotingMessages.
 */
package SymeRia;

public class ErrorFactory {
    public static DataException create(String category, String message, Object... args) {
        return new DataException("HY000", category + ": " + MessageFormatter.format(RemotingMessages.INSTANCE, message, args));
    }

    public static String localize(String message) {
        return RemotingMessages.INSTANCE.getMessage(MessageFormatter.MESSAGES, message);
    }
}
