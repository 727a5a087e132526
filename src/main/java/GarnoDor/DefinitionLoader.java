package GarnoDor;

/**
 * Gives a table's definition by running the metadata load for that one table with the
 * configuration of the writer's load: each row written becomes a ColumnDefinition.
 */
public final class DefinitionLoader {
    private DefinitionLoader() {
    }

    /**
     * The shared request's tableName is changed for this load and put back afterwards, even when
     * the load fails.
     */
    public static TableDefinition load(ResultWriter writer, String table) throws MetadataException {
        LoaderConfig config = writer.getConfig();
        PropertySet request = config.getRequest();
        String requested = request.getParam("tableName");
        ResultWriter rows = new ResultWriter(new RowQuery());
        request.setParam("tableName", table);
        try {
            new TableMetadataLoader().load(new LoaderConfig(config.getContext(), request, rows));
        } finally {
            request.setParam("tableName", requested);
        }
        // Columns keep the order in which the load wrote their rows.
        return new TableDefinition(table, rows.getRows().stream().map(ColumnDefinition::new).toArray(ColumnDefinition[]::new));
    }
}
