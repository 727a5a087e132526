package GarnoDor;

/**
 * The context of loads from an instance: the connection's settings, the logger, and the instance's
 * dictionary of tables (sys_db_object) and views (sys_db_view), read through the connection.
 */
public class LoaderContext {
    private final ConnectionSettings settings;
    private final PropertySet connection;
    private final Logger logger;

    public LoaderContext(ConnectionSettings settings, PropertySet connection, Logger logger) {
        this.settings = settings;
        this.connection = connection;
        this.logger = logger;
    }

    public String getSetting(String name) {
        return settings.get(name);
    }

    public boolean getBooleanSetting(String name, boolean defaultValue) {
        return settings.getBoolean(name, defaultValue);
    }

    public String getSchemaName() {
        // Without a Schema setting the schema is named ServiceNow; getCatalogName does the same
        // for Catalog.
        return Strings.orDefault(settings.get("Schema"), "ServiceNow");
    }

    public String getCatalogName() {
        return Strings.orDefault(settings.get("Catalog"), "ServiceNow");
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Lists the tables (only those the Tables setting names, when it names any; sys_ tables only
     * with includeSystemTables) and the views, optionally only the one named table. The service
     * catalog's items, which are read through their own API, are the table named items, whose
     * records are kept in sc_cat_item.
     */
    public TableDictionary loadDictionary(String catalog, String schema, String table, boolean includeSystemTables)
            throws MetadataException {
        TableDictionary dictionary = new TableDictionary();
        String tables = Strings.orDefault(settings.get("Tables"), "");
        // Tables goes into an IN query. For example, "incident,task" gives nameINincident,task,
        // encoded. An empty Tables setting lists all tables.
        String filter = tables.isEmpty() ? "" : "&sysparm_query=" + Strings.encode("nameIN" + tables);
        fetch("sys_db_object?sysparm_fields=sys_id,name,super_class" + filter, record -> {
            String name = record.getValue("name");
            // The sys_ test and the Tables filter apply to tables only; every view is listed.
            if (includeSystemTables || !Strings.normalize(name).startsWith("sys_")) {
                add(dictionary, record, "TABLE", table);
            }
        });
        fetch("sys_db_view?sysparm_fields=sys_id,name", record -> add(dictionary, record, "VIEW", table));
        // The items entry is added only when it is asked for by name, so a null table gets no
        // items entry.
        if (Strings.isSame(table, "items")) {
            DictionaryEntry items = new DictionaryEntry("items", "TABLE");
            items.setValue("other:internalname", "sc_cat_item");
            dictionary.add(items);
        }
        return dictionary;
    }

    private static void add(TableDictionary dictionary, Record record, String type, String table) {
        String name = record.getValue("name");
        // A null table keeps every named record. Records with no name are skipped.
        if (!Strings.isEmpty(name) && (table == null || Strings.isSame(table, name))) {
            DictionaryEntry entry = new DictionaryEntry(name, type);
            entry.setValue("other:internalname", name);
            entry.setValue("other:parentsysid", record.getValue("sys_id"));
            entry.setValue("other:parenttableid", record.getValue("super_class_value"));
            dictionary.add(entry);
        }
    }

    private void fetch(String tableAndQuery, RecordListener listener) throws MetadataException {
        // This overwrites url on the shared connection properties for each fetch. BaseUrl is
        // joined to the table name with no separator.
        connection.setParam("url", connection.getParam("BaseUrl") + tableAndQuery);
        connection.setParam("repeatelementxpath", "/json/result");
        new PageFetcher(null, connection, listener).fetch();
    }
}
