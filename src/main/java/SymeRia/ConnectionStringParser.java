/*
 * Splits a connection string into name=value pairs, reading a null string as empty. When
 * UseFIPSCompliantAPI reads true, it registers the FIPS provider before returning.
 */
package SymeRia;

/**
 * Parses "name=value;" pairs into connection properties. UseFIPSCompliantAPI=true registers the
 * BCFIPS provider.
 */
public class ConnectionStringParser {
    static final String FIPS_PROVIDER = "org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider";

    public static ConnectionParams parse(String connString) {
        ConnectionParams params = new ConnectionParams();
        for (String pair : StringUtil.split(connString == null ? "" : connString, ";")) {
            int eq = pair.indexOf('=');
            // Only the first '=' splits, so "A=x=y" sets A to x=y; a pair without a name is
            // dropped, and a repeated name keeps its last value.
            if (eq > 0) {
                params.set(pair.substring(0, eq).trim(), StringUtil.unquote(pair.substring(eq + 1).trim()));
            }
        }
        if (StringUtil.toBoolean(params.get("UseFIPSCompliantAPI"), false)) {
            try {
                new BcFipsProvider().initProvider(FIPS_PROVIDER);
            } catch (CryptoException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        return params;
    }
}
