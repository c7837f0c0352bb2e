/*
 * Kinds a join node can take: inner, left, right or full.
 */
package SymeRia;

public enum JoinType {
    INNER, LEFT, RIGHT, FULL
}
