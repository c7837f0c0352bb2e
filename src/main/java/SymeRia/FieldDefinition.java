package SymeRia;

/**
 * A column of a table reader's result.
 */
class FieldDefinition {
    final String name;

    FieldDefinition(String name) {
        this.name = name;
    }
}
