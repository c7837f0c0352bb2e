/*
 * JDBC Statement for the BigCommerce driver that hands its settings to StatementBase.
 */
package cdata.jdbc.bigcommerce;

import SymeRia.ConnectionBase;
import SymeRia.StatementBase;

import java.sql.SQLException;

public class BigCommerceStatement extends StatementBase implements java.sql.Statement
{
	public BigCommerceStatement(ConnectionBase connection, int type, int concurrency, int holdability) throws SQLException {
		// Passes a fixed 2 ahead of the caller's type, concurrency and holdability.
		super(connection, 2, type, concurrency, holdability);
	}

}
