package GarnoDor;

import java.util.ArrayList;
import java.util.List;

/**
 * A pass over a SELECT that replaces the aliases one clause names, chosen by the mode.
 */
public abstract class AliasPass {
    protected final RewriteMode mode;
    protected final NameGenerator nameGenerator;
    protected final List<Exception> warnings;

    protected AliasPass(RewriteMode mode, NameGenerator nameGenerator, List<Exception> warnings) {
        this.mode = mode;
        this.nameGenerator = nameGenerator;
        this.warnings = warnings;
    }

    /** Runs the pass on a statement with its own scope; true when it rewrote it. */
    public boolean apply(SelectStatement statement) {
        // A statement that needsReplace turns down is left untouched, and false tells the caller
        // nothing changed.
        if (!needsReplace(statement)) {
            return false;
        }
        // The scope comes from this same statement, so aliases are looked up in its own select
        // list.
        replaceAlias(statement, QueryScope.of(statement));
        return true;
    }

    /** True when the mode's clause (any mode but GROUP BY and ORDER BY means HAVING) names an alias. */
    public boolean isApplicable(SelectStatement statement) {
        ClauseType clause = mode == RewriteMode.ReplaceAliasInGroupBy ? ClauseType.GROUPBY
                : (mode == RewriteMode.ReplaceAliasInOrderBy ? ClauseType.ORDERBY : ClauseType.HAVING);
        // With no alias map, the rewriter gathers aliases from this statement; the warnings list
        // is new and dropped, so duplicate aliases raise no warning here.
        return new AliasRewriter(null, new ArrayList<>(), clause).namesAlias(statement);
    }

    public abstract void replaceAlias(SelectStatement statement, QueryScope scope);

    protected abstract boolean needsReplace(SelectStatement statement);
}
