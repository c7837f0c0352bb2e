/*
 * The three connectives a logical expression can apply; Not evaluates only its left operand.
 */
package SymeRia;

public enum LogicalOperator {
    And, Or, Not
}
