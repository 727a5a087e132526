package GarnoDor;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A SELECT: its select list (with aliases), table sources, WHERE criteria, GROUP BY, HAVING and
 * ORDER BY.
 */
public class SelectStatement {
    /**
     * Entries are (alias, expression) with the alias as the key. The alias may be null and may
     * repeat, since this is a list.
     */
    private final List<Map.Entry<String, Expression>> columns = new ArrayList<>();
    /**
     * Order matters: RowQuery.select reads only the first source.
     */
    private final NodeList<TableSource> sources = new NodeList<>();
    private final List<Expression> groupBy = new ArrayList<>();
    private final List<Expression> orderBy = new ArrayList<>();
    private Criteria criteria;
    private Criteria having;

    /** Adds an expression to the select list; the alias may be null. */
    public void select(Expression expression, String alias) {
        columns.add(new AbstractMap.SimpleEntry<>(alias, expression));
    }

    /** The select list as (alias, expression) pairs, in order. */
    public List<Map.Entry<String, Expression>> getColumns() {
        // Returns the list itself, so a caller's changes show in the statement.
        return columns;
    }

    public NodeList<TableSource> getSources() {
        return sources;
    }

    public List<Expression> getGroupBy() {
        return groupBy;
    }

    public List<Expression> getOrderBy() {
        return orderBy;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    public Criteria getHaving() {
        return having;
    }

    public void setHaving(Criteria having) {
        this.having = having;
    }
}
