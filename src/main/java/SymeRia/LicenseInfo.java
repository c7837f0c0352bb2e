package SymeRia;

/**
 * What the licence service reports; from the stand-in it is never valid.
 */
public class LicenseInfo {
    /**
     * Final and always false, so every instance reports a licence that is not valid.
     */
    public final boolean valid = false;
}
