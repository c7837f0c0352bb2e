/*
 * Keeps a catalog name, fixed once constructed.
 */
package SymeRia;

public class CatalogInfo {
    final String name;

    public CatalogInfo(String name) {
        this.name = name;
    }
}
