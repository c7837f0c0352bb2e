/*
 * Gives every JDBC test a new stub on a free port and closes it after the test, and builds column
 * and literal operands the way RestQueryBuilder filters take them.
 */
package SymeRia;

import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import stub.BigCommerceStub;

/** Starts the API stand-in in stubs/ for each test, and reads query results as text. */
abstract class StubTestBase {
    BigCommerceStub stub;

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system pick a free port; the token and store id must equal those that
        // connect sends, or the stub answers 401.
        stub = new BigCommerceStub(0, "secret", "store1");
    }

    @AfterEach
    void stop() {
        stub.stop();
    }

    Connection connect(String extra) throws SQLException {
        // Callers pass extra properties in extra, which is appended after the closing semicolon.
        return DriverManager.getConnection("jdbc:bigcommerce:StoreId=store1;OAuthAccessToken=secret;Url=http://127.0.0.1:" + stub.getPort() + ";" + extra);
    }

    List<String> rows(Connection c, String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (ResultSet rs = c.createStatement().executeQuery(sql)) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                // getString gives null for SQL NULL, and StringBuilder appends it as "null", as in
                // "Instrument|null".
                for (int i = 1; i <= n; i++) row.append(i > 1 ? "|" : "").append(rs.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * The operand carries the resolved column and uses its internalname property as text, not the
     * SQL name.
     */
    static Operand column(RestQueryBuilder builder, String name) {
        Operand op = new Operand(Operand.Kind.COLUMN, name, null);
        op.column = builder.columnResolver.getColumn(name);
        op.text = op.column.getProperty("internalname");
        return op;
    }

    static Operand literal(Object value) {
        return new Operand(Operand.Kind.LITERAL, null, value);
    }
}
