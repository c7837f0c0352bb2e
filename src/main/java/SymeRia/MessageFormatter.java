package SymeRia;

/**
 * Looks a message up in its provider and fills the {n} placeholders with the arguments.
 */
public class MessageFormatter {
    public static final String MESSAGES = "messages";

    public static String format(MessageProvider provider, String format, Object... args) {
        // format is a key that is looked up, not the text itself.
        String text = provider.getMessage(MESSAGES, format);
        for (int i = 0; args != null && i < args.length; i++) {
            // Each {i} is replaced everywhere it occurs, and a null argument becomes "null".
            // Example: "{0} of {1}" with 3 and 5 gives "3 of 5".
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }

    public static DataException createException(MessageProvider provider, String format, String sqlState, Object... args) {
        return new DataException(sqlState, format(provider, format, args));
    }
}
