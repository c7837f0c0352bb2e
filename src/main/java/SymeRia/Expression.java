/*
 * Abstract SQL node for conditions; Comparison is one kind.
 */
package SymeRia;

public abstract class Expression extends SqlNode {
}
