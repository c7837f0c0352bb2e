/*
 * Names a field; the name is fixed at construction.
 */
package SymeRia;

class FieldDefinition {
    final String name;

    FieldDefinition(String name) {
        this.name = name;
    }
}
