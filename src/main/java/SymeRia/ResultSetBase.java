package SymeRia;

import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import org.h2.tools.SimpleResultSet;

/**
 * ResultSet over the rows of a statement's result. The cursor, the typed getters and the
 * metadata come from H2's SimpleResultSet; its other methods are not supported.
 */
public class ResultSetBase extends SimpleResultSet {
    protected final StatementCore statement;

    public ResultSetBase(StatementCore statement, ConnectionBase conn) throws SQLException {
        this.statement = statement;
        for (QueryResult.Column c : statement.result.columns) {
            // Size 2000 for VARCHAR and 30 otherwise, scale 0.
            addColumn(c.name, c.type, c.type == Types.VARCHAR ? 2000 : 30, 0);
        }
        for (Object[] row : statement.result.rows) {
            // Cloned so that converting values here leaves the statement's stored rows as they
            // are.
            Object[] values = row.clone();
            for (int i = 0; i < values.length; i++) {
                // Replaced with what toTimestamp returns, so getters receive a standard value
                // instead of a DateTimeValue.
                if (values[i] instanceof DateTimeValue) values[i] = ((DateTimeValue) values[i]).toTimestamp();
            }
            addRow(values);
        }
    }

    @Override
    public Statement getStatement() {
        // The statement must also implement java.sql.Statement, or this cast throws
        // ClassCastException.
        return (Statement) statement;
    }
}
