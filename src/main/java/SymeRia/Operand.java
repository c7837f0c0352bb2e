package SymeRia;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of a comparison, or a value of a select list or write: a column, a literal, a ? marker,
 * a function call or an IN list. text and values hold the value as the API takes it once bound.
 */
public class Operand extends SqlNode {
    public enum Kind { COLUMN, LITERAL, PARAM, FUNCTION, LIST }

    final Kind kind;
    String tableAlias;
    String name;
    List<Operand> args = new ArrayList<>();
    int paramIndex;
    ColumnInfo column;
    String text;
    String[] values;
    Object value;

    public Operand(Kind kind, String name, Object value) {
        this.kind = kind;
        this.name = name;
        this.value = value;
        // text is the value's toString(). bind() recomputes it and writes timestamps in a fixed
        // pattern.
        this.text = value == null ? null : value.toString();
    }

    public Object getValue() {
        return value;
    }

    public ColumnInfo getColumn() {
        return column;
    }

    void bind(Object value) {
        this.value = value;
        // A Timestamp becomes yyyy-MM-dd'T'HH:mm:ss, with no fraction of a second and no zone.
        this.text = value == null ? null : value instanceof java.sql.Timestamp
                ? DateTimeValue.of((java.sql.Timestamp) value).format("yyyy-MM-dd'T'HH:mm:ss") : value.toString();
    }
}
