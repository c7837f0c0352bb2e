package SymeRia;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The settings and the closed flag. The API has no transactions, so auto-commit is always on and
 * commit and rollback do nothing.
 */
public abstract class ConnectionBase {
    protected final ConnectionSettings settings;
    private volatile boolean closed;

    protected ConnectionBase(ConnectionSettings settings) {
        this.settings = settings;
    }

    public ConnectionSettings getSettings() {
        return settings;
    }

    protected abstract ResultSetBase newResultSet(StatementCore statement) throws SQLException;

    static SQLFeatureNotSupportedException unsupported() {
        return new SQLFeatureNotSupportedException("This operation is not supported.");
    }

    protected void checkOpen() throws SQLException {
        if (closed) throw new DataException("08003", "The connection is closed.");
    }

    public void close() throws SQLException { closed = true; }
    public boolean isClosed() throws SQLException { return closed; }
    public boolean isValid(int timeout) throws SQLException { return !closed; }
    public boolean getAutoCommit() throws SQLException { return true; }
    public void setAutoCommit(boolean autoCommit) throws SQLException { }
    public void commit() throws SQLException { }
    public void rollback() throws SQLException { }
    public boolean isReadOnly() throws SQLException { return false; }
    public void setReadOnly(boolean readOnly) throws SQLException { }
    public int getTransactionIsolation() throws SQLException { return Connection.TRANSACTION_NONE; }
    public void setTransactionIsolation(int level) throws SQLException { }
    public SQLWarning getWarnings() throws SQLException { return null; }
    public void clearWarnings() throws SQLException { }
    public String getCatalog() throws SQLException { return null; }
    public void setCatalog(String catalog) throws SQLException { }
    public String getSchema() throws SQLException { return null; }
    public void setSchema(String schema) throws SQLException { }
    public String nativeSQL(String sql) throws SQLException { return sql; }
    public int getHoldability() throws SQLException { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
    public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }
    public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw unsupported(); }

    public CallableStatement prepareCall(String a0) throws SQLException { throw unsupported(); }
    public DatabaseMetaData getMetaData() throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String a0, int a1, int a2) throws SQLException { throw unsupported(); }
    public Map<String, Class<?>> getTypeMap() throws SQLException { throw unsupported(); }
    public void setTypeMap(Map<String, Class<?>> a0) throws SQLException { throw unsupported(); }
    public void setHoldability(int a0) throws SQLException { throw unsupported(); }
    public Savepoint setSavepoint() throws SQLException { throw unsupported(); }
    public Savepoint setSavepoint(String a0) throws SQLException { throw unsupported(); }
    public void rollback(Savepoint a0) throws SQLException { throw unsupported(); }
    public void releaseSavepoint(Savepoint a0) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a0, int a1) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a0, int[] a1) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a0, String[] a1) throws SQLException { throw unsupported(); }
    public Clob createClob() throws SQLException { throw unsupported(); }
    public Blob createBlob() throws SQLException { throw unsupported(); }
    public NClob createNClob() throws SQLException { throw unsupported(); }
    public SQLXML createSQLXML() throws SQLException { throw unsupported(); }
    public void setClientInfo(String a0, String a1) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setClientInfo(Properties a0) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public String getClientInfo(String a0) throws SQLException { throw unsupported(); }
    public Properties getClientInfo() throws SQLException { throw unsupported(); }
    public Array createArrayOf(String a0, Object[] a1) throws SQLException { throw unsupported(); }
    public Struct createStruct(String a0, Object[] a1) throws SQLException { throw unsupported(); }
    public void abort(Executor a0) throws SQLException { throw unsupported(); }
    public void setNetworkTimeout(Executor a0, int a1) throws SQLException { throw unsupported(); }
    public int getNetworkTimeout() throws SQLException { throw unsupported(); }
}
