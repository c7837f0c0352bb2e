/*
 * Result set for the BigCommerce driver; every behavior comes from ResultSetBase, built from a
 * statement and connection.
 */
package cdata.jdbc.bigcommerce;

import SymeRia.ConnectionBase;
import SymeRia.ResultSetBase;
import SymeRia.StatementCore;

import java.sql.SQLException;

public class BigCommerceSPResultSet extends ResultSetBase implements java.sql.ResultSet
{
	/**
	 * Package-private, so only code in this package constructs it.
	 */
	BigCommerceSPResultSet(StatementCore statement, ConnectionBase conn) throws SQLException {
		super(statement, conn);
	}
}
