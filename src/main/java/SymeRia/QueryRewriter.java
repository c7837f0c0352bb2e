/*
 * Base for rewriters of SQL nodes, which share one error list and may link to a parent rewriter.
 */
package SymeRia;

import java.util.List;

public abstract class QueryRewriter {
    protected final QueryRewriter parent;
    protected final List<Exception> errors;

    protected QueryRewriter(QueryRewriter parent, List<Exception> errors) {
        this.parent = parent;
        this.errors = errors;
    }

    public abstract void rewrite(SqlNode exp, QueryContext source) throws Exception;
}
