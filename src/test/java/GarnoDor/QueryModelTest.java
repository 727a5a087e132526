/*
 * Unit tests of the query model and its rewrite passes on hand-built SelectStatement trees, with
 * no server. The rewrite helper runs QueryConditionRewriter over a one-table incident query with
 * the ReplaceInvalidValuesWithNull flag and returns the criteria as text, so each case compares
 * printed expressions. The first rewrite case shows that normalization (double NOT, De Morgan,
 * distributing AND over OR) runs before a zero comparison on the integer priority column is
 * widened to also match a blank. Other cases cover AliasReplacer in its three modes, QueryScope
 * nesting, ColumnTableRewriter and ColumnInfoProvider.
 */
package GarnoDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class QueryModelTest {

    private static ColumnReference col(String name) {
        return new ColumnReference(name);
    }

    /**
     * The number stays text, so cmp(..., "0") prints as 0 and the rewriter sees the literal 0.
     */
    private static ComparisonCriteria cmp(String column, Operator op, String number) {
        return new ComparisonCriteria(col(column), op, new Literal(LiteralType.NUMBER, number));
    }

    private static JoinCriteria or(Expression l, Expression r) {
        return new JoinCriteria(l, LogicalOperator.Or, r);
    }

    private static JoinCriteria and(Expression l, Expression r) {
        return new JoinCriteria(l, LogicalOperator.And, r);
    }

    /** Runs the rewriter on a query of incident whose columns priority (integer) and name (string) are known. */
    private static String rewrite(Criteria criteria, QueryType type, boolean replaceWithNull) throws Exception {
        ConnectionSettings settings = new ConnectionSettings();
        // When true, a zero comparison is left as it is, as replacerCases shows.
        settings.set("ReplaceInvalidValuesWithNull", String.valueOf(replaceWithNull));
        settings.setColumns("incident", List.of(
                new ColumnInfo("Priority", "priority", "integer", "incident", false, "integer", "", false, false, null, false),
                new ColumnInfo("Name", "name", "string", "incident", false, "string", "", false, false, null, false)));
        SelectStatement query = new SelectStatement();
        query.getSources().add(new TableSource("incident", null));
        query.setCriteria(criteria);
        // The visitor must report that it applied. The criteria are then read back from the query,
        // where the rewriter stored its result.
        assertTrue(new QueryConditionRewriter(settings).visit(new QueryContext(query, type)));
        return query.getCriteria().toString();
    }

    private static String rewrite(Criteria criteria) throws Exception {
        return rewrite(criteria, QueryType.CRITERIA, false);
    }

    @Test
    void aliasReplacerRewritesTheClauseOfItsMode() {
        SelectStatement stmt = new SelectStatement();
        // priority gets alias p. GROUP BY names P in another case and a qualified t.p, while ORDER
        // BY and HAVING name p.
        stmt.select(col("priority"), "p");
        stmt.select(col("name"), null);
        stmt.getGroupBy().add(col("P"));
        stmt.getGroupBy().add(new ColumnReference(new TableReference("t"), "p", null, null, false, 0));
        stmt.getOrderBy().add(col("p"));
        stmt.setHaving(cmp("p", Operator.BIGGER, "1"));
        List<Exception> warnings = new ArrayList<>();

        // Group-by mode replaces only the unqualified alias and ignores its case, so P becomes
        // priority. t.p, ORDER BY and HAVING keep p.
        assertTrue(new AliasReplacer(new NameGenerator(), warnings, RewriteMode.ReplaceAliasInGroupBy).apply(stmt));
        assertEquals("[priority, t.p]", stmt.getGroupBy().toString());
        assertEquals("[p]", stmt.getOrderBy().toString());
        assertEquals("(p > 1)", stmt.getHaving().toString());
        // GROUP BY names no alias now: the pass does not apply.
        assertFalse(new AliasReplacer(new NameGenerator(), warnings, RewriteMode.ReplaceAliasInGroupBy).apply(stmt));

        // The HAVING and ORDER BY modes run without a NameGenerator, and no pass adds a warning.
        assertTrue(new AliasReplacer(null, warnings, RewriteMode.ReplaceAliasInHaving).apply(stmt));
        assertEquals("(priority > 1)", stmt.getHaving().toString());
        assertTrue(new AliasReplacer(null, warnings, RewriteMode.ReplaceAliasInOrderBy).apply(stmt));
        assertEquals("[priority]", stmt.getOrderBy().toString());
        assertTrue(warnings.isEmpty());
    }

    @Test
    void queryScopeLinksSourcesAndParent() {
        SelectStatement outer = new SelectStatement();
        SelectStatement inner = new SelectStatement();
        inner.getSources().add(new TableSource("incident", "i"));
        // A top scope has no parent. A nested scope keeps its parent and statement and holds one
        // scope per source, here the incident table.
        QueryScope top = QueryScope.of(outer);
        QueryScope nested = QueryScope.of(top, inner);
        assertNull(top.getParent());
        assertSame(top, nested.getParent());
        assertSame(inner, nested.getStatement());
        assertEquals("incident", nested.getScopes().get(0).getTableName());
    }

    @Test
    void columnTableRewriterMovesColumnsOfOneTable() {
        TableReference a = new TableReference("a");
        ColumnInfo info = new ColumnInfo("x", "x", "integer", "a", false, "integer", "", false, false, null, false);
        Criteria criteria = and(new ComparisonCriteria(new ColumnReference(a, "x", "ax", info, true, 3), Operator.EQUAL, col("z")),
                new ComparisonCriteria(new ColumnReference(new TableReference("b"), "y", null, null, false, 1), Operator.EQUAL, col("x")));
        // Only columns qualified by a move to c, keeping their alias, info, quoting and ordinal.
        // b.y and the unqualified x stay as they are.
        Expression result = criteria.rewrite(new ColumnTableRewriter(a, new TableReference("c")), null);
        assertEquals("((c.x = z) AND (b.y = x))", result.toString());
        ColumnReference moved = (ColumnReference) ((ComparisonCriteria) ((JoinCriteria) result).getLeft()).getLeft();
        assertEquals("ax", moved.getAlias());
        assertSame(info, moved.getColumnInfo());
        assertTrue(moved.isQuoted());
        assertEquals(3, moved.getOrdinal());
    }

    @Test
    void conditionRewriterNormalizesThenWidensZeroComparisons() throws Exception {
        // NOT (priority != 0 OR name = 'a') becomes priority = 0 AND name != 'a', and priority = 0
        // then also matches a blank.
        assertEquals("(((priority = 0) OR (priority = ' ')) AND (name != 'a'))",
                rewrite(new NotCriteria(or(cmp("priority", Operator.NOT_EQUAL, "0"),
                        new ComparisonCriteria(col("name"), Operator.EQUAL, new Literal(LiteralType.STRING, "a"))))));
    }

    @Test
    void normalizerRules() throws Exception {
        Criteria aOrB = or(cmp("a", Operator.EQUAL, "1"), cmp("b", Operator.SMALLER, "2"));
        // Double NOT cancels. NOT over OR applies De Morgan with inverted operators (= to !=, < to
        // >=). AND over OR distributes, with the other operand first in each branch.
        assertEquals("((a = 1) OR (b < 2))", rewrite(new NotCriteria(new NotCriteria(aOrB))));
        assertEquals("((a != 1) AND (b >= 2))", rewrite(new NotCriteria(aOrB)));
        assertEquals("(((c = 3) AND (a = 1)) OR ((c = 3) AND (b < 2)))", rewrite(and(aOrB, cmp("c", Operator.EQUAL, "3"))));
        // An operator with no inverse keeps its NOT.
        assertEquals("(NOT (a LIKE 1) AND (b >= 2))",
                rewrite(new NotCriteria(or(cmp("a", Operator.LIKE, "1"), cmp("b", Operator.SMALLER, "2")))));
        assertEquals("(NOT (a LIKE 1) OR (b = 1))", rewrite(or(new NotCriteria(cmp("a", Operator.LIKE, "1")), cmp("b", Operator.EQUAL, "1"))));
        // Without an OR, or past the complexity bound, nothing is normalized.
        assertEquals("NOT ((a = 1) AND (b = 1))", rewrite(new NotCriteria(and(cmp("a", Operator.EQUAL, "1"), cmp("b", Operator.EQUAL, "1")))));
        // Six more ANDed OR pairs make seven in all, so distributing them would give 2^7 = 128
        // terms. The test expects the criteria back unchanged.
        Criteria big = aOrB;
        for (int i = 0; i < 6; i++) {
            big = and(big, or(cmp("a", Operator.EQUAL, "" + i), cmp("b", Operator.EQUAL, "" + i)));
        }
        assertEquals(big.toString(), rewrite(big));
    }

    @Test
    void replacerCases() throws Exception {
        // != 0 on the integer column also excludes the blank, joined by AND.
        assertEquals("((priority != 0) AND (priority != ' '))", rewrite(cmp("priority", Operator.NOT_EQUAL, "0")));
        ExpressionList list = new ExpressionList(new SqlExpression[] { new Literal(LiteralType.STRING, "a"), new Literal(LiteralType.NUMBER, "0") });
        ComparisonCriteria in = new ComparisonCriteria(col("priority"), Operator.IN, list);
        // An IN list holding the number 0 gets an ORed blank test, and a list without 0 is left
        // alone.
        assertEquals("(" + in + " OR (priority = ' '))", rewrite(in));
        ComparisonCriteria in1 = new ComparisonCriteria(col("priority"), Operator.IN, new ExpressionList(new SqlExpression[] { new Literal(LiteralType.STRING, "a") }));
        assertEquals(in1.toString(), rewrite(in1));
        // A nonzero value, >, a string column, an unknown column, the null-replacement setting and
        // a passthrough query each leave the comparison unchanged.
        assertEquals("(priority = 1)", rewrite(cmp("priority", Operator.EQUAL, "1")));
        assertEquals("(priority > 0)", rewrite(cmp("priority", Operator.BIGGER, "0")));
        assertEquals("(name = 0)", rewrite(cmp("name", Operator.EQUAL, "0")));
        assertEquals("(unknown = 0)", rewrite(cmp("unknown", Operator.EQUAL, "0")));
        assertEquals("(priority = 0)", rewrite(cmp("priority", Operator.EQUAL, "0"), QueryType.CRITERIA, true));
        assertEquals("(priority = 0)", rewrite(cmp("priority", Operator.EQUAL, "0"), QueryType.PASSTHROUGH, false));
        // Inside a join both sides are rewritten.
        assertEquals("(((priority = 0) OR (priority = ' ')) AND (priority = 2))",
                rewrite(and(cmp("priority", Operator.EQUAL, "0"), cmp("priority", Operator.EQUAL, "2"))));
    }

    @Test
    void columnInfoProviderGivesMetadataOnly() throws Exception {
        // The source gives only the table and column names. The provider still reports VARCHAR for
        // number and gives no value or text.
        ColumnInfoProvider provider = new ColumnInfoProvider(new ColumnSource() {
            public String getTableName() { return "incident"; }
            public String getColumnName() { return "number"; }
        });
        ColumnInfo info = provider.getColumnInfo();
        assertEquals("incident", info.tableName);
        assertEquals("number", info.name);
        assertEquals(java.sql.Types.VARCHAR, info.getDataType());
        assertNull(provider.getValue(null, 0));
        assertNull(provider.getText(null));
    }
}
