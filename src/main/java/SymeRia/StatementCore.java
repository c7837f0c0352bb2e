package SymeRia;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * Parses and runs SQL on its connection and holds the current result set or update count. Prepared
 * statements keep the parsed statement and bind their ? values on each run.
 */
public abstract class StatementCore {
    protected final ConnectionBase connection;
    protected final int kind;
    protected SqlNode parsed;
    protected List<Operand> markers;
    protected Object[] bound = new Object[0];
    protected QueryResult result;
    protected ResultSetBase resultSet;
    protected int updateCount = -1;
    protected int maxRows;
    protected boolean closed;

    protected StatementCore(ConnectionBase connection, int kind) {
        this.connection = connection;
        this.kind = kind;
    }

    public void prepare(String sql) throws SQLException {
        checkOpen();
        SqlParser parser = new SqlParser(sql);
        parsed = parser.parse();
        markers = parser.params;
        bound = Arrays.copyOf(bound, markers.size());
    }

    protected boolean run() throws SQLException {
        checkOpen();
        for (Operand marker : markers) marker.bind(bound[marker.paramIndex]);
        QueryExecutor executor = new QueryExecutor(connection.getSettings());
        resultSet = null;
        result = null;
        updateCount = -1;
        if (parsed instanceof Parameter) {
            result = executor.select((Parameter) parsed);
            if (maxRows > 0 && result.rows.size() > maxRows) result.rows.subList(maxRows, result.rows.size()).clear();
            resultSet = connection.newResultSet(this);
            return true;
        }
        updateCount = executor.update((WriteStatement) parsed);
        return false;
    }

    protected void checkOpen() throws SQLException {
        connection.checkOpen();
        if (closed) throw new DataException("HY010", "The statement is closed.");
    }
}
