package SymeRia;

public class TypedValue {
    private final ValueType type;
    private final Object value;

    public TypedValue(ValueType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
