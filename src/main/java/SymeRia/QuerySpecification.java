/*
 * Holds one SELECT with its items, FROM list, optional WHERE condition, ORDER BY items and limit,
 * and hands itself to a QueryRewriter.
 */
package SymeRia;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT items FROM tables [WHERE condition] [ORDER BY items] [LIMIT n].
 */
public class QuerySpecification extends Parameter {
    List<SelectItem> selectItems = new ArrayList<>();
    private FromList fromItems = new FromList();
    private SearchCondition condition;
    List<OrderByItem> orderBy = new ArrayList<>();
    Integer limit;

    public QuerySpecification() {
        // The Parameter parent gets null.
        super(null);
    }

    public FromList getFromItems() {
        return fromItems;
    }

    public void setFromItems(FromList fromItems) {
        this.fromItems = fromItems;
    }

    @Override
    public SearchCondition getCondition() {
        // Null when the query has no WHERE clause.
        return condition;
    }

    public void setCondition(SearchCondition condition) {
        this.condition = condition;
    }

    public void accept(QueryRewriter visitor) throws Exception {
        // Rewrites start here with no source context.
        visitor.rewrite(this, null);
    }
}
