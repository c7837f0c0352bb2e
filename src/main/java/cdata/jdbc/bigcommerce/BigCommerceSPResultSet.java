package cdata.jdbc.bigcommerce;

import SymeRia.dib;
import SymeRia.ofc;
import SymeRia.wfc;

import java.sql.SQLException;

/**
 * All behaviour comes from the superclass; this type only adds the JDBC ResultSet interface under
 * this package's name.
 */
public class BigCommerceSPResultSet extends wfc implements java.sql.ResultSet
{
	BigCommerceSPResultSet(dib statement, ofc conn) throws SQLException {
		super(statement, conn);
	}
}
