/*
 * Holds an argument array and returns the same array reference it was given.
 */
package SymeRia;

class ArgsHolder {
    private Object[] values;

    public Object[] getValues() {
        return values;
    }

    public ArgsHolder(Object[] values) {
        this.values = values;
    }
}
