/*
 * A leaf node of a query expression for one named column, with all fields fixed at construction;
 * unlike BinaryCriteria it has no sides to rewrite. AliasRewriter treats only references whose
 * table is null as possible aliases.
 */
package GarnoDor;

/**
 * A column named by a query, with its table (or none), alias, metadata, quoting and ordinal.
 */
public class ColumnReference extends Expression {
    private final TableReference table;
    private final String name;
    private final String alias;
    private final ColumnInfo columnInfo;
    private final boolean quoted;
    private final int ordinal;

    /**
     * A bare name: no table, alias or metadata, unquoted, with ordinal -1.
     */
    public ColumnReference(String name) {
        this(null, name, null, null, false, -1);
    }

    public ColumnReference(TableReference table, String name, String alias, ColumnInfo columnInfo, boolean quoted, int ordinal) {
        this.table = table;
        this.name = name;
        this.alias = alias;
        this.columnInfo = columnInfo;
        this.quoted = quoted;
        this.ordinal = ordinal;
    }

    public TableReference getTable() {
        return table;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public ColumnInfo getColumnInfo() {
        return columnInfo;
    }

    public boolean isQuoted() {
        return quoted;
    }

    public int getOrdinal() {
        return ordinal;
    }

    @Override
    public String toString() {
        // Alias and quoting are not printed; e.g. table t and name id give t.id, while a null
        // table gives just id.
        return table == null ? name : table.getName() + "." + name;
    }
}
