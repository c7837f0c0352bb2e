/*
 * Declares an empty public class with no fields or methods.
 */
package SymeRia;

public class ResponseAdapter {
}
