package SymeRia;

/**
 * The catalog a table belongs to.
 */
public class CatalogInfo {
    final String name;

    public CatalogInfo(String name) {
        this.name = name;
    }
}
