package SymeRia;

import java.util.List;

public class JoinRewriter extends QueryRewriter {
    private JoinType joinType;

    public JoinRewriter(QueryRewriter parent, List<Exception> errors, JoinType joinType) {
        super(parent, errors);
        this.joinType = joinType;
    }

    @Override
    public void rewrite(SqlNode exp, QueryContext source) throws Exception {
        // Only Parameter nodes are rewritten; anything else is left unchanged.
        if (!(exp instanceof Parameter))
            return;

        if (exp instanceof CompoundQuery) {
            rewrite(((CompoundQuery) exp).getLeft(), source);
            rewrite(((CompoundQuery) exp).getRight(), source);
        } else {
            QuerySpecification sp = (QuerySpecification) exp;
            final QueryContext s = source;

            // Join conditions are checked before FROM is folded, so it sees the original table
            // list.
            sp.accept(new JoinConditionVisitor(this, errors, s));

            // With no implicit joins the FROM list is kept as is.
            if (!JoinAnalyzer.hasImplicitJoins(sp))
                return;

            FromList frmItems = sp.getFromItems();

            // Combine all tables in FROM into one joined table.

            // store existing join conditions.
            SearchCondition cond = exp.getCondition();
            // Folds right to left: for FROM a, b, c the result is a JOIN (b JOIN c).
            TableReference jtable = (TableReference) frmItems.get(frmItems.size() - 1);

            for (int i = frmItems.size() - 1; i >= 1; i--) {
                TableReference left = (TableReference) frmItems.get(i - 1);

                boolean isOuter = false;

                if (joinType == JoinType.LEFT ||
                        joinType == JoinType.RIGHT ||
                        joinType == JoinType.FULL)
                    isOuter = true;

                // An already joined right side is wrapped in its own reference for outer joins so
                // it stays grouped.
                if (jtable.isJoined() &&
                        isOuter == true) {

                    jtable = new TableReference(null, jtable);
                }

                jtable = JoinFactory.create(left, jtable, joinType,
                        false, false, null);
            }

            FromList nlist = new FromList();
            nlist.add(jtable);
            sp.setFromItems(nlist);
            // The WHERE condition read before folding is put back so the join change keeps it.
            sp.setCondition(cond);
        }
    }

}
