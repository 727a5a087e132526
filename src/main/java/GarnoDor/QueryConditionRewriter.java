/*
 * Both inner visitors work on the same QueryContext, one after the other, and each overrides
 * visitCriteria to return a replacement node for every criteria it changes. A fresh normalizer and
 * a fresh replacer are built on every visit call, so the replacer's lazily loaded field mapping
 * lives only for that call. The normalizer leaves the criteria untouched when they hold no Or join
 * or when its estimate of the expanded size passes 64.
 */
package GarnoDor;

import java.sql.Types;

/**
 * Rewrites a query's criteria in two passes before the base visit: first the boolean structure is
 * normalized, then zero comparisons on integer columns are widened. The normalizer runs first so
 * the replacer sees comparisons already freed of NOT and distributed over OR.
 */
public class QueryConditionRewriter extends QueryVisitor {

    private final ConnectionSettings settings;

    public QueryConditionRewriter(ConnectionSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean visit(QueryContext visitor) throws Exception {
        // first apply normalization rules
        ConditionNormalizer normalizer = new ConditionNormalizer();
        normalizer.visit(visitor);

        // next rewrite comparisons against zero values
        InvalidValueReplacer replacer = new InvalidValueReplacer(settings);
        replacer.visit(visitor);

        // finally call base class implementation
        return super.visit(visitor);
    }

    /**
     * Widens EQUAL, NOT_EQUAL or IN comparisons of an INTEGER column against a value that
     * parses as 0 so they also test the column against a single blank string. Nothing changes when
     * ReplaceInvalidValuesWithNull is set or the query type is not CRITERIA.
     */
    static class InvalidValueReplacer extends QueryVisitor {

        private final ConnectionSettings settings;
        private final boolean replaceInvalid;
        /**
         * Null until the first comparison needs it; loadFieldMapping then fills it once for this
         * replacer's lifetime.
         */
        private FieldMapping fieldMapping;

        InvalidValueReplacer(ConnectionSettings settings) {
            this.settings = settings;
            this.replaceInvalid = settings.getBoolean("ReplaceInvalidValuesWithNull", false);
        }

        @Override
        protected Criteria visitCriteria(Criteria condition) throws Exception {
            // For a join, both children are visited through the base class and the join is then
            // also passed to the base visitCriteria. A comparison instead returns its rewrite
            // directly and never reaches the base method.
            if (condition instanceof JoinCriteria) {
                // visit both child criteria
                super.visitExpression(((JoinCriteria) condition).getLeft());
                super.visitExpression(((JoinCriteria) condition).getRight());
            } else if (condition instanceof ComparisonCriteria) {
                return rewriteComparison((ComparisonCriteria)condition, condition);
            }
            return super.visitCriteria(condition);
        }

        // a comparison of an integer column against 0 also matches blank values
        private Criteria rewriteComparison(ComparisonCriteria comparison, Criteria original) throws DataException {
            if (this.replaceInvalid || this.queryType != QueryType.CRITERIA) {
                return original;
            }

            // load field mapping on first need
            loadFieldMapping();

            // check for a match between this expression and the original criteria expression
            Operand op1 = new Operand();
            Operand op2 = new Operand();
            Operator oper = comparison.getOperator();
            // Fills op1 and op2; op1 supplies the column and op2 the compared value or values
            // below. If no match is reported, the original is kept.
            if (!CriteriaHelper.matchOperands(
                comparison, op1, op2, this.fieldMapping, oper, "other:internalname")) {
                return original;
            }

            ColumnInfo column = op1.getColumn();

            // only equality and IN comparisons are rewritten
            if (!(oper == Operator.EQUAL || oper == Operator.NOT_EQUAL ||
                oper == Operator.IN)) {
                return original;
            }
            // Only INTEGER columns are widened; every other type keeps the original comparison.
            if (column.getDataType() != Types.INTEGER) {
                return original;
            }

            // Example: a IN ('3', '0') qualifies because one entry parses to 0, while a = 5 does
            // not.
            boolean matchesAnyValue = matchesAnyValue(op2);

            if (matchesAnyValue) {
                return buildNullSafeCheck(comparison, oper);
            }
            return original;
        }

        private void loadFieldMapping() throws DataException {
            // sourceTable is inherited from QueryVisitor and may be null, in which case the
            // mapping is requested with a null table name.
            if (this.fieldMapping == null) {
                String tblName = (this.sourceTable != null) ? this.sourceTable.getTableName() : null;
                this.fieldMapping = CriteriaHelper.getFieldMapping(this.settings, tblName);
            }
        }

        private boolean matchesAnyValue(Operand op) throws DataException {
            // A list operand qualifies when any one entry parses to 0; a single operand must
            // itself parse to 0. The -1 fallback is not zero, so a value that ends up at the
            // fallback never qualifies.
            if (op.getKind() == CriteriaHelper.OperandKind.LIST) {
                String[] values = op.getValues();
                for(String strValue: values) {
                    if (StringUtil.toInt(strValue, -1) == 0) {
                        return true;
                    }
                }

                return false;
            }

            return (StringUtil.toInt(op.getValue(), -1) == 0);
        }

        private Criteria buildNullSafeCheck(
            ComparisonCriteria comparison,
            Operator oper) {
            // Only the left operand's column name is used, so the added test compares a new
            // ColumnReference built from that name alone.
            String lCol = ((ColumnReference)(comparison.getLeft())).getName();
            // IN becomes EQUAL because the added test compares against one string, not a list.
            Operator compareOp = (oper == Operator.IN) ? Operator.EQUAL : oper;
            ColumnReference lCondCol = new ColumnReference(lCol);
            Literal blankStr = new Literal(LiteralType.STRING, " ");
            // NOT_EQUAL joins with And, so the column must differ from both 0 and the blank; EQUAL
            // and IN join with Or. Example: c = 0 becomes (c = 0) OR (c = ' '), and c <> 0 becomes
            // (c <> 0) AND (c <> ' ').
            LogicalOperator joinOp = (oper == Operator.NOT_EQUAL) ? LogicalOperator.And : LogicalOperator.Or;
            return new JoinCriteria(comparison, joinOp,
                        new ComparisonCriteria(
                            lCondCol, compareOp, blankStr));
        }
    }

    /**
     * Rewrites criteria toward an Or of And groups. NOTs are pushed down to the comparisons by De
     * Morgan's rules and operator inversion, each And over an Or is distributed, and each
     * rewritten node is visited again.
     */
    static class ConditionNormalizer extends QueryVisitor {

        /**
         * Upper bound on the result of estimateComplexity; criteria whose estimate exceeds it are
         * left as they are, which keeps the expansion from growing without limit.
         */
        private static final int MAX_COMPLEXITY = 64;

        @Override
        public boolean visit(QueryContext visitor) throws Exception {

            Criteria originalCriteria = visitor.getQuery().getCriteria();
            // With no Or anywhere there is nothing to distribute, so the visit is skipped and
            // false is returned.
            if (!hasOrBranch(originalCriteria)) {
                return false;
            }

            int complexity = estimateComplexity(originalCriteria, false);
            if (complexity > MAX_COMPLEXITY) {
                return false;
            }

            return super.visit(visitor);
        }

        /**
         * Looks through And joins and NOT wrappers for a literal Or operator. A negated And is not
         * counted as one, and any leaf that is not a join returns false.
         */
        private boolean hasOrBranch(Expression condition) {

            if (condition instanceof JoinCriteria) {
                JoinCriteria join = (JoinCriteria)condition;
                if (join.getOperator() == LogicalOperator.Or) {
                    return true;
                }
                else {
                    return hasOrBranch(join.getLeft()) || hasOrBranch(join.getRight());
                }
            }
            else if (condition instanceof NotCriteria) {
                return hasOrBranch(((NotCriteria) condition).getInner());
            }
            return false;
        }

        /**
         * Estimates how many And groups the normalized form would hold. A leaf counts 1, an Or
         * adds its two sides and an And multiplies them, with the two rules swapped under an odd
         * number of NOTs. Example: (A OR B) AND (C OR D) gives 2 * 2 = 4, and NOT (A AND B) gives
         * 1 + 1 = 2.
         */
        private int estimateComplexity(Expression condition, boolean negated) {

            if (condition instanceof JoinCriteria) {
                JoinCriteria join = (JoinCriteria)condition;
                int lhsComplexity = estimateComplexity(join.getLeft(), negated);
                // Any partial result above the limit is clamped at once to MAX_COMPLEXITY + 1.
                // This also keeps the product below small, since each factor is at most 64.
                if (lhsComplexity > MAX_COMPLEXITY) return MAX_COMPLEXITY + 1;

                int rhsComplexity = estimateComplexity(join.getRight(), negated);
                if (rhsComplexity > MAX_COMPLEXITY) return MAX_COMPLEXITY + 1;

                boolean isAnd = (join.getOperator() == LogicalOperator.And);
                if (negated) {
                    isAnd = !isAnd; // invert
                }

                int totalComplexity = (isAnd) ? (lhsComplexity * rhsComplexity) : (lhsComplexity + rhsComplexity);
                return (totalComplexity <= MAX_COMPLEXITY) ? totalComplexity : MAX_COMPLEXITY + 1;
            }
            else if (condition instanceof NotCriteria) {
                return estimateComplexity(((NotCriteria)condition).getInner(), !negated);
            }
            return 1;
        }

        @Override
        protected Criteria visitCriteria(Criteria condition) throws Exception {

            if (condition instanceof NotCriteria) {
                // push NOT operator down tree
                return pushNegationDown((NotCriteria)condition);
            }
            else if (condition instanceof JoinCriteria) {
                JoinCriteria join = (JoinCriteria)condition;
                Expression lhs = join.getLeft();
                Expression rhs = join.getRight();

                // convert lhs and rhs branches independently
                if (lhs instanceof Criteria) {
                    lhs = visitCriteria((Criteria) lhs);
                }
                if (rhs instanceof Criteria) {
                    rhs = visitCriteria((Criteria) rhs);
                }

                // A new join is built only when a side actually changed, compared by reference, so
                // an untouched subtree keeps its original node.
                if (lhs != join.getLeft() || rhs != join.getRight()) {
                    join = new JoinCriteria(lhs, join.getOperator(), rhs);
                }

                // if the top-level join operator is AND, then distribute over OR compound
                if (join.getOperator() == LogicalOperator.And) {
                    // The children are already normalized here, so distributeOverOr only has to
                    // look one level down on each side.
                    return distributeOverOr(join);
                }
                return join;
            }
            // no need to descend any further
            return condition;
        }

        private Criteria pushNegationDown(NotCriteria negation) throws Exception {

            Expression inner = negation.getInner();

            if (inner instanceof NotCriteria) {
                // double-negation; simply remove and call push on inner logical operation
                Expression innerInner = ((NotCriteria)inner).getInner();
                // Example: NOT NOT (a = 1) is visited as a = 1. If the inner part is not Criteria,
                // the outer NOT is kept whole.
                if (innerInner instanceof Criteria) {
                    return visitCriteria((Criteria)innerInner);
                }
                return negation;
            }
            else if (inner instanceof JoinCriteria) {
                JoinCriteria join = (JoinCriteria)inner;

                // De Morgan: NOT (A AND B) becomes (NOT A) OR (NOT B), and the reverse holds for
                // Or. The new join is visited again, so any NOT left by negate is pushed further
                // down and any And over an Or is distributed.
                Expression lhs = negate(join.getLeft());
                Expression rhs = negate(join.getRight());
                LogicalOperator newOp = (join.getOperator() == LogicalOperator.And) ? LogicalOperator.Or : LogicalOperator.And;

                return visitCriteria(new JoinCriteria(lhs, newOp, rhs));
            }
            else if (inner instanceof ComparisonCriteria) {
                ComparisonCriteria comparison = (ComparisonCriteria)inner;
                Operator inverseOp = invertOperator(comparison.getOperator());
                // invertOperator returns NONE for operators it has no inverse for; such a
                // comparison keeps its NOT.
                if (inverseOp != Operator.NONE) {
                    // Example: NOT (x > 5) becomes x <= 5, with both operands kept as they were.
                    return new ComparisonCriteria(comparison.getLeft(), inverseOp, comparison.getRight());
                }
            }
            return negation;
        }

        /**
         * Comparisons with an invertible operator are flipped directly. Anything else, including
         * joins and other NOTs, is wrapped in a NotCriteria for pushNegationDown to handle when it
         * is visited.
         */
        private Expression negate(Expression condition) {

            if (condition instanceof ComparisonCriteria) {
                ComparisonCriteria comparison = (ComparisonCriteria)condition;
                Operator inverseOp = invertOperator(comparison.getOperator());
                if (inverseOp != Operator.NONE) {
                    return new ComparisonCriteria(comparison.getLeft(), inverseOp, comparison.getRight());
                }
            }
            return new NotCriteria(condition);
        }

        /**
         * Returns the logical complement, not the mirror image: BIGGER maps to SMALLER_EQUAL,
         * since NOT (a > b) holds exactly when a <= b.
         */
        private Operator invertOperator(Operator oper) {
            if (oper == Operator.EQUAL)
                return Operator.NOT_EQUAL;
            else if (oper == Operator.NOT_EQUAL)
                return Operator.EQUAL;
            else if (oper == Operator.BIGGER)
                return Operator.SMALLER_EQUAL;
            else if (oper == Operator.BIGGER_EQUAL)
                return Operator.SMALLER;
            else if (oper == Operator.SMALLER)
                return Operator.BIGGER_EQUAL;
            else if (oper == Operator.SMALLER_EQUAL)
                return Operator.BIGGER;
            else if (oper == Operator.IS)
                return Operator.IS_NOT;
            else if (oper == Operator.IS_NOT)
                return Operator.IS;
            else if (oper == Operator.IN)
                return Operator.NOT_IN;
            else if (oper == Operator.NOT_IN)
                return Operator.IN;
            else {
                return Operator.NONE;
            }
        }

        private Criteria distributeOverOr(
            JoinCriteria join) throws Exception {

            Expression lhs = join.getLeft();
            Expression rhs = join.getRight();
            // The right side is checked first, so with an Or on both sides the right one is split
            // here and the left one on the recursive visit. Example: (A OR B) AND (C OR D) first
            // becomes ((A OR B) AND C) OR ((A OR B) AND D), and each And then splits again into
            // four groups.
            if (rhs instanceof JoinCriteria) {
                JoinCriteria rhsJoin = (JoinCriteria)rhs;
                if (rhsJoin.getOperator() == LogicalOperator.Or) {
                    // (A AND (B OR C)) -> (A AND B) OR (A AND C)
                    return buildOrOfAnds(lhs, rhsJoin.getLeft(), rhsJoin.getRight());
                }
            }

            if (lhs instanceof JoinCriteria) {
                JoinCriteria lhsJoin = (JoinCriteria)lhs;
                if (lhsJoin.getOperator() == LogicalOperator.Or) {
                    // ((A OR B) AND C) -> (C AND A) OR (C AND B)
                    return buildOrOfAnds(rhs, lhsJoin.getLeft(), lhsJoin.getRight());
                }
            }

            // no distribution on AND was possible; return original node
            return join;
        }

        private Criteria buildOrOfAnds(
            Expression common,
            Expression lhs,
            Expression rhs) throws Exception {

            // The shared operand is cloned so the two And nodes hold separate copies instead of
            // one node appearing twice in the tree.
            Expression common2 = (Expression)common.clone();
            JoinCriteria and1 = new JoinCriteria(common, LogicalOperator.And, lhs);
            JoinCriteria and2 = new JoinCriteria(common2, LogicalOperator.And, rhs);
            // Visiting the new Or lets each And distribute again if its other side is itself an
            // Or.
            return visitCriteria(new JoinCriteria(and1, LogicalOperator.Or, and2));
        }
    }
}
