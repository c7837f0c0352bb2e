/*
 * Tests the SQL functions POWER, TRUNC, REPLICATE, ASCII, LAST_MONTH and TOMORROW, both through
 * JDBC queries against the stub and directly through their evaluate methods, then joins, aliases
 * and unions, and the renaming of repeated tables. Each connection test gets a stub freshly seeded
 * by StubTestBase, so rows inserted here do not reach other tests.
 */
package SymeRia;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.*;
import java.time.LocalDate;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlFeaturesTest extends StubTestBase {
    @Test
    void functionsInSelectListsAndWhere() throws Exception {
        try (Connection c = connect("")) {
            // Traced row for product 2: POWER(2, 10) gives the double 1024.0, both TRUNC calls cut
            // toward zero (-2.789 becomes -2.7), REPLICATE with a count of 0 gives SQL NULL,
            // ASCII('Gadget') is 71 for 'G', and ASCII('') gives 0.
            assertEquals(List.of("1024.0|10.5|-2.7|GadgetGadgetGadget|null|71|0"),
                    rows(c, "SELECT POWER(2, 10), TRUNC(Price, 1), TRUNC(-2.789, 1), REPLICATE(Name, 3), REPLICATE(Name, 0), ASCII(Name), ASCII('') FROM Products WHERE Id = 2"));
            LocalDate today = LocalDate.now();
            // Both functions give midnight of a date relative to today, which getString renders as
            // a timestamp ending in 00:00:00.0.
            assertEquals(List.of(today.minusMonths(1) + " 00:00:00.0|" + today.plusDays(1) + " 00:00:00.0"), rows(c, "SELECT LAST_MONTH(), TOMORROW()"));
            Statement s = c.createStatement();
            s.executeUpdate("INSERT INTO Products (Name, DateCreated) VALUES ('Soon', '" + today.plusDays(1) + "T12:00:00')");
            s.executeUpdate("INSERT INTO Products (Name, DateCreated) VALUES ('Now', '" + today + "T12:00:00')");
            // Equality with TOMORROW() matches the whole day: the row stored at noon tomorrow
            // matches, and the one at noon today does not.
            assertEquals(List.of("Soon"), rows(c, "SELECT Name FROM Products WHERE DateCreated = TOMORROW()"));
            // ASCII 87 is 'W', and POWER(Id, 2) < 4 leaves only Id 1, so only Widget passes.
            assertEquals(List.of("Widget"), rows(c, "SELECT Name FROM Products WHERE ASCII(Name) = 87 AND POWER(Id, 2) < 4"));
            // A wrong number of arguments fails, and the message names the function.
            SQLException e = assertThrows(SQLException.class, () -> rows(c, "SELECT TRUNC(1, 2, 3)"));
            assertTrue(e.getMessage().contains("TRUNC"));
        }
    }

    @Test
    void functionRules() throws Exception {
        // Null rules differ: POWER of null is null, REPLICATE of null is "" but a negative count
        // is null, and ASCII of a null string is the text "0".
        assertNull(new PowerFunction().evaluate(null, new Object[]{null, 2}));
        assertEquals("", new ReplicateFunction().evaluate(null, new Object[]{null, 2}));
        assertNull(new ReplicateFunction().evaluate(null, new Object[]{"ab", -1}));
        assertNull(new TruncateFunction().evaluate(null, new Object[]{null}));
        // With one argument TRUNC cuts to an integer toward zero and gives a BigDecimal; with -1
        // places, 123 becomes 1.2E+2, since the scale is -1.
        assertEquals(new BigDecimal("-2"), new TruncateFunction().evaluate(null, new Object[]{-2.99}));
        assertEquals("1.2E+2", new TruncateFunction().evaluate(null, new Object[]{123, -1}).toString());
        assertThrows(DataException.class, () -> new TruncateFunction().evaluate(null, new Object[]{true}));
        assertEquals("0", new AsciiFunction().evaluate(new String[]{null}));
    }

    @Test
    void joinsAliasesAndUnions() throws Exception {
        try (Connection c = connect("")) {
            assertEquals(List.of("Widget|Globex", "Gadget|Initech", "Sprocket|Acme"),
                    rows(c, "SELECT p.Name, b.Name FROM Products p, Brands b WHERE p.BrandId = b.Id AND p.Id < 4"));
            // LEFT JOIN keeps Instrument with a null brand name, while the INNER JOIN below drops
            // it.
            assertEquals(List.of("Mechanism|Initech", "Instrument|null"), rows(c, "SELECT p.Name, b.Name FROM Products p LEFT JOIN Brands b ON p.BrandId = b.Id WHERE p.Id > 10"));
            assertEquals(List.of("Mechanism|Initech"), rows(c, "SELECT p.Name, b.Name FROM Products p INNER JOIN Brands b ON p.BrandId = b.Id WHERE p.Id > 10"));
            // A self-join needs two aliases; it gives products 1, 4, 7 and 10, which share product
            // 1's brand.
            assertEquals(List.of("1|1", "1|4", "1|7", "1|10"), rows(c, "SELECT a.Id, b.Id FROM Products a JOIN Products b ON a.BrandId = b.BrandId WHERE a.Id = 1"));
            // UNION drops duplicate rows, while UNION ALL keeps them and appends the second result
            // after the first.
            assertEquals(List.of("Acme", "Globex", "Initech"), rows(c, "SELECT Name FROM Brands UNION SELECT Name FROM Brands"));
            assertEquals(List.of("Acme", "Globex", "Initech", "Acme"), rows(c, "SELECT Name FROM Brands UNION ALL SELECT Name FROM Brands WHERE Id = 1"));
            SQLException e = assertThrows(SQLException.class, () -> rows(c, "SELECT p.Name FROM Products p JOIN Brands b ON x.BrandId = b.Id"));
            assertTrue(e.getMessage().contains("not in FROM: x"));
        }
    }

    @Test
    void uniqueAliasesForRepeatedTables() throws Exception {
        // Parsed with no connection: an explicit alias stays, the first bare repeat keeps the
        // table name, and the next bare repeat gets the name with 2 appended.
        QuerySpecification q = (QuerySpecification) new SqlParser("SELECT * FROM Brands, Brands b, Brands").parse();
        new UniqueAliasVisitor(new QueryContext(), new java.util.ArrayList<>()).run(q);
        assertEquals(List.of("Brands", "b", "Brands2"), q.getFromItems().stream().map(t -> ((TableReference) t).alias).toList());
    }
}
