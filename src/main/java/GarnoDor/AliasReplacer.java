/*
 * Rewrites column aliases inside one clause of a select statement. GROUP BY and ORDER BY modes
 * pick their own clause, and any other mode picks HAVING. Each call hands the work to a new
 * AliasRewriter built for that clause.
 */
package GarnoDor;

import java.util.List;

public final class AliasReplacer extends AliasPass {
    public AliasReplacer(final NameGenerator nameGenerator,
                final List<Exception> warnings,
                final RewriteMode direction) {
        super(direction, nameGenerator, warnings);
    }

    @Override
    public void replaceAlias(final SelectStatement statement, final QueryScope nameMap) {
        final ClauseType scope = (mode == RewriteMode.ReplaceAliasInGroupBy) ? ClauseType.GROUPBY :
                (mode == RewriteMode.ReplaceAliasInOrderBy ? ClauseType.ORDERBY : ClauseType.HAVING);
        new AliasRewriter(null, warnings, scope).rewrite(statement, nameGenerator, nameMap);
    }

    @Override
    protected boolean needsReplace(final SelectStatement statement) {
        return isApplicable(statement);
    }
}
