/*
 * Lists the kinds of rewrite step; only UniqueAlias is defined.
 */
package SymeRia;

public enum RewriteType {
    UniqueAlias
}
