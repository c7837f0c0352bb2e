package SymeRia;

/**
 * STAND-IN for the licence service, which cannot be reached here. It always refuses: there is no
 * licence key and no serial number, and the licence it reports is not valid.
 */
public class LicenseProvider {
    public static String getLicenseKey() {
        return null;
    }

    /**
     * Always throws DataException with state 08004; the trial, expired and daysLeft arrays are
     * never written.
     */
    public static String getSerialNumber(boolean[] trial, boolean[] expired, int[] daysLeft) throws DataException {
        throw new DataException("08004", "No licence is installed on this machine.");
    }

    public static LicenseInfo getLicenseInfo() {
        return new LicenseInfo();
    }
}
