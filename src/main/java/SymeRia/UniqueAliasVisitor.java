/*
 * Rewrite step that hands each leaf node it visits, cast to Parameter, to a new
 * UniqueAliasRewriter that shares this step's error list.
 */
package SymeRia;

import java.util.List;

final class UniqueAliasVisitor extends RewriteStep {

    public UniqueAliasVisitor(QueryContext source,
            List<Exception> errors) {
        super(RewriteType.UniqueAlias, source, errors);
    }

    @Override
    protected void visitLeaf(SqlNode exp) {
        new UniqueAliasRewriter(null, errors).apply((Parameter) exp, source);
    }

    @Override
    protected boolean accepts(SqlNode exp) {
        return isSupported(exp);
    }
}
