/*
 * Applies a rewrite to each leaf query, walking unions left then right.
 */
package SymeRia;

import java.util.List;

/**
 * A rewrite applied to each leaf query of a statement, through its unions.
 */
abstract class RewriteStep {
    protected final QueryContext source;
    protected final List<Exception> errors;

    protected RewriteStep(RewriteType type, QueryContext source, List<Exception> errors) {
        this.source = source;
        this.errors = errors;
    }

    public void run(SqlNode exp) {
        // Compound queries are never visited themselves; only their leaves reach accepts.
        if (exp instanceof CompoundQuery) {
            run(((CompoundQuery) exp).getLeft());
            run(((CompoundQuery) exp).getRight());
        } else if (accepts(exp)) {
            visitLeaf(exp);
        }
    }

    protected boolean isSupported(SqlNode exp) {
        // Only a QuerySpecification counts; other nodes report false.
        return exp instanceof QuerySpecification;
    }

    protected abstract void visitLeaf(SqlNode exp);

    protected abstract boolean accepts(SqlNode exp);
}
