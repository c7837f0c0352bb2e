package SymeRia;

/**
 * Marks a function or converter that works on strings.
 */
public interface StringFunction {
}
