package SymeRia;

/**
 * A boolean condition: a comparison or a logical combination of conditions.
 */
public abstract class Expression extends SqlNode {
}
