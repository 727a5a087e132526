package GarnoDor;

/**
 * Which clause an alias pass rewrites.
 */
public enum RewriteMode {
    ReplaceAliasInGroupBy,
    ReplaceAliasInOrderBy,
    ReplaceAliasInHaving
}
