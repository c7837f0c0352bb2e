/*
 * Rewrites queries that list several tables in FROM into one nested join of the configured type,
 * recursing through both sides of compound queries. Each plain query is first visited for join
 * conditions; only when implicit joins are found is its FROM list folded into a single entry and
 * its original condition put back.
 */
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
        if (!(exp instanceof Parameter))
            return;

        if (exp instanceof CompoundQuery) {
            rewrite(((CompoundQuery) exp).getLeft(), source);
            rewrite(((CompoundQuery) exp).getRight(), source);
        } else {
            QuerySpecification query = (QuerySpecification) exp;

            query.accept(new JoinConditionVisitor(this, errors, source));

            if (!JoinAnalyzer.hasImplicitJoins(query))
                return;

            FromList fromItems = query.getFromItems();

            // Combine all tables in FROM into one joined table.

            // store existing join conditions.
            SearchCondition cond = exp.getCondition();
            TableReference joined = (TableReference) fromItems.get(fromItems.size() - 1);

            // Folds right to left: for FROM a, b, c, joined starts as c, becomes b JOIN c, then a
            // JOIN (b JOIN c).
            for (int i = fromItems.size() - 1; i >= 1; i--) {
                TableReference left = (TableReference) fromItems.get(i - 1);

                boolean isOuter = false;

                if (joinType == JoinType.LEFT ||
                        joinType == JoinType.RIGHT ||
                        joinType == JoinType.FULL)
                    isOuter = true;

                // For left, right or full joins, a right side that is already a join is wrapped in
                // a new TableReference before joining it again.
                if (joined.isJoined() &&
                        isOuter) {

                    joined = new TableReference(null, joined);
                }

                joined = JoinFactory.create(left, joined, joinType,
                        false, false, null);
            }

            FromList folded = new FromList();
            folded.add(joined);
            query.setFromItems(folded);
            // Reapplies the condition read before the FROM list was replaced.
            query.setCondition(cond);
        }
    }

}
