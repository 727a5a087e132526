package GarnoDor;

/**
 * Walks the criteria of a query and stores what the walk returns back on the query. Subclasses
 * override visitCriteria to rewrite conditions; a join or NOT is rebuilt only when a child
 * changed.
 */
public class QueryVisitor {
    protected QueryType queryType;
    protected TableSource sourceTable;

    /** True when the query had criteria to visit. */
    public boolean visit(QueryContext context) throws Exception {
        SelectStatement query = context.getQuery();
        // Set before the null check, so each visit replaces what an earlier one left, even when
        // the query has no criteria.
        queryType = context.getQueryType();
        // The first source is the one visitors see; a query without sources leaves it null.
        sourceTable = query.getSources().isEmpty() ? null : query.getSources().get(0);
        if (query.getCriteria() == null) {
            return false;
        }
        // The returned criteria replace the old ones, so an override may return a new tree or the
        // same one.
        query.setCriteria(visitCriteria(query.getCriteria()));
        return true;
    }

    protected Criteria visitCriteria(Criteria condition) throws Exception {
        if (condition instanceof JoinCriteria) {
            JoinCriteria join = (JoinCriteria) condition;
            Expression left = visitExpression(join.getLeft());
            Expression right = visitExpression(join.getRight());
            // Compared by identity: when both children are unchanged the original join is kept and
            // nothing is copied.
            if (left != join.getLeft() || right != join.getRight()) {
                return new JoinCriteria(left, join.getOperator(), right);
            }
        } else if (condition instanceof NotCriteria) {
            Expression inner = visitExpression(((NotCriteria) condition).getInner());
            if (inner != ((NotCriteria) condition).getInner()) {
                return new NotCriteria(inner);
            }
        }
        return condition;
    }

    protected Expression visitExpression(Expression expression) throws Exception {
        // Only expressions that are criteria are walked; others pass through unchanged.
        return expression instanceof Criteria ? visitCriteria((Criteria) expression) : expression;
    }
}
