/*
 * Holds the driver's fixed identity constants and its lists of connection property names grouped
 * as password, secret or OAuth, and answers metadata lookups by name. The getters return the
 * shared static arrays themselves, so writing into a returned array changes what every later
 * caller sees; getSensitiveProperties instead builds a new array on each call. The feature string
 * and the operator array are built on first request and cached in static fields. getProperty maps
 * a key to a fixed string or to a value from LicenseProvider, MachineIdProvider or the runtime,
 * and returns null for any key it does not know.
 */
package SymeRia;

import java.util.ArrayList;
import java.util.List;

public class BigCommerceProperties {
  public static String buildNumber = "8750";
  public static String driverPackage = "cdata.jdbc.bigcommerce";
  public static String productCode = "UBRJV";
  public static String productName = "BigCommerce";
  public static String urlPrefix = "jdbc:bigcommerce:";

  public static String helpUrl = "https://cdn.acme.example/help/UBJ/jdbc/default.htm";
  public static String copyrightOwner = "Acme Software, Inc.";
  public static String website = "www.acme.example";
  public static String rightsNotice = "All rights reserved.";
  public static Boolean enabled = false;
  public static String jarName = "cdata.jdbc.bigcommerce.jar";

  public static String[] schemaSuffixes = {
    "_jdbc",
    "_synch",
    "_enthubh"
  };

  /**
   * Hands the whole string to ConnectionStringParser, with no defaults or checks added here.
   */
  public static ConnectionParams parseConnectionString(String connString) {
    return ConnectionStringParser.parse(connString);
  }

  private static String supportedFeatures;

  private static String[] operators;

  private static String[] passwordProperties = {
    "FirewallPassword",
    "OdaPassword",
    "Password",
    "ProxyPassword",
    "PWD"
  };

  private static String[] secretProperties = {
    "OAuthAccessToken",
    "OAuthClientSecret",
    "OAuthEncryptKey",
    "OAuthVerifier",
    "OEMKey",
    "PLI",
    "SSLCert",
    "SSLServerCert",
    "StoreId"
  };

  /**
   * OAuthAccessToken is in this list and in secretProperties, so one name can belong to several
   * groups.
   */
  private static String[] oauthProperties = {
    "OAuthAccessToken",
    "OAuthExpiresIn",
    "OAuthTokenTimestamp"
  };

  /**
   * An empty array, so getNoProperties gives callers a zero-length result rather than null.
   */
  private static String[] noProperties = {
    
  };

  public static String[] getPasswordProperties(){
    return passwordProperties;
  }

  public static String[] getSecretProperties(){
    return secretProperties;
  }

  // Secret properties followed by password properties
  public static String[] getSensitiveProperties(){
    // Secrets come first, then passwords: with 9 secret and 5 password names the buffer holds 14,
    // secrets at indices 0–8 and passwords at 9–13.
    String[] buf = new String[secretProperties.length + passwordProperties.length];
    System.arraycopy(secretProperties, 0, buf, 0 , secretProperties.length);
    System.arraycopy(passwordProperties, 0, buf, secretProperties.length, passwordProperties.length);
    return buf;
  }

  public static String[] getOAuthProperties() {
    return oauthProperties;
  }

  public static String[] getNoProperties() {
    return noProperties;
  }

  public static void enableFipsCompliance() {
    // The parsed properties are discarded, so any effect must come from state the parse itself sets
    // beyond them.
    ConnectionStringParser.parse("UseFIPSCompliantAPI=true");
  }
  
  public static String getSupportedFeatures() {
    // Set once and then reused; the cached value ends with a comma after the last feature name.
    if (supportedFeatures == null) {
      supportedFeatures = "oauth,select,insert,update,delete,bulkupdate,orderby,";
    }
    return supportedFeatures;
  }

  public static String[] getOperators() {
    if (operators == null) {
      List operatorList = new ArrayList();
      operatorList.add("<");
      operatorList.add("<=");
      operatorList.add("=");
      operatorList.add(">=");
      operatorList.add(">");
      operatorList.add("AND");
      operatorList.add("IN");
      operatorList.add("NOT IN");

      // Converted once; later calls return this same array, in the order added above, with "NOT
      // IN" kept as one entry.
      operators = (String[]) operatorList.toArray(new String[0]);
    }
    return operators;
  }

  /**
   * Keys are checked in order and without regard to case, and the first match wins; an unknown or
   * null name falls through to null.
   */
  public static String getProperty(String name) {
    if ("Product".equalsIgnoreCase(name))
      return "Acme JDBC Driver for BigCommerce 2023";
    if ("Edition".equalsIgnoreCase(name))
      return "JDBC";
    if ("Version".equalsIgnoreCase(name))
      return "23.0.8750.0";
    if ("Datasource".equalsIgnoreCase(name))
      return productName;
    if ("NodeId".equalsIgnoreCase(name))
      return MachineIdProvider.getMachineId();
    if ("HelpURL".equalsIgnoreCase(name))
      return helpUrl;
    if ("SKU".equalsIgnoreCase(name))
      return "UBJ";
    if ("Lang".equalsIgnoreCase(name))
      return "en";
    if ("License".equalsIgnoreCase(name))
      return LicenseProvider.getLicenseKey();
    // Gives the URL path of the jar or class directory that this class was loaded from.
    if ("Location".equalsIgnoreCase(name))
      return BigCommerceProperties.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    if ("Environment".equalsIgnoreCase(name))
      return StringUtil.getSystemProperty("java.version", null);
    if ("DataSyncVersion".equalsIgnoreCase(name))
      return "Standard";
    if ("DataSyncCategory".equalsIgnoreCase(name))
      return "Source";
    if ("AppCfg".equalsIgnoreCase(name))
      return "OAUTH_WEB";
    if ("DefaultLocation".equalsIgnoreCase(name))
      return getDefaultLocation();
    if ("EnterpriseHubVersion".equalsIgnoreCase(name))
      return "";
    if ("RealDB".equalsIgnoreCase(name))
      return "false";
    if ("MarketingCategory".equalsIgnoreCase(name))
      return "ecommerce";
    if ("WhiteLabel".equalsIgnoreCase(name))
      return "false";
    if ("SNO".equalsIgnoreCase(name)) {
      try {
        // Null is passed for all three array arguments, and any exception becomes a null result,
        // the same as an unknown key.
        return LicenseProvider.getSerialNumber((boolean[]) null, (boolean[]) null, (int[]) null);
      } catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  public static String getFlag(int flag) {
    return null;
  }

  public static LicenseInfo getLicense() {
    return LicenseProvider.getLicenseInfo();
  }

  /**
   * Returned as a literal string, so the %APPDATA% placeholder is not expanded here.
   */
  private static String getDefaultLocation(){
    return "%APPDATA%\\Acme\\BigCommerce Data Provider\\Schema";
  }
}
