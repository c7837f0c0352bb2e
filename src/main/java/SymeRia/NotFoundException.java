/*
 * A DataException with state "404" that falls back to a default not-found message when none is
 * given.
 */
package SymeRia;

public class NotFoundException extends DataException {
    public NotFoundException(String message) {
        super("404", StringUtil.isNullOrEmpty(message) ? "[404] The requested resource was not found." : message);
    }
}
