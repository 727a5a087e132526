/*
 * Immutable link in a chain of select-statement scopes. Each link holds its statement, the table
 * sources the statement reported at creation, and the enclosing scope, which is null for the
 * outermost one.
 */
package GarnoDor;

public final class QueryScope {

    private final SelectStatement statement;

    private final NodeList<TableSource> scopes;

    private final QueryScope parent;

    private QueryScope(final Builder builder) {
        this.statement = builder.statement;
        this.scopes = builder.scopes;
        this.parent = builder.parent;
    }

    public SelectStatement getStatement() {
        return statement;
    }

    public NodeList<TableSource> getScopes() {
        return scopes;
    }

    public QueryScope getParent() {
        return parent;
    }

    /**
     * Scope for a top-level statement: the sources come from the statement and the parent stays
     * null.
     */
    public static QueryScope of(final SelectStatement statement) {
        return new QueryScope.Builder()
                .statement(statement)
                .scopes(statement.getSources())
                .build();
    }

    /**
     * Scope for a statement nested in parent, so getParent leads outward to the enclosing
     * statement.
     */
    public static QueryScope of(final QueryScope parent, final SelectStatement statement) {
        return new QueryScope.Builder()
                .statement(statement)
                .scopes(statement.getSources())
                .parent(parent)
                .build();
    }

    /**
     * Fields are public and unchecked, and build takes them as they stand, so any field left unset
     * becomes null in the scope.
     */
    public static final class Builder {
        public SelectStatement statement;
        public NodeList<TableSource> scopes;
        public QueryScope parent;

        public Builder statement(final SelectStatement statement) {
            this.statement = statement;
            return this;
        }

        public Builder scopes(final NodeList<TableSource> scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder parent(final QueryScope parent) {
            this.parent = parent;
            return this;
        }

        public QueryScope build() {
            return new QueryScope(this);
        }
    }
}
