package SymeRia;

import java.util.List;

/**
 * A step that rewrites a query in place; the problems it finds go to errors.
 */
public abstract class QueryRewriter {
    protected final QueryRewriter parent;
    protected final List<Exception> errors;

    protected QueryRewriter(QueryRewriter parent, List<Exception> errors) {
        this.parent = parent;
        this.errors = errors;
    }

    public abstract void rewrite(SqlNode exp, QueryContext source) throws Exception;
}
