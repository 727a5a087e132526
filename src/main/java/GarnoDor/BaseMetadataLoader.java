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

    public abstract void load(LoaderConfig config) throws MetadataException;

    protected void configure(LoaderConfig config) throws MetadataException {
        context = config.getContext();
        request = config.getRequest();
        writer = config.getWriter();
        descriptionSource = Strings.orDefault(context.getSetting("DescriptionSource"), "None");
        friendlyNames = context.getBooleanSetting("FriendlyNames", false);
        viewsEnabled = context.getBooleanSetting("IncludeDatabaseViews", true);
        skipReferenceLinks = context.getBooleanSetting("ExcludeReferenceLink", false);
        displayValues = new DisplayValueMode(context.getSetting("DisplayValue"));
        displayValuePattern = Strings.orDefault(context.getSetting("DisplayValueColumnPattern"), "{0}_display_value");
        int size = (int) Strings.parseDouble(context.getSetting("PageSize"));
        pageSize = size > 0 ? size : 1000;
    }
}
