package SymeRia;

import java.sql.SQLException;

/**
 * A driver error; the code is the SQL state.
 */
public class DataException extends SQLException {
    public DataException(String code, String message) {
        // SQLException takes the reason first, then the SQL state.
        super(message, code);
    }
}
