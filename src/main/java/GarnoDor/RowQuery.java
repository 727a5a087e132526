package GarnoDor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The query whose rows a writer writes: its fields ("*" for all) and whether fields with no value
 * are written too (includeDefaults). A row query built from a SELECT (select) also has its table,
 * WHERE criteria, GROUP BY fields, aliases and aggregates (with count); build makes the URL
 * parameters of the table API from them (getParameters), after setColumns hands back the columns
 * an aggregate query makes (isAggregate tells whether it is one). wantsItemUrl tells whether
 * ItemURL is asked for.
 */
public class RowQuery {
    /**
     * "*" stands for all fields; build then sends no sysparm_fields.
     */
    private String fields = "*";
    private boolean includeDefaults;
    private String table;
    private Criteria criteria;
    private final List<String> groupBy = new ArrayList<>();
    /**
     * Linked maps keep insertion order, so aliases come back in select-list order.
     */
    private final HashMap<String, String> aliases = new LinkedHashMap<>();
    private final HashMap<String, String> aggregates = new LinkedHashMap<>();
    private StatementKind kind;
    /**
     * Stays "?" until build runs, so getParameters before build gives "?" alone.
     */
    private String parameters = "?";

    public void setFields(String fields) {
        this.fields = fields;
    }

    public void setIncludeDefaults(boolean includeDefaults) {
        this.includeDefaults = includeDefaults;
    }

    public boolean isIncludeDefaults() {
        return includeDefaults;
    }

    /** True when the field list takes the named field. */
    public boolean includes(String name) {
        // Fields are split on commas, trimmed and compared without case, so "a, B" includes "b";
        // only the exact text "*" means all.
        return "*".equals(fields) || Arrays.stream(fields.split(",")).anyMatch(f -> f.trim().equalsIgnoreCase(name));
    }

    /**
     * The query of a SELECT: its first table source, the columns of its select list (all when it
     * has none) with their aliases, its criteria and its GROUP BY columns.
     */
    public static RowQuery select(SelectStatement statement) {
        RowQuery query = new RowQuery();
        // With no table source the table stays null.
        query.table = statement.getSources().isEmpty() ? null : statement.getSources().get(0).getTableName();
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, Expression> column : statement.getColumns()) {
            // Only plain column references become fields. Other expressions are dropped, and a
            // select list with none of them leaves "*".
            if (column.getValue() instanceof ColumnReference) {
                String name = ((ColumnReference) column.getValue()).getName();
                names.add(name);
                if (column.getKey() != null) {
                    query.aliases.put(name, column.getKey());
                }
            }
        }
        if (!names.isEmpty()) {
            query.fields = String.join(",", names);
        }
        query.criteria = statement.getCriteria();
        for (Expression e : statement.getGroupBy()) {
            if (e instanceof ColumnReference) {
                query.groupBy.add(((ColumnReference) e).getName());
            }
        }
        return query;
    }

    /** Adds the count of rows (of each group), written under name. */
    public RowQuery count(String name) {
        // The key is fixed, so a second count only renames the first. Any count makes isAggregate
        // true.
        aggregates.put("stats_count", name);
        return this;
    }

    public boolean wantsItemUrl() {
        return includes("ItemURL");
    }

    public String getTable() {
        return table;
    }

    public boolean isAggregate() {
        return !aggregates.isEmpty();
    }

    public void setColumns(ColumnSet columns) {
        List<String> names = new ArrayList<>();
        for (ColumnDefinition column : columns.getColumns()) {
            names.add(column.getDisplayName());
        }
        // Replaces the field list with display names, which includes and wantsItemUrl then go by.
        fields = String.join(",", names);
    }

    public void setKind(StatementKind kind) {
        this.kind = kind;
    }

    /** Builds the parameters: sysparm_query, then sysparm_count and sysparm_group_by or sysparm_fields. */
    public void build() throws MetadataException {
        StringBuilder built = new StringBuilder("?");
        if (criteria != null) {
            // The whole criteria are encoded, then URL-encoded so that ^, = and commas survive in
            // the query string.
            built.append("sysparm_query=").append(Strings.encode(encode(criteria, true))).append('&');
        }
        // An aggregate query sends no sysparm_fields, whatever the fields are.
        if (isAggregate()) {
            built.append("sysparm_count=true&");
            if (!groupBy.isEmpty()) {
                built.append("sysparm_group_by=").append(Strings.encode(String.join(",", groupBy))).append('&');
            }
        } else if (!"*".equals(fields)) {
            // When ItemURL is asked for, sys_id is added unless it is already listed:
            // "name,ItemURL" sends "name,ItemURL,sys_id".
            built.append("sysparm_fields=").append(Strings.encode(fields + (wantsItemUrl() && !includes("sys_id") ? ",sys_id" : ""))).append('&');
        }
        // Every parameter ends in '&', so the result is "?" alone or ends in '&'.
        parameters = built.toString();
    }

    /** The parameters build made, from "?" to a closing "&". */
    public String getParameters() {
        return parameters;
    }

    public HashMap<String, String> getAliases() {
        return aliases;
    }

    public HashMap<String, String> getAggregates() {
        return aggregates;
    }

    /**
     * The encoded query: FIELD=VALUE, FIELD!=VALUE and FIELDINa,b joined by ^ (AND) and ^OR (which
     * binds tighter). An OR with an AND under it is two queries joined by ^NQ, which only the
     * whole condition or such an OR in it (whole) can be.
     */
    private static String encode(Expression e, boolean whole) throws MetadataException {
        if (e instanceof JoinCriteria) {
            JoinCriteria join = (JoinCriteria) e;
            // Any operator other than And is taken as OR.
            boolean or = join.getOperator() != LogicalOperator.And;
            // An AND is always written inline. An OR is written inline only when neither side
            // holds an AND: a=1 OR b=2 gives a=1^ORb=2.
            if (!or || !hasAnd(join.getLeft()) && !hasAnd(join.getRight())) {
                return encode(join.getLeft(), false) + (or ? "^OR" : "^") + encode(join.getRight(), false);
            } else if (whole) {
                return encode(join.getLeft(), true) + "^NQ" + encode(join.getRight(), true);
            }
        }
        if (e instanceof ComparisonCriteria && ((ComparisonCriteria) e).getLeft() instanceof ColumnReference) {
            ComparisonCriteria c = (ComparisonCriteria) e;
            String name = ((ColumnReference) c.getLeft()).getName();
            // Only = and != against a literal are sent; the value goes in as is and build
            // URL-encodes it later.
            if (c.getRight() instanceof Literal && (c.getOperator() == Operator.EQUAL || c.getOperator() == Operator.NOT_EQUAL)) {
                return name + (c.getOperator() == Operator.EQUAL ? "=" : "!=") + ((Literal) c.getRight()).getValue();
            }
            if (c.getRight() instanceof ExpressionCollection && c.getOperator() == Operator.IN) {
                ExpressionCollection list = (ExpressionCollection) c.getRight();
                List<String> values = new ArrayList<>();
                try {
                    for (int i = 0; i < list.size(); i++) {
                        // Every item must be a Literal: a IN (x, y) gives aINx,y. A non-literal
                        // item fails as a MetadataException.
                        values.add(((Literal) list.getExpression(i)).getValue());
                    }
                } catch (QueryException | ClassCastException ex) {
                    throw new MetadataException("", "The list of " + e + " holds no plain values.", ex);
                }
                return name + "IN" + String.join(",", values);
            }
        }
        // Anything else fails, including an OR over an AND that is not at the top.
        throw new MetadataException("", "The condition " + e + " cannot be sent to the instance.");
    }

    /**
     * True when this join or any join beneath it is an And.
     */
    private static boolean hasAnd(Expression e) {
        return e instanceof JoinCriteria && (((JoinCriteria) e).getOperator() == LogicalOperator.And
                || hasAnd(((JoinCriteria) e).getLeft()) || hasAnd(((JoinCriteria) e).getRight()));
    }
}
