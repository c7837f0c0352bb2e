package SymeRia;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives every table reference of a query an alias unique in that query: its alias, else its
 * name, numbered when taken.
 */
class UniqueAliasRewriter extends QueryRewriter {
    UniqueAliasRewriter(QueryRewriter parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void rewrite(SqlNode exp, QueryContext source) {
        List<TableReference> tables = new ArrayList<>();
        for (SqlNode item : ((QuerySpecification) exp).getFromItems()) ((TableReference) item).collect(tables);
        List<String> taken = new ArrayList<>();
        for (TableReference t : tables) {
            if (t.name == null) continue;
            String alias = t.alias != null ? t.alias : t.name;
            for (int n = 2; taken.contains(alias.toLowerCase()); n++) alias = (t.alias != null ? t.alias : t.name) + n;
            t.alias = alias;
            taken.add(alias.toLowerCase());
        }
    }

    public void apply(Parameter exp, QueryContext source) {
        rewrite(exp, source);
    }
}
