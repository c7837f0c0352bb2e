/*
 * Turns parsed SQL statements into REST calls and does in memory whatever the API cannot do.
 * select checks aliases and rewrites joins, then run evaluates UNIONs recursively and plain
 * queries either through readTable or, when they join, through read and join. readTable pushes the
 * comparisons the builder accepts and hands back the rest as residual terms; run tests those row
 * by row with three-valued logic, then sorts, cuts to LIMIT and projects. update maps INSERT,
 * UPDATE and DELETE onto POST, PUT and DELETE, and every WHERE term of a write must be pushed to
 * the API.
 */
package SymeRia;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Runs parsed statements against the API. A query over one table hands its filters, sorts and
 * LIMIT to the query builder and applies what the builder leaves, then ORDER BY, LIMIT and the
 * select list, in the driver.
 */
public class QueryExecutor {
    /**
     * Scalar functions by SQL name; each call takes a fresh instance from its supplier. ASCII and
     * TOMORROW are handled separately in function.
     */
    private static final Map<String, Supplier<ScalarFunction>> FUNCTIONS = Map.of("POWER", PowerFunction::new,
            "TRUNC", TruncateFunction::new, "REPLICATE", ReplicateFunction::new, "LAST_MONTH", LastMonthFunction::new);
    private final ConnectionSettings settings;
    /**
     * One context per executor, shared by UniqueAliasVisitor, JoinRewriter, EvaluationContext and
     * the TOMORROW function.
     */
    private final QueryContext context = new QueryContext();

    public QueryExecutor(ConnectionSettings settings) {
        this.settings = settings;
    }

    public QueryResult select(Parameter query) throws SQLException {
        List<Exception> errors = new ArrayList<>();
        // Alias problems are collected instead of thrown, so the user sees them all at once in a
        // single 42000 error, joined with "; ".
        new UniqueAliasVisitor(context, errors).run(query);
        try {
            // A join-rewrite failure goes into the same list, so it is reported together with any
            // alias errors.
            new JoinRewriter(null, errors, JoinType.INNER).rewrite(query, context);
        } catch (Exception e) {
            errors.add(e);
        }
        if (!errors.isEmpty()) throw new DataException("42000", errors.stream().map(Exception::getMessage).collect(java.util.stream.Collectors.joining("; ")));
        return run(query);
    }

    private QueryResult run(Parameter query) throws SQLException {
        if (query instanceof CompoundQuery) {
            CompoundQuery union = (CompoundQuery) query;
            // Both sides run in full before they are combined. Only the column counts must agree;
            // names and types come from the left side.
            QueryResult result = run(union.getLeft()), right = run(union.getRight());
            if (result.columns.size() != right.columns.size()) throw new DataException("21000", "The queries of a UNION select different numbers of columns.");
            result.rows.addAll(right.rows);
            // Without ALL, duplicates are dropped by comparing rows as lists, keeping the first
            // copy in its original order; e.g. left rows (1),(2) and right rows (2),(3) give
            // (1),(2),(3).
            if (!union.all) {
                Set<List<Object>> seen = new LinkedHashSet<>();
                result.rows.removeIf(row -> !seen.add(java.util.Arrays.asList(row)));
            }
            return result;
        }
        QuerySpecification q = (QuerySpecification) query;
        List<Expression> residual = new ArrayList<>();
        QueryResult source;
        FromList from = q.getFromItems();
        // A query without FROM reads one empty row, so its select list is evaluated exactly once.
        if (from.isEmpty()) {
            source = new QueryResult();
            source.rows.add(new Object[0]);
        } else if (from.size() == 1 && !((TableReference) from.get(0)).isJoined()) {
            source = readTable((TableReference) from.get(0), q, residual);
        } else {
            // With joins, every table is read in full and the whole WHERE clause becomes one
            // residual term, evaluated after the join.
            source = read((TableReference) from.get(0));
            if (q.getCondition() != null) residual.add(q.getCondition().expression);
        }
        QueryResult result = new QueryResult();
        List<Object[]> kept = new ArrayList<>();
        for (Object[] row : source.rows) {
            boolean keep = true;
            // A row is kept only when every residual term is TRUE. UNKNOWN (null) drops it just
            // like FALSE, e.g. price > 5 where price is null.
            for (Expression e : residual) keep = keep && Boolean.TRUE.equals(test(e, source, row));
            if (keep) kept.add(row);
        }
        Comparator<Object[]> order = null;
        // ORDER BY items are chained with thenComparing, so the first item is the most
        // significant. Nulls sort first ascending and, because reversed flips them too, last
        // descending.
        for (OrderByItem item : q.orderBy) {
            // The index is resolved before sorting, so an unknown sort column fails with 42S22
            // even when there are no rows.
            int i = find(source, item.tableAlias, item.getColumnName());
            Comparator<Object[]> by = (a, b) -> a[i] == null ? (b[i] == null ? 0 : -1) : b[i] == null ? 1 : compare(a[i], b[i]);
            by = item.getDirection() == SortDirection.Desc ? by.reversed() : by;
            order = order == null ? by : order.thenComparing(by);
        }
        if (order != null) kept.sort(order);
        // LIMIT is applied after sorting, e.g. 10 sorted rows with LIMIT 3 keep the first three;
        // subList is a view over kept, which is only read from here on.
        if (q.limit != null && kept.size() > q.limit) kept = kept.subList(0, q.limit);
        List<Object> projection = new ArrayList<>();
        // Each select item adds entries to projection: an Integer is a source column index, and an
        // Operand is a computed expression evaluated for each row.
        for (SelectItem item : q.selectItems) {
            ColumnItem c = (ColumnItem) item;
            if (item instanceof ComputedColumnItem) {
                projection.add(((ComputedColumnItem) item).expression);
                // A computed column is first declared VARCHAR; its type is replaced below from its
                // value in the first output row.
                result.columns.add(new QueryResult.Column(null, item.alias != null ? item.alias : item.getColumnName(), Types.VARCHAR));
                continue;
            }
            // -1 marks *, which matches every source column, or only those of one table when
            // qualified as in o.*; a named column matches just its own index.
            int named = c.column.equals("*") ? -1 : find(source, c.tableAlias, c.column);
            for (int i = 0; i < source.columns.size(); i++) {
                QueryResult.Column col = source.columns.get(i);
                if (named < 0 ? c.tableAlias == null || c.tableAlias.equalsIgnoreCase(col.alias) : i == named) {
                    projection.add(i);
                    result.columns.add(new QueryResult.Column(col.alias, item.alias != null ? item.alias : col.name, col.type));
                }
            }
        }
        for (Object[] row : kept) {
            Object[] out = new Object[projection.size()];
            for (int i = 0; i < out.length; i++) {
                Object p = projection.get(i);
                // A computed column's type is taken by typeOf from its value in the first row
                // only; with no rows, or a null first value, it stays VARCHAR.
                out[i] = p instanceof Integer ? row[(Integer) p] : value((Operand) p, source, row);
                if (p instanceof Operand && result.rows.isEmpty()) result.columns.set(i, new QueryResult.Column(null, result.columns.get(i).name, typeOf(out[i])));
            }
            result.rows.add(out);
        }
        return result;
    }

    /** Runs an INSERT, UPDATE or DELETE as POST, PUT or DELETE; gives the number of objects written. */
    public int update(WriteStatement w) throws SQLException {
        TableInfo info = TableHelper.getTable(w.table);
        BigCommerceQueryBuilder builder = builder(info, w.type);
        ResultHandler handler = new ResultHandler();
        // Columns and values are paired by position, so the values list must hold at least one
        // value per listed column.
        for (int i = 0; i < w.columns.size(); i++) {
            ColumnInfo column = info.getColumn(w.columns.get(i));
            // An unknown column fails with 42S22 before any request is sent.
            if (column == null) throw new DataException("42S22", "Column not found: " + w.columns.get(i));
            Operand value = w.values.get(i);
            bind(value);
            // On INSERT, a value for a column whose internal name ends with image_file (ignoring
            // case) that names an existing regular file is attached as an uploaded file. Any other
            // value goes to the builder as a column = text parameter.
            if (w.type == StatementType.INSERT && StringUtil.endsWith(column.getProperty("internalname"), "image_file", true)
                    && value.text != null && java.nio.file.Files.isRegularFile(java.nio.file.Path.of(value.text))) {
                handler.setImagePath(value.text);
            } else {
                builder.addParameter(new RequestParameter(column.getName(), value.text, ComparisonOperator.EQUAL, column, ""));
            }
        }
        List<Expression> terms = new ArrayList<>();
        // WHERE is split on AND. Every term must be pushed, because a write cannot filter rows
        // afterwards; any term the builder rejects fails the whole statement with 0A000.
        if (w.condition != null) split(w.condition.expression, terms, builder);
        for (Expression term : terms) {
            if (!push(term, info, w.table, builder)) throw new DataException("0A000", "The API cannot apply this condition of the " + w.type + " statement.");
        }
        String path = builder.buildUrl();
        ImageUploadRequest request = new ImageUploadRequest();
        request.initialize(config(), handler);
        // Results are read from /json/data for paths under /v3/ and from /json for any other path.
        handler.xpath = path.startsWith("/v3/") ? "/json/data" : "/json";
        // A body field is sent when the builder produced a body or an image is attached; an image
        // alone still sends "{}" as the body.
        if (builder.getBody() != null || handler.getImagePath() != null) {
            request.addField("body", builder.getBody() == null ? "{}" : builder.getBody().toString());
        }
        String method = w.type == StatementType.INSERT ? "POST" : w.type == StatementType.UPDATE ? "PUT" : "DELETE";
        // For POST and PUT, the count is the number of result rows the request returns.
        int written = request.execute(method, baseUrl() + path).size();
        // DELETE replies are not counted. The count comes from the id:in filter instead, e.g. id
        // IN (4,7,9) gives 3, and is 1 when there is no such filter.
        if (w.type == StatementType.DELETE) {
            RequestParameter ids = builder.parameters.get("id:in");
            written = ids == null ? 1 : StringUtil.split(ids.getValue(), ",").length;
        }
        return written;
    }

    /**
     * A named node is a base table, read whole with nothing pushed. An unnamed node is either a
     * wrapper with no joinType or a join of its left and right sides, read bottom-up.
     */
    private QueryResult read(TableReference t) throws SQLException {
        if (t.name != null) return readTable(t, null, null);
        return t.joinType == null ? read(t.left) : join(read(t.left), read(t.right), t.joinType, t.on);
    }

    /** Nested loops over both sides; outer joins pad the rows without a match with nulls. */
    private QueryResult join(QueryResult l, QueryResult r, JoinType type, SearchCondition on) throws SQLException {
        QueryResult out = new QueryResult();
        // Output columns are the left side's followed by the right side's, matching the layout
        // concat gives each row, so ON finds both sides at the right indices.
        out.columns.addAll(l.columns);
        out.columns.addAll(r.columns);
        // used marks each right row that matched any left row, for the RIGHT and FULL padding
        // afterwards.
        boolean[] used = new boolean[r.rows.size()];
        for (Object[] a : l.rows) {
            boolean matched = false;
            for (int j = 0; j < r.rows.size(); j++) {
                Object[] row = concat(a, r.rows.get(j));
                // A join without ON is a cross join; an ON that is UNKNOWN counts as no match.
                if (on == null || Boolean.TRUE.equals(test(on.expression, out, row))) {
                    out.rows.add(row);
                    matched = used[j] = true;
                }
            }
            // E.g. a LEFT join with left rows a and b, where only a matches, gives (a, match) and
            // then (b, nulls…).
            if (!matched && (type == JoinType.LEFT || type == JoinType.FULL)) out.rows.add(concat(a, new Object[r.columns.size()]));
        }
        for (int j = 0; j < used.length; j++) {
            if (!used[j] && (type == JoinType.RIGHT || type == JoinType.FULL)) out.rows.add(concat(new Object[l.columns.size()], r.rows.get(j)));
        }
        return out;
    }

    private static Object[] concat(Object[] a, Object[] b) {
        Object[] row = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, row, a.length, b.length);
        return row;
    }

    /** Reads a table through its query builder; with a query, pushes its filters, sorts and LIMIT. */
    QueryResult readTable(TableReference table, QuerySpecification q, List<Expression> residual) throws SQLException {
        TableInfo info = TableHelper.getTable(table.name);
        BigCommerceQueryBuilder builder = builder(info, StatementType.SELECT);
        // Without an alias the table name qualifies the columns, so references use the table name.
        String alias = table.alias != null ? table.alias : table.name;
        boolean allSorted = true;
        // With no query, as when one side of a join is read, the select list is treated as *, and
        // every schema column is requested.
        for (SelectItem item : q == null ? List.<SelectItem>of(new ColumnItem(null, "*")) : q.selectItems) {
            if (item.getColumnName().equals("*")) {
                for (ColumnInfo c : info.columns) builder.handleCategoryIncludeFields(new ColumnItem(null, c.getName()));
            } else {
                // a column the schema lacks, such as a custom field, is read like a computed one
                builder.handleCategoryIncludeFields(info.getColumn(item.getColumnName()) != null ? item : new ComputedColumnItem(null, item.getColumnName()));
            }
        }
        if (q != null) {
            for (OrderByItem item : q.orderBy) {
                if (info.getColumn(item.getColumnName()) != null) builder.handleCategoryIncludeFields(new ColumnItem(null, item.getColumnName()));
            }
            List<Expression> terms = new ArrayList<>();
            if (q.getCondition() != null) split(q.getCondition().expression, terms, builder);
            for (Expression term : terms) {
                // Terms the builder cannot take, such as comparisons between two columns, are left
                // for run to test row by row.
                if (!push(term, info, alias, builder)) residual.add(term);
            }
            for (OrderByItem item : q.orderBy) {
                // allSorted stays true only if every ORDER BY column is in the schema and the
                // builder accepts its sort. &= does not short-circuit, so addSortCondition is
                // still offered each later item.
                allSorted &= info.getColumn(item.getColumnName()) != null && builder.addSortCondition(item);
            }
        }
        PagedTableQuery tq = new PagedTableQuery();
        QueryConfig config = config();
        List<ColumnInfo> columns = new ArrayList<>();
        for (ColumnInfo c : info.columns) columns.add(c.copy());
        tq.params = settings;
        tq.queryBuilder = builder;
        tq.tableName = info.name;
        tq.schema = info;
        tq.columns = columns;
        tq.baseUrl = baseUrl();
        tq.requestFactory = ImageUploadRequest::new;
        // LIMIT goes to the API only when nothing is left for the driver to filter and every sort
        // was pushed. Otherwise the API would cut rows before the driver filters or sorts them,
        // e.g. LIMIT 10 with a residual term could return fewer than 10 matches.
        tq.inputs = new QueryInputs(q != null && residual.isEmpty() && allSorted ? q.limit : null);
        tq.initialize(config);
        tq.prepareRequest();
        List<ResultRow> rows = tq.execute();
        QueryResult result = new QueryResult();
        Set<String> added = new LinkedHashSet<>();
        // Extra columns that rows add beyond the schema are gathered from every row in first-seen
        // order and appended, as VARCHAR, after the schema columns.
        for (ResultRow row : rows) added.addAll(row.addedColumns);
        for (ColumnInfo c : columns) result.columns.add(new QueryResult.Column(alias, c.getName(), c.getSqlType()));
        for (String name : added) result.columns.add(new QueryResult.Column(alias, name, Types.VARCHAR));
        for (ResultRow row : rows) {
            Object[] values = new Object[result.columns.size()];
            // Schema values are read by internal name and converted to each column's SQL type;
            // added columns follow, in the same order as their header columns.
            for (int i = 0; i < columns.size(); i++) values[i] = convert(row.get(columns.get(i).getProperty("internalname")), columns.get(i).getSqlType());
            int i = columns.size();
            for (String name : added) values[i++] = row.get(name);
            result.rows.add(values);
        }
        return result;
    }

    BigCommerceQueryBuilder builder(TableInfo info, StatementType type) throws DataException {
        BigCommerceQueryBuilder builder = new BigCommerceQueryBuilder();
        builder.tableName = info.name;
        builder.statementType = type;
        builder.columnResolver = info;
        builder.tableInfo = info;
        return builder;
    }

    /**
     * Each read or write gets a fresh config with its own page queue and state store, so paging
     * state from one request never reaches another.
     */
    QueryConfig config() {
        QueryConfig config = new QueryConfig();
        config.set("pageprovider", new PageProvider());
        config.set("statestore", new StateStore());
        config.set("connection", settings);
        config.set("token", settings.get("OAuthAccessToken"));
        config.set("sensitiveurlparams", "");
        return config;
    }

    String baseUrl() {
        String url = StringUtil.firstNonEmpty(settings.get("Url"), "https://api.bigcommerce.com");
        return url.replaceAll("/+$", "") + "/stores/" + settings.get("StoreId");
    }

    /** Splits AND terms, stepping into parenthesised groups the builder accepts. */
    void split(Expression e, List<Expression> terms, RestQueryBuilder builder) throws DataException {
        // A parenthesised AND is split only when the builder accepts that group. Otherwise the
        // whole group stays as one term, which push does not take.
        if (e instanceof LogicalExpression && ((LogicalExpression) e).getOperator() == LogicalOperator.And
                && (!((LogicalExpression) e).parenthesised || builder.isSupportedGroup(e, new ArrayList<>(), false))) {
            split(((LogicalExpression) e).left, terms, builder);
            split(((LogicalExpression) e).right, terms, builder);
        } else {
            terms.add(e);
        }
    }

    /** Offers a column-to-value comparison to the builder; true when the API applies it. */
    boolean push(Expression term, TableInfo info, String alias, RestQueryBuilder builder) throws SQLException {
        if (!(term instanceof Comparison)) return false;
        Comparison c = (Comparison) term;
        // Only column-operator-value is pushed: the left side must be a column of this table,
        // unqualified or qualified by its alias, and the right side must be present and not
        // another column, so IS NULL stays in the driver.
        if (c.left.kind != Operand.Kind.COLUMN || c.right == null || c.right.kind == Operand.Kind.COLUMN
                || c.left.tableAlias != null && !c.left.tableAlias.equalsIgnoreCase(alias)) return false;
        ColumnInfo column = info.getColumn(c.left.name);
        // Unknown columns, TOMORROW (a range rather than one value) and functions that read a
        // column stay in the driver.
        if (column == null || c.right.kind == Operand.Kind.FUNCTION && (relative(c.right.name) != null || hasColumn(c.right))) return false;
        bind(c.right);
        // A null value, as in col = NULL, is not sent; the driver then evaluates that term as
        // UNKNOWN.
        if (c.right.getValue() == null && c.right.kind != Operand.Kind.LIST) return false;
        c.left.column = column;
        // The builder receives the API's internal field name, not the SQL column name.
        c.left.text = column.getProperty("internalname");
        return builder.addFilterCondition(c.operator, c.left, c.right, false);
    }

    /**
     * True when the operand, or any argument nested at any depth, is a column.
     */
    private static boolean hasColumn(Operand op) {
        boolean found = op.kind == Operand.Kind.COLUMN;
        for (Operand arg : op.args) found |= hasColumn(arg);
        return found;
    }

    /**
     * Gives list and function operands the text the API is sent. A list binds its items first and
     * joins their text with commas, e.g. IN (1,2,3) gives "1,2,3"; a function is evaluated once
     * without a row. Other kinds keep their text.
     */
    void bind(Operand op) throws SQLException {
        if (op.kind == Operand.Kind.LIST) {
            List<String> texts = new ArrayList<>();
            for (Operand item : op.args) {
                bind(item);
                texts.add(item.text);
            }
            op.values = StringUtil.toArray(texts);
            op.text = String.join(",", texts);
        } else if (op.kind == Operand.Kind.FUNCTION) {
            op.bind(function(op, null, null));
        }
    }

    /**
     * Evaluates one WHERE term on one row with SQL three-valued logic, where null means UNKNOWN.
     */
    Boolean test(Expression e, QueryResult source, Object[] row) throws SQLException {
        if (e instanceof LogicalExpression) {
            LogicalExpression l = (LogicalExpression) e;
            // Both operands are evaluated before they are combined, so an error on the right is
            // raised even when the left already decides the result.
            Boolean a = test(l.left, source, row);
            if (l.getOperator() == LogicalOperator.Not) return a == null ? null : !a;
            Boolean b = test(l.right, source, row);
            if (l.getOperator() == LogicalOperator.And) {
                // FALSE decides AND and TRUE decides OR; otherwise any UNKNOWN makes the result
                // UNKNOWN, e.g. NULL AND FALSE is FALSE while NULL AND TRUE is UNKNOWN.
                return Boolean.FALSE.equals(a) || Boolean.FALSE.equals(b) ? Boolean.FALSE : a == null || b == null ? null : Boolean.TRUE;
            }
            return Boolean.TRUE.equals(a) || Boolean.TRUE.equals(b) ? Boolean.TRUE : a == null || b == null ? null : Boolean.FALSE;
        }
        Comparison c = (Comparison) e;
        Object left = value(c.left, source, row);
        switch (c.operator) {
            // IS NULL and IS NOT NULL always give TRUE or FALSE, never UNKNOWN.
            case IS_NULL: return left == null;
            case IS_NOT_NULL: return left != null;
            case IN:
            case NOT_IN:
                // A null left side gives UNKNOWN. Null list items never match, so the result rests
                // on the non-null items alone.
                if (left == null) return null;
                boolean found = false;
                for (Operand item : c.right.args) {
                    Object v = value(item, source, row);
                    found |= v != null && compare(left, v) == 0;
                }
                return found == (c.operator == ComparisonOperator.IN);
            default:
        }
        // col = TOMORROW() matches the whole day: a value matches when start <= value < end.
        RelativeDateFunction span = c.right.kind == Operand.Kind.FUNCTION && c.operator == ComparisonOperator.EQUAL ? relative(c.right.name) : null;
        if (span != null) return left == null ? null : compare(left, span.getStart().getValue()) >= 0 && compare(left, span.getEnd().getValue()) < 0;
        Object right = value(c.right, source, row);
        if (left == null || right == null) return null;
        switch (c.operator) {
            case LIKE:
            case NOT_LIKE:
                // The pattern is quoted with \Q…\E, and only % and _ are reopened as .* and ., so
                // any other regex character matches literally; e.g. a%b_ becomes
                // \Qa\E.*\Qb\E.\Q\E.
                String regex = ("\\Q" + right + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
                // (?is) makes the match case-insensitive and lets . match line breaks; matches
                // requires the whole text to fit the pattern.
                return left.toString().matches("(?is)" + regex) == (c.operator == ComparisonOperator.LIKE);
            case EQUAL: return compare(left, right) == 0;
            case NOT_EQUAL: return compare(left, right) != 0;
            case BIGGER: return compare(left, right) > 0;
            case BIGGER_EQUAL: return compare(left, right) >= 0;
            case SMALLER: return compare(left, right) < 0;
            // Any operator not handled above is compared as <=.
            default: return compare(left, right) <= 0;
        }
    }

    Object value(Operand op, QueryResult source, Object[] row) throws SQLException {
        switch (op.kind) {
            // A column reads the row cell at the index find gives; literals, markers and lists
            // return their stored value.
            case COLUMN: return row[find(source, op.tableAlias, op.name)];
            case FUNCTION: return function(op, source, row);
            default: return op.getValue();
        }
    }

    /** Evaluates a function call; without a row, its arguments must not name columns. */
    Object function(Operand f, QueryResult source, Object[] row) throws SQLException {
        Object[] args = new Object[f.args.size()];
        // Arguments are evaluated first, even for TOMORROW, which then ignores them.
        for (int i = 0; i < args.length; i++) args[i] = value(f.args.get(i), source, row);
        RelativeDateFunction span = relative(f.name);
        try {
            // Outside an equality test, TOMORROW stands for the start of tomorrow.
            if (span != null) return span.getStart().getValue();
            if (f.name.equals("ASCII")) {
                String[] texts = new String[args.length];
                // ASCII receives its arguments as strings, with nulls kept as null.
                for (int i = 0; i < args.length; i++) texts[i] = args[i] == null ? null : args[i].toString();
                return new AsciiFunction().evaluate(texts);
            }
            if (!FUNCTIONS.containsKey(f.name)) throw new DataException("42000", "Unknown function: " + f.name);
            // A new function instance is made for each call. Errors other than SQLException become
            // 22000 errors prefixed with the function name, e.g. "POWER: …".
            return FUNCTIONS.get(f.name).get().evaluate(new EvaluationContext(context), args);
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new DataException("22000", f.name + ": " + e.getMessage());
        }
    }

    private RelativeDateFunction relative(String name) {
        // Only TOMORROW is a relative date range; any other name gives null.
        return "TOMORROW".equals(name) ? new RelativeTomorrowFunction(context) : null;
    }

    /**
     * Names and aliases match ignoring case, and the first match wins, so an unqualified name
     * shared by two joined tables resolves to the left table's column.
     */
    static int find(QueryResult source, String alias, String name) throws DataException {
        for (int i = 0; i < source.columns.size(); i++) {
            QueryResult.Column c = source.columns.get(i);
            if (c.name.equalsIgnoreCase(name) && (alias == null || alias.equalsIgnoreCase(c.alias))) return i;
        }
        throw new DataException("42S22", "Column not found: " + (alias == null ? "" : alias + ".") + name);
    }

    /**
     * Both values must be non-null. Picks the comparison from the types: numeric if either is a
     * Number, so 10 against "9" is greater rather than smaller as text; by time if either is a
     * date; by boolean if either is Boolean. A parse failure falls back to case-insensitive text.
     */
    static int compare(Object a, Object b) {
        try {
            if (a instanceof Number || b instanceof Number) return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
            if (a instanceof Timestamp || b instanceof Timestamp || a instanceof DateTimeValue || b instanceof DateTimeValue) {
                return timestamp(a).compareTo(timestamp(b));
            }
            if (a instanceof Boolean || b instanceof Boolean) return Boolean.compare(Boolean.parseBoolean(a.toString()), Boolean.parseBoolean(b.toString()));
        } catch (NumberFormatException | DataException e) {
            // compared as text below
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }

    static Timestamp timestamp(Object o) throws DataException {
        // Other values are parsed as text through DateTimeValue; a parse failure raises
        // DataException, which compare catches.
        return o instanceof Timestamp ? (Timestamp) o : o instanceof DateTimeValue ? ((DateTimeValue) o).toTimestamp() : DateTimeValue.parse(o.toString()).toTimestamp();
    }

    /**
     * Null stays null. Text that does not fit the type is returned unchanged, e.g. "12.5" for
     * INTEGER (intValueExact rejects the fraction) or "abc" for DECIMAL, while "5.0" still becomes
     * 5.
     */
    static Object convert(String s, int type) {
        if (s == null) return null;
        try {
            switch (type) {
                case Types.INTEGER: return new BigDecimal(s).intValueExact();
                case Types.BIGINT: return new BigDecimal(s).longValueExact();
                case Types.DECIMAL: return new BigDecimal(s);
                case Types.DOUBLE: return Double.valueOf(s);
                case Types.BOOLEAN: return Boolean.valueOf(s);
                case Types.TIMESTAMP: return DateTimeValue.parse(s).toTimestamp();
                default: return s;
            }
        } catch (ArithmeticException | NumberFormatException | DataException e) {
            return s;
        }
    }

    /**
     * Maps a computed value to a JDBC type, mirroring the types convert produces; null and text
     * give VARCHAR.
     */
    static int typeOf(Object v) {
        if (v instanceof Integer) return Types.INTEGER;
        if (v instanceof Long) return Types.BIGINT;
        if (v instanceof BigDecimal) return Types.DECIMAL;
        if (v instanceof Double) return Types.DOUBLE;
        if (v instanceof Boolean) return Types.BOOLEAN;
        if (v instanceof Timestamp || v instanceof DateTimeValue) return Types.TIMESTAMP;
        return Types.VARCHAR;
    }
}
