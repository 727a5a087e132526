/*
 * Pairs a select statement with its query type; QueryVisitor.visit reads both, rewriting the
 * query's criteria and keeping the type for its subclasses.
 */
package GarnoDor;

/**
 * A query being visited, with its type.
 */
public class QueryContext {
    private final SelectStatement query;
    private final QueryType queryType;

    public QueryContext(SelectStatement query, QueryType queryType) {
        this.query = query;
        this.queryType = queryType;
    }

    public SelectStatement getQuery() {
        return query;
    }

    public QueryType getQueryType() {
        return queryType;
    }
}
