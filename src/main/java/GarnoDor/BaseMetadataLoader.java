package GarnoDor;

/**
 * The base of loads from an instance: takes from the LoaderConfig the context, the request
 * parameters and the writer, and the settings that shape every load, each from a connection
 * setting with a plain default.
 */
public abstract class BaseMetadataLoader {
    protected LoaderContext context;
    protected PropertySet request;
    protected ResultWriter writer;

    /** DescriptionSource: ColumnComments, ColumnLabels, TableAndColumnLabels, or None (default). */
    protected String descriptionSource;
    protected boolean friendlyNames;
    protected boolean viewsEnabled;
    protected boolean skipReferenceLinks;
    protected DisplayValueMode displayValues;
    protected String displayValuePattern;
    protected int pageSize;

    /** The query, its table and its columns, and the options of the rows, as the LoaderConfig gives them. */
    protected RowQuery rowQuery;
    protected QueryTable queryTable;
    protected ColumnSet columnSet;
    protected RowOptions rowOptions;

    public abstract void load(LoaderConfig config) throws MetadataException;

    /**
     * Every field below is filled here and stays unset until configure runs.
     */
    protected void configure(LoaderConfig config) throws MetadataException {
        context = config.getContext();
        request = config.getRequest();
        writer = config.getWriter();
        // A missing DescriptionSource reads as "None".
        descriptionSource = Strings.orDefault(context.getSetting("DescriptionSource"), "None");
        friendlyNames = context.getBooleanSetting("FriendlyNames", false);
        // Views are included unless the setting turns them off; the other flags default to off.
        viewsEnabled = context.getBooleanSetting("IncludeDatabaseViews", true);
        skipReferenceLinks = context.getBooleanSetting("ExcludeReferenceLink", false);
        displayValues = new DisplayValueMode(context.getSetting("DisplayValue"));
        displayValuePattern = Strings.orDefault(context.getSetting("DisplayValueColumnPattern"), "{0}_display_value");
        // PageSize is parsed as a number and cut to an int: "250.9" gives 250. A result of zero or
        // less gives 1000.
        int size = (int) Strings.parseDouble(context.getSetting("PageSize"));
        pageSize = size > 0 ? size : 1000;
        // The query comes from the writer, not from the config.
        rowQuery = writer.getQuery();
        queryTable = config.getTable();
        columnSet = config.getColumns();
        rowOptions = config.getOptions();
    }

    /** Readies the query before it is run; the base has nothing to ready. */
    protected void prepareQuery() throws MetadataException {
    }

    /** Logs how many rows of a table the answer counted. */
    protected void onLoaded(QueryTable table, int total) {
        // Nothing is logged when the context has no logger.
        if (context.getLogger() != null) {
            context.getLogger().log(2, LogCategory.INFO, Strings.format("{0} rows of {1}.", total, table.getName()));
        }
    }

    /** A table name in the form the instance takes (NameUtils.formatName). */
    protected String formatTableName(String name, boolean keepCase) {
        // keepCase is passed on unchanged to NameUtils.formatName.
        return NameUtils.formatName(name, keepCase);
    }
}
