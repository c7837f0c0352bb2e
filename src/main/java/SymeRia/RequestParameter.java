package SymeRia;

/**
 * A name and value a request sends: in the URL path or query string when its path is empty,
 * otherwise at its /json/.. path in the body.
 */
public class RequestParameter {
    /**
     * Also the key in the builder's parameter map and the name written to the query string.
     */
    private String name;
    private String value;
    private ComparisonOperator operator;
    private ColumnInfo column;
    /**
     * A null or empty path sends the value in the URL. Any other path must start with /json/,
     * which composeUrl strips before placing the value in the body.
     */
    private String path;

    public RequestParameter() {
    }

    public RequestParameter(String name, String value, ComparisonOperator operator, ColumnInfo column, String path) {
        this.name = name;
        this.value = value;
        this.operator = operator;
        this.column = column;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ColumnInfo getColumn() {
        return column;
    }

    public void setColumn(ColumnInfo column) {
        this.column = column;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
