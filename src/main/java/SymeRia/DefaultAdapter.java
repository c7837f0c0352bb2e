/*
 * Subclass of ResponseAdapter that adds no members, inheriting all behaviour.
 */
package SymeRia;

class DefaultAdapter extends ResponseAdapter {
}
