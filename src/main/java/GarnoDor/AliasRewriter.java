package GarnoDor;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Replaces each unqualified column of one clause (GROUP BY, ORDER BY or HAVING) that names an alias
 * of the select list by a copy of the expression the alias stands for. With no alias map given,
 * the aliases come from the select list of the scope's statement; an alias given twice is warned
 * of, and the first one is used.
 */
public class AliasRewriter implements ExpressionReplacer {
    private Map<String, Expression> aliases;
    private final List<Exception> warnings;
    private final ClauseType clause;

    public AliasRewriter(Map<String, Expression> aliases, List<Exception> warnings, ClauseType clause) {
        this.aliases = aliases;
        this.warnings = warnings;
        this.clause = clause;
    }

    public void rewrite(SelectStatement statement, NameGenerator nameGenerator, QueryScope scope) {
        // Aliases come from the scope's statement, not from the one rewritten. Once gathered or
        // given, the map is kept and reused on later calls.
        collectAliases(scope.getStatement());
        if (clause == ClauseType.HAVING) {
            if (statement.getHaving() != null) {
                // The result of rewrite is set back, since a changed node comes back as a new
                // object.
                statement.setHaving((Criteria) statement.getHaving().rewrite(this, null));
            }
            return;
        }
        List<Expression> list = clause == ClauseType.GROUPBY ? statement.getGroupBy() : statement.getOrderBy();
        // Each rewritten expression is put back in place, so the clause list must allow
        // replaceAll.
        list.replaceAll(expression -> expression.rewrite(this, null));
    }

    /** True when the clause names an alias of the statement's select list. */
    public boolean namesAlias(SelectStatement statement) {
        collectAliases(statement);
        // A one-element array lets the anonymous probe record a hit.
        boolean[] found = { false };
        ExpressionReplacer probe = new ExpressionReplacer() {
            @Override
            public boolean matches(Expression expression, Expression parent) {
                found[0] |= AliasRewriter.this.matches(expression, parent);
                // Returning false means the probe never replaces anything, so every node is
                // visited and the statement is left unchanged.
                return false;
            }

            @Override
            public Expression replace(Expression expression, Expression parent) {
                return expression;
            }
        };
        if (clause == ClauseType.HAVING) {
            if (statement.getHaving() != null) {
                statement.getHaving().rewrite(probe, null);
            }
        } else {
            for (Expression e : clause == ClauseType.GROUPBY ? statement.getGroupBy() : statement.getOrderBy()) {
                e.rewrite(probe, null);
            }
        }
        return found[0];
    }

    private void collectAliases(SelectStatement statement) {
        if (aliases != null) {
            return;
        }
        // Aliases match ignoring case: "Total" and "TOTAL" are the same alias.
        aliases = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, Expression> column : statement.getColumns()) {
            // Select columns with no alias are skipped.
            if (column.getKey() == null) {
                continue;
            }
            if (aliases.containsKey(column.getKey())) {
                warnings.add(new QueryException(4, Messages.format("The alias '{0}' is given more than once; the first is used.", new Object[] { column.getKey() })));
            } else {
                aliases.put(column.getKey(), column.getValue());
            }
        }
    }

    @Override
    public boolean matches(Expression expression, Expression parent) {
        // Only unqualified columns match, so "t.total" is left alone even when "total" is an
        // alias.
        return expression instanceof ColumnReference && ((ColumnReference) expression).getTable() == null
                && aliases.containsKey(((ColumnReference) expression).getName());
    }

    @Override
    public Expression replace(Expression expression, Expression parent) {
        // Each use gets its own clone, so the select-list expression is never shared with the
        // clause.
        return (Expression) aliases.get(((ColumnReference) expression).getName()).clone();
    }
}
