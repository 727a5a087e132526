/*
 * Reads rows from the server started by InstanceTest through StatsTableProcessor and checks
 * values, field selection, criteria, grouped counts and item links. When asked, the rows helper
 * first runs a metadata load of every table and takes the named table's columns from its writer
 * with DefinitionLoader. It then builds a row config for that table with the query and the same
 * settings, runs the load and returns what the writer gathered. Queries are SelectStatements over
 * a single table source, wrapped by RowQuery.select and optionally given a count column.
 */
package GarnoDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

class RowsTest extends InstanceTest {
    static SelectStatement from(String table) {
        SelectStatement statement = new SelectStatement();
        statement.getSources().add(new TableSource(table, null));
        return statement;
    }

    /** Reads the rows of a query: the table's columns come from its metadata load. */
    static List<Map<String, String>> rows(RowQuery query, QueryTable table, boolean withColumns, String... settings) throws Exception {
        // Without columns, an empty ColumnSet is used, as the stats and catalog tests do.
        ColumnSet columns = withColumns
                ? new ColumnSet(DefinitionLoader.load(MetadataTest.config(instance, null, new RowQuery(), null, settings).getWriter(), table.getName()))
                : new ColumnSet();
        // The settings reach both the metadata load and the row load, so one such as DisplayValue
        // shapes both.
        LoaderConfig config = MetadataTest.config(instance, table.getName(), query, null, settings).forRows(table, columns, new RowOptions(""));
        new StatsTableProcessor().load(config);
        return config.getWriter().getRows();
    }

    @Test
    void plainRows() throws Exception {
        List<Map<String, String>> rows = rows(RowQuery.select(from("incident")), new QueryTable("incident"), true);
        // The third incident reports a time-out and is dropped.
        assertEquals(2, rows.size());
        Map<String, String> first = rows.get(0);
        // Each column once, under its name.
        assertEquals(Set.of("assigned_to", "assigned_to_link", "business_duration", "caller_id", "caller_id_link", "description",
                "number", "priority", "short_description", "sys_id", "sys_tags", "u_amount", "u_start", "ItemURL"), first.keySet());
        assertEquals("INC0001", first.get("number"));
        assertEquals("usr1", first.get("caller_id"));
        // ItemURL joins the server URL with a path targeting table.do?sys_id=id, with ? and =
        // percent-encoded.
        assertEquals(instance.getUrl() + "/now/nav/ui/classic/params/target/incident.do%3Fsys_id%3Dinc1", first.get("ItemURL"));
        assertEquals("3605", first.get("business_duration"));
        assertEquals("08:30:00", first.get("u_start"));
        assertEquals("1200.50", first.get("u_amount"));
        Map<String, String> second = rows.get(1);
        // The second incident reads its duration as 0 and its unset time as null, and an empty
        // string stays empty unless PushEmptyValuesAsNull makes it null.
        assertEquals("0", second.get("business_duration"));
        assertNull(second.get("u_start"));
        assertEquals("", second.get("short_description"));
        assertNull(rows(RowQuery.select(from("incident")), new QueryTable("incident"), true, "PushEmptyValuesAsNull", "true")
                .get(1).get("short_description"));
    }

    @Test
    void selectedFieldsAndCriteria() throws Exception {
        SelectStatement statement = from("incident");
        statement.select(new ColumnReference("number"), null);
        statement.select(new ColumnReference("caller_id"), null);
        // priority IN ('2','3') with DisplayValue true matches one incident, and its caller is
        // read as the display name.
        statement.setCriteria(new ComparisonCriteria(new ColumnReference("priority"), Operator.IN,
                new ExpressionList(new SqlExpression[] { new Literal(LiteralType.STRING, "2"), new Literal(LiteralType.STRING, "3") })));
        assertEquals(List.of(Map.of("number", "INC0002", "caller_id", "Abel Tuter")),
                rows(RowQuery.select(statement), new QueryTable("incident"), true, "DisplayValue", "true"));
        // ^OR binds tighter than ^.
        statement.setCriteria(new JoinCriteria(is("priority", "2"), LogicalOperator.And,
                new JoinCriteria(is("number", "INC0002"), LogicalOperator.Or, is("number", "INC0004"))));
        assertEquals("INC0002", rows(RowQuery.select(statement), new QueryTable("incident"), true).get(0).get("number"));
        // With values and display values both read, a reference is read from its value.
        assertEquals("usr1", rows(RowQuery.select(statement), new QueryTable("incident"), true, "DisplayValue", "all").get(0).get("caller_id"));
    }

    static ComparisonCriteria is(String field, String value) {
        return new ComparisonCriteria(new ColumnReference(field), Operator.EQUAL, new Literal(LiteralType.STRING, value));
    }

    @Test
    void orWithAndInside() throws Exception {
        SelectStatement statement = from("incident");
        statement.select(new ColumnReference("number"), null);
        JoinCriteria either = new JoinCriteria(new JoinCriteria(is("priority", "1"), LogicalOperator.And, is("number", "INC0001")),
                LogicalOperator.Or, is("number", "INC0002"));
        statement.setCriteria(either);
        // An OR with an AND inside gives the same two incidents with its operands in either order.
        assertEquals(List.of(Map.of("number", "INC0001"), Map.of("number", "INC0002")), rows(RowQuery.select(statement), new QueryTable("incident"), true));
        statement.setCriteria(new JoinCriteria(is("number", "INC0002"), LogicalOperator.Or, either.getLeft()));
        assertEquals(List.of(Map.of("number", "INC0001"), Map.of("number", "INC0002")), rows(RowQuery.select(statement), new QueryTable("incident"), true));
        // Under an AND, such an OR can't be sent.
        statement.setCriteria(new JoinCriteria(is("priority", "1"), LogicalOperator.And, either));
        // An AND above that OR is refused with a MetadataException before any row is read.
        MetadataException e = assertThrows(MetadataException.class, () -> rows(RowQuery.select(statement), new QueryTable("incident"), true));
        assertTrue(e.getMessage().contains("cannot be sent to the instance"), e.getMessage());
    }

    @Test
    void statsQuery() throws Exception {
        SelectStatement statement = from("incident");
        statement.getGroupBy().add(new ColumnReference("priority"));
        // Grouping by priority with a count column gives one row per priority with its count as
        // text. With no grouping, one row counts all three incidents.
        List<Map<String, String>> rows = rows(RowQuery.select(statement).count("COUNT"), new QueryTable("incident", "priority", "COUNT"), false);
        assertEquals(List.of(Map.of("priority", "1", "COUNT", "2"), Map.of("priority", "2", "COUNT", "1")), rows);
        assertEquals(List.of(Map.of("COUNT", "3")), rows(RowQuery.select(from("incident")).count("COUNT"), new QueryTable("incident", "COUNT"), false));
    }

    @Test
    void catalogItems() throws Exception {
        // The items table reads catalog items, and each item's link targets sc_cat_item.
        SelectStatement statement = from("items");
        statement.select(new ColumnReference("name"), null);
        assertEquals(List.of(Map.of("name", "Laptop")), rows(RowQuery.select(statement), new QueryTable("items"), false));
        // An item's URL opens its catalog item record.
        assertEquals(instance.getUrl() + "/now/nav/ui/classic/params/target/sc_cat_item.do%3Fsys_id%3Ditem1",
                rows(RowQuery.select(from("items")), new QueryTable("items"), false).get(0).get("ItemURL"));
    }
}
