package cdata.jdbc.bigcommerce;

import SymeRia.ConnectionBase;
import SymeRia.ConnectionSettings;
import SymeRia.ResultSetBase;
import SymeRia.StatementCore;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Connection to one store; creates this package's statements and result sets.
 */
public class BigCommerceConnection extends ConnectionBase implements java.sql.Connection
{
	BigCommerceConnection(ConnectionSettings settings) {
		super(settings);
	}

	@Override
	protected ResultSetBase newResultSet(StatementCore statement) throws SQLException {
		return new BigCommerceSPResultSet(statement, this);
	}

	public Statement createStatement() throws SQLException {
		return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	public Statement createStatement(int type, int concurrency) throws SQLException {
		return createStatement(type, concurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT);
	}

	public Statement createStatement(int type, int concurrency, int holdability) throws SQLException {
		checkOpen();
		return new BigCommerceStatement(this, type, concurrency, holdability);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
		BigCommerceStatement statement = (BigCommerceStatement) createStatement(type, concurrency);
		statement.prepare(sql);
		return statement;
	}
}
