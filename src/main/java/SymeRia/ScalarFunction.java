/*
 * Base for SQL functions over values, holding a name, a java.sql.Types result type and an
 * inclusive range of argument counts that evaluate can check.
 */
package SymeRia;

/**
 * A SQL function over values, with its name, result type (java.sql.Types) and argument count.
 */
public abstract class ScalarFunction {
    protected final String name;
    protected final int type;
    private final int minArguments;
    private final int maxArguments;
    protected final ValueConverter converter = new ValueConverter();

    protected ScalarFunction(String name, int type, int minArguments, int maxArguments) {
        this.name = name;
        this.type = type;
        this.minArguments = minArguments;
        this.maxArguments = maxArguments;
    }

    public abstract Object evaluate(EvaluationContext context, Object[] parameters) throws Exception;

    protected void checkArguments(Object[] args) throws DataException {
        // Bounds are inclusive: with 1 to 2 arguments, a call with 0 or 3 throws, naming the
        // function and the count.
        if (args.length < minArguments || args.length > maxArguments) {
            throw ErrorFactory.create("Function", ErrorFactory.localize("Wrong number of arguments for {0}: {1}."), name, args.length);
        }
    }

    protected static boolean isNull(Object value) {
        // Only Java null counts; empty strings and zero do not.
        return value == null;
    }
}
