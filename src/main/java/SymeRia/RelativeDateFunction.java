package SymeRia;

/**
 * A function that names a span of days relative to today: in a select list it gives the start,
 * and col = f() in WHERE means start <= col < end.
 */
abstract class RelativeDateFunction {
    protected final QueryContext context;

    protected RelativeDateFunction(QueryContext context) {
        this.context = context;
    }

    public abstract String getName();

    public abstract TypedValue getStart();

    /**
     * Exclusive: a filter keeps values before it, so a one-day span ends where the next day
     * starts.
     */
    public abstract TypedValue getEnd();
}
