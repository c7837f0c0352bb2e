/*
 * Immutable holder of one int value.
 */
package SymeRia;

public class IntegerState {
    private final int value;

    public IntegerState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
