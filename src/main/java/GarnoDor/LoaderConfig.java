package GarnoDor;

/**
 * What a load runs with: the context (connection settings, logger, dictionary), the request
 * parameters (the property set the connection setup filled, with the table named by tableName)
 * and the writer that takes the rows; a row load also takes its table, columns and options.
 */
public class LoaderConfig {
    private final LoaderContext context;
    private final PropertySet request;
    private final ResultWriter writer;
    private QueryTable table;
    private ColumnSet columns = new ColumnSet();
    /**
     * These defaults stand until forRows is called, so a metadata load sees empty columns and
     * options.
     */
    private RowOptions options = new RowOptions("");

    public LoaderConfig(LoaderContext context, PropertySet request, ResultWriter writer) {
        this.context = context;
        this.request = request;
        this.writer = writer;
        // The writer receives this config while table is still null; only forRows sets it.
        writer.setConfig(this);
    }

    public LoaderContext getContext() {
        return context;
    }

    public PropertySet getRequest() {
        return request;
    }

    public ResultWriter getWriter() {
        return writer;
    }

    /** The table a row load reads, its columns (as a metadata load gives them) and its row options. */
    public LoaderConfig forRows(QueryTable table, ColumnSet columns, RowOptions options) {
        // This changes the config in place and returns the same object, not a copy.
        this.table = table;
        this.columns = columns;
        this.options = options;
        return this;
    }

    public QueryTable getTable() {
        return table;
    }

    public ColumnSet getColumns() {
        return columns;
    }

    public RowOptions getOptions() {
        return options;
    }
}
