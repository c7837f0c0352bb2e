package SymeRia;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class DriverTest extends StubTestBase {
    @Test
    void selectsV3WithFiltersThePushesAndTheDriverApply() throws Exception {
        try (Connection c = connect("PageSize=5")) {
            assertEquals(List.of("2|Gadget", "4|Gizmo"), rows(c, "SELECT Id, Name FROM Products WHERE Id IN (2, 4, 40)"));
            assertEquals(List.of("Widget", "Gadget"), rows(c, "SELECT Name FROM Products WHERE Name LIKE '%get%'"));
            assertEquals(List.of("3", "4"), rows(c, "SELECT Id FROM Products WHERE DateCreated >= '2024-03-01' AND DateCreated <= '2024-04-30' AND Name LIKE '%'"));
            assertEquals(List.of("1|Widget", "7|Whatsit", "12|Instrument"), rows(c, "SELECT Id, Name FROM Products WHERE Name LIKE 'W%' OR Price > 35.5"));
            assertEquals(List.of("Widget", "Whatsit"), rows(c, "SELECT Name FROM Products ORDER BY Name DESC LIMIT 2"));
            assertEquals(List.of("12"), rows(c, "SELECT Id FROM Products WHERE (Price > 30 AND BrandId = 99)"));
            assertEquals(List.of("2"), rows(c, "SELECT Id FROM Products WHERE Name IN ('Gadget', 'Gizmo') AND Price <= 10.5 AND Name LIKE '__dget'"));
            assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"), rows(c, "SELECT Id FROM Products"));
        }
    }

    @Test
    void selectsV2PagesInParallelWithoutLosingRows() throws Exception {
        try (Connection c = connect("PageSize=2;MaxThreads=3")) {
            assertEquals(List.of("101", "102", "103", "104", "105", "106", "107", "108"), rows(c, "SELECT Id FROM Orders"));
            assertEquals(List.of("104", "105"), rows(c, "SELECT Id FROM Orders WHERE DateCreated >= '2024-04-01' AND DateCreated < '2024-06-01' AND Id > 102"));
            assertEquals(List.of("101", "102"), rows(c, "SELECT Id FROM Orders WHERE Id < 102.5"));
            assertEquals(List.of("108|3", "107|2"), rows(c, "SELECT Id, CustomerId FROM Orders ORDER BY DateCreated DESC LIMIT 2"));
        }
    }

    @Test
    void customAndFormFieldsBecomeColumns() throws Exception {
        try (Connection c = connect("IncludeCustomFields=true")) {
            assertEquals(List.of("1|blue|L", "2|green|null"), rows(c, "SELECT Id, color, size FROM Products WHERE Id < 3"));
            assertEquals(List.of("ann@example.com|yes", "bo@example.com|no", "cy@example.com|null"), rows(c, "SELECT Email, Newsletter FROM Customers"));
        }
        try (Connection c = connect("IncludeCustomFields=true;CustomFieldDiscovery=ByID")) {
            assertEquals(List.of("red|L"), rows(c, "SELECT color_31, size_32 FROM Products WHERE Id = 3"));
        }
    }

    @Test
    void nestedRowsCarryTheirParentIds() throws Exception {
        try (Connection c = connect("PageSize=4")) {
            assertEquals(List.of("105|5|doohickey.jpg"), rows(c, "SELECT Id, ProductId, ImageFile FROM ProductImages WHERE ProductId = 5"));
            assertEquals(List.of("404|4|SKU-04-V"), rows(c, "SELECT Id, ProductId, Sku FROM ProductVariants WHERE ProductId = 4"));
            assertEquals(List.of("304|202|2|Small", "305|202|2|Large"), rows(c, "SELECT Id, OptionId, ProductId, Label FROM ProductOptionValues WHERE ProductId = 2"));
            assertEquals(List.of("501|1", "502|2", "505|5"), rows(c, "SELECT Id, ProductId FROM ProductReviews"));
            assertEquals(List.of("Shop All|18", "Garden|19", "Kitchen|20", "Tools|21"), rows(c, "SELECT Name, Id FROM Categories"));
            assertEquals(List.of("19"), rows(c, "SELECT Id FROM Categories WHERE ParentId = 18 AND Name = 'Garden'"));
        }
    }

    @Test
    void preparedSelectAndUnknownTable() throws Exception {
        try (Connection c = connect("")) {
            PreparedStatement ps = c.prepareStatement("SELECT Name FROM Products WHERE BrandId = ? AND Price < ? ORDER BY Name");
            ps.setInt(1, 1);
            ps.setDouble(2, 30);
            ResultSet rs = ps.executeQuery();
            List<String> names = new ArrayList<>();
            while (rs.next()) names.add(rs.getString("Name"));
            assertEquals(List.of("Apparatus", "Sprocket", "Thingamajig"), names);
            SQLException e = assertThrows(SQLException.class, () -> rows(c, "SELECT * FROM Nothing"));
            assertEquals("42S02", e.getSQLState());
        }
    }

    @Test
    void builderRulesForDatesAndIdLists() throws Exception {
        QueryExecutor executor = new QueryExecutor(new ConnectionSettings(new ConnectionParams()));
        BigCommerceQueryBuilder orders = executor.builder(TableHelper.getTable("Orders"), StatementType.SELECT);
        orders.addFilterCondition(ComparisonOperator.BIGGER, column(orders, "DateCreated"), literal("2020-01-01T00:00:00Z"), false);
        orders.addFilterCondition(ComparisonOperator.SMALLER_EQUAL, column(orders, "DateCreated"), literal("2020-02-01T00:00:00Z"), false);
        assertEquals("2020-01-02T01:00:00+0000", orders.parameters.get("min_date_created").getValue());
        assertEquals("2020-02-02T01:00:00+0000", orders.parameters.get("max_date_created").getValue());
        assertTrue(orders.addFilterCondition(ComparisonOperator.SMALLER, column(orders, "Id"), literal(5), false));
        assertEquals("4", orders.parameters.get("max_id").getValue());
        assertFalse(orders.addFilterCondition(ComparisonOperator.IN, column(orders, "Id"), literal(5), false));

        BigCommerceQueryBuilder products = executor.builder(TableHelper.getTable("Products"), StatementType.SELECT);
        products.addFilterCondition(ComparisonOperator.BIGGER, column(products, "DateModified"), literal("2020-01-01T10:00:00Z"), false);
        products.addFilterCondition(ComparisonOperator.SMALLER, column(products, "DateCreated"), literal("2020-01-01T10:00:00Z"), false);
        assertEquals("2020-01-01T10:00:01+0000", products.parameters.get("date_modified:min").getValue());
        assertEquals("2020-01-01T09:59:59+0000", products.parameters.get("date_created:max").getValue());

        Operand ids = new Operand(Operand.Kind.LIST, null, null);
        ids.args.add(literal(3));
        ids.args.add(literal(4));
        executor.bind(ids);
        assertTrue(products.addFilterCondition(ComparisonOperator.IN, column(products, "Id"), ids, false));
        products.handleCategoryIncludeFields(new ColumnItem(null, "Id"));
        String url = products.buildUrl();
        assertTrue(url.startsWith("/v3/catalog/products?") && url.contains("id:in=3%2C4"), url);
        BigCommerceQueryBuilder one = executor.builder(TableHelper.getTable("Products"), StatementType.SELECT);
        one.addFilterCondition(ComparisonOperator.EQUAL, column(one, "Id"), literal(3), false);
        one.handleCategoryIncludeFields(new ColumnItem(null, "Id"));
        assertTrue(one.buildUrl().startsWith("/v3/catalog/products/3?"));
        BigCommerceQueryBuilder categories = executor.builder(TableHelper.getTable("Categories"), StatementType.SELECT);
        categories.handleCategoryIncludeFields(new ColumnItem(null, "ParentId"));
        categories.handleCategoryIncludeFields(new ColumnItem(null, "Id"));
        assertTrue(categories.buildUrl().endsWith("include_fields=parent_id%2Cid") && categories.isSequential());
    }
}
