package cdata.jdbc.bigcommerce;

import SymeRia.BigCommerceProperties;
import SymeRia.ConnectionParams;
import SymeRia.ConnectionSettings;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC driver for URLs that start with jdbc:bigcommerce:, followed by "name=value;" connection
 * properties (StoreId, OAuthAccessToken, Url, ...); Properties given beside the URL are added.
 */
public class BigCommerceDriver implements java.sql.Driver
{
	static {
		try {
			DriverManager.registerDriver(new BigCommerceDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		ConnectionParams params = BigCommerceProperties.parseConnectionString(url.substring(BigCommerceProperties.urlPrefix.length()));
		if (info != null) {
			for (String name : info.stringPropertyNames()) {
				params.set(name, info.getProperty(name));
			}
		}
		return new BigCommerceConnection(new ConnectionSettings(params));
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.regionMatches(true, 0, BigCommerceProperties.urlPrefix, 0, BigCommerceProperties.urlPrefix.length());
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 23;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("This operation is not supported.");
	}
}
