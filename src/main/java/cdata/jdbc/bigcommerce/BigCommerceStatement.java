package cdata.jdbc.bigcommerce;

import SymeRia.ofc;
import SymeRia.xfc;

import java.sql.SQLException;

public class BigCommerceStatement extends xfc implements java.sql.Statement
{
	public BigCommerceStatement(ofc connection, int ri, int rs, int rh) throws SQLException {
		// Passes a fixed 2 ahead of the three ints, which go through unchanged and must keep the
		// superclass constructor's order.
		super(connection, 2, ri, rs, rh);
	}

}
