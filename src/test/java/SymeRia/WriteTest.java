/*
 * Tests writes in four groups: INSERT, UPDATE and DELETE on v2 and v3 resources of the stub; the
 * JSON bodies BigCommerceQueryBuilder builds, with no server involved; a multipart image upload;
 * and how API errors reach JDBC callers. The write helper makes a builder for one table and
 * statement type and feeds it column and value pairs. The test then reads buildUrl and getBody.
 */
package SymeRia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.*;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WriteTest extends StubTestBase {
    @Test
    void insertUpdateDeleteOnV2AndV3() throws Exception {
        try (Connection c = connect("")) {
            Statement s = c.createStatement();
            assertEquals(1, s.executeUpdate("INSERT INTO Brands (Name, PageTitle) VALUES ('Hooli', 'H')"));
            // The stub gives the new brand its id, so the test reads the id back by name.
            String id = rows(c, "SELECT Id FROM Brands WHERE Name = 'Hooli'").get(0);
            assertEquals(1, s.executeUpdate("UPDATE Brands SET PageTitle = 'Hooli XYZ' WHERE Id = " + id));
            assertEquals(List.of("Hooli XYZ"), rows(c, "SELECT PageTitle FROM Brands WHERE Id = " + id));
            assertEquals(1, s.executeUpdate("DELETE FROM Brands WHERE Id = " + id));
            // After the delete, only the three seeded brands remain.
            assertEquals(3, rows(c, "SELECT * FROM Brands").size());

            assertEquals(1, s.executeUpdate("INSERT INTO Products (Name, Price, Type) VALUES ('Kite', 12.5, 'physical')"));
            PreparedStatement ps = c.prepareStatement("UPDATE Products SET Price = ? WHERE Id = ?");
            ps.setBigDecimal(1, new java.math.BigDecimal("99.5"));
            ps.setInt(2, 3);
            assertEquals(1, ps.executeUpdate());
            // Kite was inserted last and gets the highest id, so it comes after Sprocket (Id 3),
            // whose price the prepared statement set to 99.5.
            assertEquals(List.of("Sprocket|99.5", "Kite|12.5"), rows(c, "SELECT Name, Price FROM Products WHERE Id = 3 OR Name = 'Kite'"));
            assertEquals(1, s.executeUpdate("INSERT INTO OrderItems (OrderId, ProductId, Quantity) VALUES (101, 3, 2)"));
            // Order 101 already held an item for product 1, so the new item makes two rows.
            assertEquals(List.of("1|2", "3|2"), rows(c, "SELECT ProductId, Quantity FROM OrderItems WHERE OrderId = 101"));
            // Rows in nested resources are addressed by their parent ids (OrderId, or ProductId
            // and OptionId) together with Id in the WHERE clause.
            assertEquals(1, s.executeUpdate("UPDATE OrderShippingAddresses SET City = 'Paris' WHERE OrderId = 101 AND Id = 801"));
            assertEquals(List.of("Paris"), rows(c, "SELECT City FROM OrderShippingAddresses WHERE Id = 801"));
            assertEquals(1, s.executeUpdate("UPDATE ProductOptionValues SET Label = 'Huge' WHERE ProductId = 1 AND OptionId = 201 AND Id = 302"));
            assertEquals(1, s.executeUpdate("INSERT INTO Customers (Email, FirstName) VALUES ('z@x.com', 'Zed')"));
            // An IN list deletes both customers in one statement and counts 2 rows; Ann and the
            // new Zed remain.
            assertEquals(2, s.executeUpdate("DELETE FROM Customers WHERE Id IN (2, 3)"));
            assertEquals(List.of("Ann", "Zed"), rows(c, "SELECT FirstName FROM Customers"));
            SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO Products (Id, Name) VALUES (5, 'x')"));
            // Id cannot be set on insert, and the error gives that exact message.
            assertEquals("Column 'Id' is read only", e.getMessage());
        }
    }

    @Test
    void bodyLayoutsOfAddParameter() throws Exception {
        // The executor is built from empty connection params and sends nothing; only the builders
        // are used.
        QueryExecutor executor = new QueryExecutor(new ConnectionSettings(new ConnectionParams()));
        BigCommerceQueryBuilder products = write(executor, "Products", StatementType.INSERT, "Name", "Kite", "Categories", "19,20");
        products.buildUrl();
        // Column names become snake_case keys, and the comma list for Categories becomes a JSON
        // array of strings.
        assertEquals("{\"name\":\"Kite\",\"categories\":[\"19\",\"20\"]}", products.getBody().toString());
        BigCommerceQueryBuilder customers = write(executor, "Customers", StatementType.UPDATE, "LastName", "Zulu");
        customers.addFilterCondition(ComparisonOperator.EQUAL, column(customers, "Id"), literal(1), false);
        // A Customers update goes to the collection URL, and the Id filter moves into the body,
        // which is an array of objects with id 1.
        assertEquals("/v3/customers", customers.buildUrl());
        assertEquals("[{\"last_name\":\"Zulu\",\"id\":1}]", customers.getBody().toString());
    }

    /**
     * pairs alternate column name and value, so an odd count fails at pairs[i + 1]; each pair
     * becomes an EQUAL parameter with its resolved column.
     */
    BigCommerceQueryBuilder write(QueryExecutor executor, String table, StatementType type, String... pairs) throws Exception {
        BigCommerceQueryBuilder b = executor.builder(TableHelper.getTable(table), type);
        for (int i = 0; i < pairs.length; i += 2) {
            b.addParameter(new RequestParameter(pairs[i], pairs[i + 1], ComparisonOperator.EQUAL, b.columnResolver.getColumn(pairs[i]), ""));
        }
        return b;
    }

    @Test
    void imageUploadIsMultipart(@TempDir Path dir) throws Exception {
        // The file holds only the PNG signature bytes; the stub keeps the uploaded file's name, so
        // the SELECT gives kite.png and not the full path.
        Path image = Files.write(dir.resolve("kite.png"), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        try (Connection c = connect("")) {
            PreparedStatement ps = c.prepareStatement("INSERT INTO ProductImages (ProductId, ImageFile, Description) VALUES (?, ?, ?)");
            ps.setInt(1, 7);
            ps.setString(2, image.toString());
            ps.setString(3, "kite shot");
            assertEquals(1, ps.executeUpdate());
            assertEquals(List.of("7|kite.png|kite shot"), rows(c, "SELECT ProductId, ImageFile, Description FROM ProductImages WHERE ProductId = 7"));
        }
    }

    @Test
    void apiErrors(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("driver.log");
        // A wrong token makes the stub answer 401; Logfile sends the driver's log to the temporary
        // file.
        try (Connection c = DriverManager.getConnection("jdbc:bigcommerce:StoreId=store1;OAuthAccessToken=wrong;Url=http://127.0.0.1:" + stub.getPort() + ";Logfile=" + log)) {
            SQLException e = assertThrows(SQLException.class, () -> rows(c, "SELECT * FROM Brands"));
            assertEquals("[401] Request Unauthorized!", e.getMessage());
            // The failed SELECT leaves two lines with INFO GET in the log.
            assertEquals(2, Files.readAllLines(log).stream().filter(l -> l.contains("INFO GET")).count());
        }
        try (Connection c = connect("")) {
            // Ids missing from the seed data make the stub answer 404, which reaches callers as
            // NotFoundException for both reads and updates.
            assertThrows(NotFoundException.class, () -> rows(c, "SELECT * FROM Orders WHERE Id = 5000"));
            assertThrows(NotFoundException.class, () -> c.createStatement().executeUpdate("UPDATE Products SET Name = 'x' WHERE Id = 999"));
            SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeUpdate("UPDATE Customers SET FirstName = 'x' WHERE Email = 'ann@example.com'"));
            // Filtering a Customers update by Email, not Id, fails while the JSON's "id" field is
            // read, and the org.json message reaches callers unchanged.
            assertEquals("JSONObject[\"id\"] not found.", e.getMessage());
        }
    }
}
