package SymeRia;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the driver's SQL subset into nodes; ? markers become PARAM operands in order.
 */
public class SqlParser {
    private static final Pattern TOKEN = Pattern.compile(
            "\\s*(?:('(?:[^']|'')*')|(\\d+(?:\\.\\d+)?)|(\\[[^\\]]+\\]|\"[^\"]+\"|[A-Za-z_][A-Za-z0-9_]*)|(<>|!=|<=|>=|[=<>(),.*?;-]))");
    private static final java.util.Map<String, ComparisonOperator> OPERATORS = java.util.Map.of("=", ComparisonOperator.EQUAL,
            "<>", ComparisonOperator.NOT_EQUAL, "!=", ComparisonOperator.NOT_EQUAL, "<", ComparisonOperator.SMALLER,
            "<=", ComparisonOperator.SMALLER_EQUAL, ">", ComparisonOperator.BIGGER, ">=", ComparisonOperator.BIGGER_EQUAL);
    private final List<String> tokens = new ArrayList<>();
    private int pos;
    final List<Operand> params = new ArrayList<>();

    public SqlParser(String sql) throws SQLException {
        Matcher m = TOKEN.matcher(sql);
        int at = 0;
        while (!sql.substring(at).isBlank()) {
            if (!m.find(at) || m.start() != at) throw new DataException("42000", "Syntax error near: " + sql.substring(at).trim());
            tokens.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? "#" + m.group(2) : m.group(3) != null ? m.group(3) : m.group(4));
            at = m.end();
        }
        if (!tokens.isEmpty() && tokens.get(tokens.size() - 1).equals(";")) tokens.remove(tokens.size() - 1);
    }

    public SqlNode parse() throws SQLException {
        SqlNode node;
        if (accept("INSERT")) {
            expect("INTO");
            WriteStatement w = new WriteStatement(StatementType.INSERT, name());
            expect("(");
            do w.columns.add(name()); while (accept(","));
            expect(")");
            expect("VALUES");
            expect("(");
            do w.values.add(operand()); while (accept(","));
            expect(")");
            node = w;
        } else if (accept("UPDATE") || accept("DELETE")) {
            boolean update = tokens.get(pos - 1).equalsIgnoreCase("UPDATE");
            if (!update) expect("FROM");
            WriteStatement w = new WriteStatement(update ? StatementType.UPDATE : StatementType.DELETE, name());
            if (update) expect("SET");
            while (update) {
                w.columns.add(name());
                expect("=");
                w.values.add(operand());
                update = accept(",");
            }
            if (accept("WHERE")) w.condition = new SearchCondition(condition());
            node = w;
        } else {
            node = query();
        }
        if (pos < tokens.size()) throw error();
        return node;
    }

    protected Parameter query() throws SQLException {
        Parameter q = leaf();
        while (accept("UNION")) {
            boolean all = accept("ALL");
            q = new CompoundQuery(q, leaf(), all);
        }
        return q;
    }

    private QuerySpecification leaf() throws SQLException {
        expect("SELECT");
        QuerySpecification q = new QuerySpecification();
        do q.selectItems.add(selectItem()); while (accept(","));
        if (accept("FROM")) from(q);
        if (accept("WHERE")) q.setCondition(new SearchCondition(condition()));
        if (accept("ORDER")) {
            expect("BY");
            do {
                String[] col = qualifiedName();
                q.orderBy.add(new OrderByItem(col[0], col[1], accept("DESC") ? SortDirection.Desc : accept("ASC") ? SortDirection.Asc : SortDirection.Asc));
            } while (accept(","));
        }
        if (accept("LIMIT")) q.limit = Integer.valueOf(number().toString());
        return q;
    }

    protected void from(QuerySpecification q) throws SQLException {
        do q.getFromItems().add(tableReference()); while (accept(","));
        FromList items = q.getFromItems();
        for (String t = peek(); t != null && t.matches("(?i)JOIN|INNER|LEFT|RIGHT|FULL"); t = peek()) {
            JoinType type = JoinType.INNER;
            if (!accept("JOIN")) {
                type = JoinType.valueOf(next().toUpperCase());
                accept("OUTER");
                expect("JOIN");
            }
            TableReference right = tableReference();
            expect("ON");
            TableReference left = (TableReference) items.remove(items.size() - 1);
            items.add(JoinFactory.create(left, right, type, false, false, new SearchCondition(condition())));
        }
    }

    protected TableReference tableReference() throws SQLException {
        String table = name();
        return new TableReference(table, alias());
    }

    private String alias() throws SQLException {
        if (accept("AS")) return name();
        String next = peek();
        return next != null && isName(next) && !isKeyword(next) ? name() : null;
    }

    private SelectItem selectItem() throws SQLException {
        if (accept("*")) return new ColumnItem(null, "*");
        int start = pos;
        if (isName(peek()) && ".".equals(peek(1)) && "*".equals(peek(2))) {
            String t = name();
            pos += 2;
            return new ColumnItem(t, "*");
        }
        Operand op = operand();
        SelectItem item = op.kind == Operand.Kind.COLUMN ? new ColumnItem(op.tableAlias, op.name)
                : new ComputedColumnItem(op, String.join("", tokens.subList(start, pos)).replace("#", ""));
        item.alias = alias();
        return item;
    }

    Expression condition() throws SQLException {
        Expression e = conjunction();
        while (accept("OR")) e = new LogicalExpression(LogicalOperator.Or, e, conjunction());
        return e;
    }

    private Expression conjunction() throws SQLException {
        Expression e = negation();
        while (accept("AND")) e = new LogicalExpression(LogicalOperator.And, e, negation());
        return e;
    }

    private Expression negation() throws SQLException {
        if (accept("NOT")) return new LogicalExpression(LogicalOperator.Not, negation(), null);
        if (accept("(")) {
            Expression e = condition();
            expect(")");
            if (e instanceof LogicalExpression) ((LogicalExpression) e).parenthesised = true;
            return e;
        }
        Operand left = operand();
        if (accept("IS")) {
            boolean not = accept("NOT");
            expect("NULL");
            return new Comparison(not ? ComparisonOperator.IS_NOT_NULL : ComparisonOperator.IS_NULL, left, null);
        }
        boolean not = accept("NOT");
        if (accept("IN")) {
            expect("(");
            Operand list = new Operand(Operand.Kind.LIST, null, null);
            do list.args.add(operand()); while (accept(","));
            expect(")");
            return new Comparison(not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, left, list);
        }
        if (accept("LIKE")) return new Comparison(not ? ComparisonOperator.NOT_LIKE : ComparisonOperator.LIKE, left, operand());
        if (not) throw error();
        ComparisonOperator cmp = OPERATORS.get(String.valueOf(next()));
        if (cmp == null) throw error();
        return new Comparison(cmp, left, operand());
    }

    Operand operand() throws SQLException {
        String t = peek();
        if (t == null) throw error();
        if (accept("?")) {
            Operand p = new Operand(Operand.Kind.PARAM, null, null);
            p.paramIndex = params.size();
            params.add(p);
            return p;
        }
        if (t.startsWith("'")) {
            pos++;
            return new Operand(Operand.Kind.LITERAL, null, t.substring(1, t.length() - 1).replace("''", "'"));
        }
        if (t.startsWith("#") || t.equals("-")) return new Operand(Operand.Kind.LITERAL, null, number());
        if (accept("NULL")) return new Operand(Operand.Kind.LITERAL, null, null);
        if (isName(t) && "(".equals(peek(1))) {
            Operand f = new Operand(Operand.Kind.FUNCTION, name().toUpperCase(), null);
            expect("(");
            if (!accept(")")) {
                do f.args.add(operand()); while (accept(","));
                expect(")");
            }
            return f;
        }
        String[] col = qualifiedName();
        Operand c = new Operand(Operand.Kind.COLUMN, col[1], null);
        c.tableAlias = col[0];
        return c;
    }

    private Object number() throws SQLException {
        boolean negative = accept("-");
        String t = next();
        if (t == null || !t.startsWith("#")) throw error();
        String n = (negative ? "-" : "") + t.substring(1);
        return n.contains(".") ? new java.math.BigDecimal(n) : Long.valueOf(n);
    }

    private String[] qualifiedName() throws SQLException {
        String first = name();
        if (accept(".")) return new String[]{first, name()};
        return new String[]{null, first};
    }

    String name() throws SQLException {
        String t = next();
        if (t == null || !isName(t)) throw error();
        return t.startsWith("[") || t.startsWith("\"") ? t.substring(1, t.length() - 1) : t;
    }

    private static boolean isName(String t) {
        return t != null && (Character.isLetter(t.charAt(0)) || t.charAt(0) == '_' || t.charAt(0) == '[' || t.charAt(0) == '"');
    }

    private static boolean isKeyword(String t) {
        return t.matches("(?i)FROM|WHERE|ORDER|LIMIT|UNION|ALL|AS|ON|JOIN|INNER|LEFT|RIGHT|FULL|OUTER|CROSS|AND|OR|NOT|SET|VALUES");
    }

    String peek() {
        return peek(0);
    }

    String peek(int ahead) {
        return pos + ahead < tokens.size() ? tokens.get(pos + ahead) : null;
    }

    private String next() {
        return pos < tokens.size() ? tokens.get(pos++) : null;
    }

    boolean accept(String word) {
        if (word.equalsIgnoreCase(peek())) {
            pos++;
            return true;
        }
        return false;
    }

    void expect(String word) throws SQLException {
        if (!accept(word)) throw error();
    }

    private SQLException error() {
        return new DataException("42000", "Syntax error near: " + (peek() == null ? "end of statement" : String.join(" ", tokens.subList(pos, Math.min(tokens.size(), pos + 5))).replace("#", "")));
    }
}
