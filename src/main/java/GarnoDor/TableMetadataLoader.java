/*
 * Builds column metadata for tables and database views by paging through several system tables
 * over web requests, then writes one record per column through the writer. loadTables runs the
 * fetches in a fixed order: column definitions, view tables and their fields, then column labels.
 * Each fetch first sets currentQuery, so onRecord sends every returned record into the matching
 * in-memory map. Once the maps are filled, loadTable walks the dictionary. A table's columns are
 * merged across its parent chain, and a view's columns come from its source tables, filtered by
 * the view's field list and prefixed. Parents missing from the dictionary are looked up from
 * sys_db_object only when needed.
 */
package GarnoDor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

public class TableMetadataLoader extends BaseMetadataLoader implements RecordListener, NamedSource {
  /**
   * Names the fetch now in progress; onRecord reads currentQuery to decide which handler receives
   * each record.
   */
  public enum Query {
    GET_TABLE_COLUMNS,
    GET_TABLE_COLUMN_LABELS,
    GET_VIEW_TABLES,
    GET_VIEW_TABLE_FIELDS,
    GET_PARENT_TABLE_HIERARCHY
  };

  //configuration properties
  private String catalogName;
  private String schemaName;
  private boolean useLabels;
  private boolean useComments;
  private boolean supportNativeType;
  private boolean includeSystemTables;

  //internal properties
  private Query currentQuery;
  /**
   * Column definitions keyed by the normalized internal table name, filled by onColumn through
   * addColumn and read by buildColumns.
   */
  private final HashMap<String, ArrayList<ColumnInfo>> columnsByTable = new HashMap<String, ArrayList<ColumnInfo>>();
  /**
   * Despite the name, labels are grouped by normalized table name; each entry pairs an element
   * with its display label.
   */
  private final HashMap<String, ArrayList<ColumnLabel>> labelsByColumn = new HashMap<String, ArrayList<ColumnLabel>>();
  /**
   * View source tables keyed by the view's sys_id; loadViewTables and loadViewColumns look them up
   * by a dictionary entry's other:parentsysid.
   */
  private final HashMap<String, ArrayList<ViewSource>> viewSources = new HashMap<String, ArrayList<ViewSource>>();
  /**
   * Field names keyed by the sys_id of a view table; a view table with no entry keeps all of its
   * columns.
   */
  private final HashMap<String, ArrayList<String>> viewFields = new HashMap<String, ArrayList<String>>();
  /**
   * Friendly-name buckets of view columns keyed by column name, used to find duplicates across
   * source tables; emptied after each view is written.
   */
  private Hashtable<String, ArrayList<ColumnInfo>> viewColumns = new Hashtable<String, ArrayList<ColumnInfo>>();

  private TableDictionary dictionary = new TableDictionary();
  /**
   * sys_db_object records keyed by normalized sys_id, filled once by loadParentHierarchy and
   * walked by collectParentChain through super_class_value.
   */
  private final Hashtable<String, Record> parentTables = new Hashtable<String, Record>();
  /**
   * Set before the first parent fetch, so sys_db_object is requested at most once per loader, even
   * when the Tables setting is empty and nothing is fetched.
   */
  private boolean parentsLoaded = false;

  @Override
  public void load(LoaderConfig config) throws MetadataException {
    // The settings below are read from context after configure(config) has run; loadTables depends
    // on all of them.
    configure(config);
    includeSystemTables = context.getBooleanSetting("IncludeSystemTables", true);
    supportNativeType = context.getBooleanSetting("SupportNativeDataType", false);
    schemaName = context.getSchemaName();
    catalogName = context.getCatalogName();
    loadTables();
  }

  //MAIN METHODS
  /**
   * Loads the column metadata of the requested table, or of all tables when no table is requested.
   */
  private void loadTables() throws MetadataException {
    // Column comments and labels are alternatives: useLabels is computed only when comments are
    // not the description source, so with comments it keeps its default of false.
    useComments = Strings.isSame("ColumnComments", descriptionSource);
    if (!useComments) {
      //UseLabels will be true when ColumnLabels or TableAndColumnLabels is set.
      useLabels = Strings.containsAny(new String[] {"ColumnLabels", "TableAndColumnLabels"}, descriptionSource, true);
    }

    // The full dictionary is loaded here and used later to resolve table types, internal names,
    // parent ids and view sys_ids.
    this.dictionary = context.loadDictionary(null, null, null, includeSystemTables);

    //request parameters shared by all metadata calls
    request.setParam("repeatelementxpath", "/json/result");
    request.setParam("requesttype", "get");
    request.setParam("metadatacall", "true");

    // typeMap must be filled before any column records arrive, because onColumn calls mapType for
    // each one.
    typeMap = createTypeMap();

    //prepare variables
    String names = "";
    String parentsysid = "";
    boolean loadColumns = true;
    boolean loadViews = true;
    // An empty tableName loads every table and view; otherwise only the named object and the
    // metadata it needs are fetched.
    String filterTableName = request.getParam("tableName");
    boolean isTable = true;

    if (!Strings.isEmpty(filterTableName)) {
      //check whether the requested object is a table
      if (isIgnoredTable(filterTableName)) {
        return;
      }

      ArrayList<String> columns = new ArrayList<String>();
      // For a table, only its own columns and those of its parents are fetched, and views are
      // skipped. For a view, column definitions are skipped, because loadViewColumns with external
      // set to true reads them from each source table's definition.
      isTable = Strings.isSame(dictionary.getType(filterTableName), "TABLE");
      if (isTable) {
        loadViews = false;
        collectTableChain(filterTableName, columns);
      } else {
        loadColumns = false;
        DictionaryEntry table = dictionary.getEntry(filterTableName);
        // The view's sys_id restricts the view-table query to this view. Its internal name is the
        // only name used for the label query.
        parentsysid = table.getValue("other:parentsysid");
        columns.add(table.getValue("other:internalname"));
      }
      // The internal names are comma-joined into names, which filters the dictionary and label
      // queries with nameIN; an empty string means no filter.
      names = joinNames(columns);
    }

    //populate the data structures: column labels, database objects
    if (loadColumns) {
      // The column, view and label maps must all be filled before loadTable runs, because
      // loadTable only reads them.
      loadColumnDefinitions(names);
    }

    if (loadViews && viewsEnabled) {
      loadViewTables(parentsysid);
    }

    if (useLabels || friendlyNames) {
      currentQuery = Query.GET_TABLE_COLUMN_LABELS;
      String queryNames = Strings.orDefault(names, "");
      if (!Strings.isEmpty(queryNames)) {
        // The name list is URL-encoded after nameIN, e.g. "incident,task" becomes an encoded form
        // of that comma list.
        queryNames = "&sysparm_query=nameIN" + Strings.encode(queryNames);
      }
      fetchPages("sys_documentation", "&sysparm_fields=label,element,name" + queryNames);
    }

    //load tables
    loadTable(filterTableName);
  }

  private void loadViewTables(String parentSysId) throws MetadataException {
    currentQuery = Query.GET_VIEW_TABLES;
    // With no parent sys_id, every view table is fetched; otherwise only rows whose view equals
    // that sys_id are fetched.
    fetchPages("sys_db_view_table", "&sysparm_fields=sys_id,view,table,variable_prefix" + (Strings.isEmpty(parentSysId) ? "" : "&sysparm_query=" + Strings.encode("view=" + parentSysId)));

    String query = "";
    if (!Strings.isEmpty(parentSysId)) {
      //view not empty
      if (!viewSources.containsKey(parentSysId) || viewSources.get(parentSysId).size() <= 0) {
        //no view tables found for this view
        return;
      } else {
        //restrict fields to the view tables of this view
        StringBuilder qry = new StringBuilder();
        for (ViewSource viewtable : viewSources.get(parentSysId)) {
          if (qry.length() > 0) {
            qry.append(",");
          }
          qry.append(viewtable.sysId);
        }
        // The field query is limited to this view's tables, e.g. view tables with sys_ids a and b
        // give view_tableIN with the encoded list "a,b".
        query = "&sysparm_query=view_tableIN" + Strings.encode(qry.toString());
      }
    }
    currentQuery = Query.GET_VIEW_TABLE_FIELDS;
    fetchPages("sys_db_view_table_field", "&sysparm_fields=view_table,field" + query);
  }

  private void loadColumnDefinitions(String objectNames) throws MetadataException {
    // With no names, every sys_dictionary row is fetched; the comments field is requested only
    // when it is the description source.
    String query = Strings.isEmpty(objectNames) ? "" : "&sysparm_query=nameIN" + Strings.encode(objectNames);
    currentQuery = Query.GET_TABLE_COLUMNS;
    fetchPages("sys_dictionary", "&sysparm_fields=name,sys_id,internal_type,element,reference,max_length" + (useComments ? ",comments" : "") + query);
  }

  /*
   * Collects the internal names of a table and its parents, up to the top-level table.
   */
  private void collectTableChain(String tableName, ArrayList<String> objects) throws MetadataException {
    // The chain starts with the table itself, so it is always the first entry of objects, followed
    // by its ancestors, nearest first.
    DictionaryEntry table = dictionary.getEntry(tableName);

    objects.add(Strings.normalize(table.getValue("other:internalname")));

    String parentTableId = table.getValue("other:parenttableid");
    if (!Strings.isEmpty(parentTableId)) {
      // Looks for a dictionary entry whose own sys_id (other:parentsysid) equals this table's
      // parent id and recurses on it. The return stops the search at the first match.
      for (DictionaryEntry parentTable : dictionary.getEntries()) {
        if (Strings.isSame(parentTableId, parentTable.getValue("other:parentsysid"))) {
          collectTableChain(parentTable.getName(), objects);
          return;
        }
      }
      //Not yet found, could be a parent table: try looking for it at sys_db_object
      //We should only load this in case the parent cannot be retrieved from the dictionary
      loadParentHierarchy();
      // Used only when no dictionary entry matches the parent id. The chain then continues through
      // the cached sys_db_object records; an unknown id ends it.
      collectParentChain(parentTableId, objects);
    }
  }

  private void loadParentHierarchy() throws MetadataException {
    if (parentsLoaded) {
      return;
    }
    parentsLoaded = true;

    if (Strings.isEmpty(context.getSetting("Tables"))) {
      return;
    }

    // Saves and restores the query state, since this fetch can run in the middle of other work,
    // such as buildColumns during loadTable, and onRecord dispatches on currentQuery.
    Query lastQuery = currentQuery;
    currentQuery = Query.GET_PARENT_TABLE_HIERARCHY;
    fetchPages("sys_db_object", "&sysparm_fields=sys_id,name,super_class");
    currentQuery = lastQuery;
  }

  private void collectParentChain(String systemId, ArrayList<String> objects) throws MetadataException {
    Record table = parentTables.get(Strings.normalize(systemId));
    if (table == null) {
      return;
    }

    // Parent names from sys_db_object are formatted and normalized, so they match the keys used in
    // columnsByTable and labelsByColumn.
    objects.add(Strings.normalize(NameUtils.formatName(table.getValue("name"), true)));

    String newTableId = table.getValue("super_class_value");
    if (!Strings.isEmpty(newTableId)) {
      collectParentChain(newTableId, objects);
    }
  }

  /**
   * Comma-joins names, formatting each with NameUtils.formatName(name, false), e.g. two names
   * become "first,second"; an empty list gives "".
   */
  public static String joinNames(ArrayList<String> names) {
    StringBuilder tables = new StringBuilder();
    for (String table : names) {
      if (tables.length() > 0) {
        tables.append(",");
      }
      tables.append(NameUtils.formatName(table, false));
    }
    return tables.toString();
  }

  @Override //RecordListener
  public void onRecord(Record data) throws MetadataException {
    // Every record is routed by the query set before the fetch that produced it, so currentQuery
    // must be set before each fetchPages call.
    switch (currentQuery) {
      case GET_TABLE_COLUMNS:
        onColumn(data);
        break;
      case GET_TABLE_COLUMN_LABELS:
        onColumnLabel(data);
        break;
      case GET_VIEW_TABLES:
        onViewTable(data);
        break;
      case GET_VIEW_TABLE_FIELDS:
        onViewTableField(data);
        break;
      case GET_PARENT_TABLE_HIERARCHY:
        onParentTable(data);
        break;
    }
  }

  private void onViewTable(Record entry) throws MetadataException {
    //save view table relations
    String view = entry.getValue("view_value");
    String sys_id = entry.getValue("sys_id");
    String table = entry.getValue("table");
    String prefix = Strings.orDefault(entry.getValue("variable_prefix"), "");

    // Rows that lack a view, a sys_id or a table are dropped.
    if (Strings.isEmpty(view) || Strings.isEmpty(sys_id) || Strings.isEmpty(table)) {
      return;
    }

    if (!viewSources.containsKey(view)) {
      //store lists of view-tables
      viewSources.put(view, new ArrayList<ViewSource>());
    }

    //add table: key represents value for view id
    ArrayList<ViewSource> existingTables = viewSources.get(view);
    table = NameUtils.formatName(table, true);
    // findTableName maps the internal table name to its dictionary name. If it returns null,
    // loadViewColumns skips that source table.
    existingTables.add(new ViewSource(sys_id, table, prefix, findTableName(table)));
  }

  private void onViewTableField(Record entry) throws MetadataException {
    //save view table fields
    String view_table = entry.getValue("view_table_value");
    String field = entry.getValue("field");

    // A field row without a view table or a field name is ignored.
    if (Strings.isEmpty(view_table) || Strings.isEmpty(field)) {
      return;
    }

    if (!viewFields.containsKey(view_table)) {
      //store lists of fields per view table
      viewFields.put(view_table, new ArrayList<String>());
    }

    //add field: key represents value for view table id
    ArrayList<String> existingFields = viewFields.get(view_table);
    existingFields.add(field);
  }

  private void onParentTable(Record entry) throws MetadataException {
    //save parent tables
    String sys_id = entry.getValue("sys_id");

    if (Strings.isEmpty(sys_id)) {
      return;
    }

    //cache table for later use
    parentTables.put(Strings.normalize(sys_id), entry);
  }

  /*
   * Stores column labels per table
   */
  private void onColumnLabel(Record entry) throws MetadataException {
    ArrayList<ColumnLabel> existingLabels;
    String label = entry.getValue("element");
    String name = NameUtils.formatName(entry.getValue("name"), true);
    String displayName = entry.getValue("label");

    // A label is kept only when its table name, element and display label are all present.
    if (Strings.isEmpty(name) || Strings.isEmpty(displayName) || Strings.isEmpty(label)) {
      return;
    }

    String nameKey = Strings.normalize(name);

    if (labelsByColumn.containsKey(nameKey)) {
      existingLabels = labelsByColumn.get(nameKey);
    } else {
      existingLabels = new ArrayList<ColumnLabel>();
    }

    existingLabels.add(new ColumnLabel(label, displayName));

    // Labels accumulate in arrival order. addLabels takes the first match, so an earlier record
    // for the same element wins.
    labelsByColumn.put(nameKey, existingLabels);
  }

  private void onColumn(Record entry) throws MetadataException {
    String internalDatatype = entry.getValue("internal_type_value");
    String label = entry.getValue("element");
    String columnName = entry.getValue("element");
    // domain_id columns are flagged here; markReferenceLinks later treats them like reference
    // columns.
    boolean references = Strings.isSame(internalDatatype, "domain_id");

    String tableName = NameUtils.formatName(entry.getValue("name"), true);
    String columnDisplayName = entry.getValue("comments");
    String reference_table = entry.getValue("reference_value");

    // Through operator precedence, rows are skipped when they have no type, no element or no table
    // name, or when the type is collection; collection never matches reference or document_id.
    if (internalDatatype == null
            || Strings.isEmpty(label) || tableName == null || Strings.isSame(internalDatatype, "collection")
            && !Strings.containsAny(
            new String[] {"reference", "document_id"},
            internalDatatype,
            true)) {
      return;
    }

    boolean sysid = Strings.isSame(label, "sys_id");
    String dataType = mapType(internalDatatype);
    // The length is resolved before building the column. It is then reused as the size of derived
    // columns only when the mapped type is VARCHAR, which resolveMaxLength turns into null except
    // for HTML and task.description.
    String maxLength = resolveMaxLength(entry.getValue("max_length"), tableName, label, internalDatatype, dataType);
    String indexColumnLength = TypeMapper.getSqlType(dataType) == Types.VARCHAR ? maxLength : null;

    ColumnInfo columnInfo = new ColumnInfo(label, columnName, dataType, tableName, sysid, internalDatatype, "", false, references, maxLength, sysid);

    if (!Strings.isEmpty(columnDisplayName)) {
      columnInfo.comment = columnDisplayName;
    }

    //reference columns get an additional _link column
    if (!skipReferenceLinks && Strings.containsAny(new String[] {"reference", "document_id"}, internalDatatype, true)
            && !Strings.isEmpty(reference_table)) {
      String referencedTable = NameUtils.formatName(reference_table, true);
      // Records the target as "[table].[sys_id]", e.g. a reference to sys_user gives
      // "[sys_user].[sys_id]".
      columnInfo.references = "[" + referencedTable + "].[sys_id]";
      ColumnInfo idColumn = new ColumnInfo(
              columnInfo.name + "_link", columnName + "_link", "string",
              columnInfo.tableName, columnInfo.isKey, "string", "", false, false,
              indexColumnLength, false);
      // The link column projects onto the source column, so both read the same underlying element.
      idColumn.projection = columnInfo.name;
      addColumn(idColumn);
    }
    addColumn(columnInfo);

    // A display column is added for every other column except sys_id and document_id columns. Its
    // names come from displayValuePattern, e.g. the pattern "{0}_display_value" turns "caller"
    // into "caller_display_value".
    if (displayValues.isEnabled() && !sysid && !Strings.isSame(internalDatatype, "document_id")) {
      ColumnInfo displayColumn = new ColumnInfo(
              Strings.format(displayValuePattern, columnInfo.name),
              Strings.format(displayValuePattern, columnName),
              "string",
              columnInfo.tableName, false, columnInfo.internalDataType, "",
              columnInfo.isPseudo, false, indexColumnLength, false, columnInfo.name + "_display_value");
      displayColumn.comment = columnInfo.comment;
      displayColumn.projection = columnInfo.name;
      addColumn(displayColumn);
    }
  }

  private void addColumn(ColumnInfo columnInfo) {
    ArrayList<ColumnInfo> tableColumns;
    // Columns are kept under the normalized table name, the key buildColumns looks them up by.
    tableColumns = columnsByTable.containsKey(Strings.normalize(columnInfo.tableName))
            ? columnsByTable.get(Strings.normalize(columnInfo.tableName)) : new ArrayList<ColumnInfo>();
    tableColumns.add(columnInfo);
    columnsByTable.put(Strings.normalize(columnInfo.tableName), tableColumns);
  }

  private void loadTable(String filterTableName) throws MetadataException {
    // With no filter, every dictionary entry that has an internal name is loaded. Entries typed
    // TABLE are built from column definitions; all other types are treated as views and built from
    // their source tables.
    if (Strings.isEmpty(filterTableName)) {
      //no table requested: load all tables and views
      for (DictionaryEntry entry : this.dictionary.getEntries()) {
        if (isIgnoredTable(entry.getName())) {
          continue;
        }
        if (Strings.isSame(entry.getType(), "TABLE")) {
          addTableColumns(entry.getName());
        } else {
          loadViewColumns(entry.getName(), false);
        }
      }
    } else {
      if (Strings.isSame(dictionary.getType(filterTableName), "TABLE")) {
        addTableColumns(filterTableName);
      } else {
        // A single requested view reads each source table's definition through DefinitionLoader,
        // because column definitions were not fetched for this case.
        loadViewColumns(filterTableName, true);
      }
    }
  }

  private void addTableColumns(String tablename) throws MetadataException {
    ArrayList<ColumnInfo> columns = buildColumns(tablename);
    for (ColumnInfo column : columns) {
      writeColumn(column, tablename);
    }
  }

  private ArrayList<ColumnInfo> buildColumns(String tablename) throws MetadataException {
    ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    HashSet<String> columnKeys = new HashSet<String>();

    ArrayList<String> objects = new ArrayList<String>();
    boolean hasSysId = false;

    // objects lists the table first, then its ancestors. Because the first occurrence of an
    // internal name wins below, a child's definition overrides the same column on a parent.
    collectTableChain(tablename, objects);

    for (String object : objects) {
      if (columnsByTable.containsKey(object)) {
        for (ColumnInfo baseColumn : columnsByTable.get(object)) {
          ColumnInfo currentColumn = baseColumn.copy();
          // sys_id is detected even on a duplicate that is skipped; this decides whether ItemURL
          // is appended.
          if (!hasSysId && Strings.isSame(currentColumn.internalName, "sys_id")) {
            hasSysId = true;
          }
          if (!columnKeys.contains(currentColumn.internalName)) {

            if (useLabels || friendlyNames) {
              addLabels(currentColumn, objects);
            }

            columns.add(currentColumn);
            columnKeys.add(currentColumn.internalName);
          }
        }
      }
    }

    if (columns.size() <= 0 && context.getLogger() != null) {
      context
      .getLogger()
      .log(
              1,
              LogCategory.WARNING,
              Strings
              .format(
                      "Unable to list columns for table that matches {0}. Please check whether you have configured the right scopes to access this table. ",
                      tablename));
      // A table with no columns is returned empty, without system tags or ItemURL.
      return columns;
    }

    //reference columns whose value column name is already taken get a separate element name
    markReferenceLinks(columns, columnKeys);

    //add systemTags columns
    String displayValueColumn = dictionary.getValue(tablename, "other:internalname");
    addSystemTags(columns, displayValueColumn);

    //sort columns
    Strings.sortBy(columns, new ColumnComparator());

    // ItemURL is appended after sorting, so it is always the last column.
    if (hasSysId) {
      columns
      .add(new ColumnInfo("ItemURL", "", "string", displayValueColumn, false, "varchar", "", false, false, null, "ItemURL", "URL that represents the item accessible from the " + "ServiceNow UI.", "", false, ""));
    }
    return columns;
  }

  private void markReferenceLinks(ArrayList<ColumnInfo> columns, HashSet<String> columnKeys) {
    // Runs only when display values are disabled; with them enabled, no refValueElement is set
    // here.
    if (displayValues.isEnabled()) {
      return;
    }

    //pick a free element name for the reference value
    String postFix = displayValues.usesSuffix() ? "_display_value" : "_value";
    for (ColumnInfo column : columns) {
      if (Strings.containsAny(
              new String[] {"reference", "document_id"},
              column.internalDataType,
              true)
              || column.isDomainId) {
        // When the usual value element name is already a column, a free name is built, e.g. for
        // "caller" with "_value" taken the result is "caller_cdatarefvalue", then
        // "caller_cdatarefvalue_" if that is taken too.
        if (columnKeys.contains(column.internalName + postFix)) {
          String ref = column.internalName + "_cdatarefvalue";
          while (columnKeys.contains(ref)) {
            ref += "_";
          }
          column.refValueElement = ref;
        }
      }
    }
  }

  private void addSystemTags(ArrayList<ColumnInfo> targetColumns, String tableName) {
    //Add the sys_tags column and, with display values enabled, its display value column
    String colname = "sys_tags";
    // Friendly names change only the visible name; the internal name stays sys_tags.
    String tagsName = friendlyNames ? "Sys Tags" : "sys_tags";
    ColumnInfo systemTags = new ColumnInfo(tagsName, colname, "varchar", tableName, false, "varchar", "", false, false, null, "System Tags", "System Tags", null, false, "", true);
    targetColumns.add(systemTags);

    if (displayValues.isEnabled()) {
      String colnamedisplay = friendlyNames ? "Sys Tags Display Value" : Strings.format(displayValuePattern, colname);
      String label = Strings.format(displayValuePattern, colname);
      ColumnInfo systemTagsDisplay =
              new ColumnInfo(colnamedisplay, label, "varchar", tableName, false, "varchar", "", false, false, null, "System Tags", "System Tags", null, false, "sys_tags_display_value", true);
      targetColumns.add(systemTagsDisplay);
    }
  }

  private void loadViewColumns(String tablename, boolean external) throws MetadataException {
    DictionaryEntry view = dictionary.getEntry(tablename);
    String systemid = view.getValue("other:parentsysid");
    String internalName = view.getValue("other:internalname");

    // A view with no recorded source tables writes no columns and logs nothing.
    if (viewSources.containsKey(systemid)) {
      //for each related table
      boolean columnsAdded = false;
      for (ViewSource viewtable : viewSources.get(systemid)) {
        //skip view tables that are not in the dictionary
        if (!Strings.isEmpty(viewtable.tableName)) {
          if (external) {
            columnsAdded = addViewColumnsFromDefinition(tablename, viewtable, internalName);
          } else {
            columnsAdded = addViewColumnsFromTables(tablename, viewtable, internalName);
          }
        }
        // columnsAdded reflects only the source table just processed, so the warning is logged per
        // source table that contributed no columns.
        if (!columnsAdded && context.getLogger() != null) {
          context
          .getLogger()
          .log(
                  1,
                  LogCategory.WARNING,
                  Strings
                  .format(
                          "Unable to list all columns for view that matches {0}. Please check whether you have configured the right scopes to access this view or any of the composing tables. " +
                                  "Additionally, make sure this Database View contains at least one source table.",
                          tablename));
        }
      }

      // With friendly names, addViewColumn only buffers columns in viewColumns; they are written
      // here, after duplicates are renamed.
      if (friendlyNames) {
        //Resolve duplicates: append the internal name to duplicate column names
        renameDuplicateViewColumns(tablename);
      }
    }
  }

  private boolean addViewColumnsFromTables(String tablename, ViewSource viewtable, String internalName)
          throws MetadataException {
    ArrayList<ColumnInfo> columns = buildColumns(viewtable.tableName);
    // A variable prefix such as "inc" becomes "inc_", which addViewColumn puts in front of the
    // column names.
    String prefix = Strings.isEmpty(viewtable.prefix)
            ? "" : viewtable.prefix + "_";
    boolean columnsAdded = false;
    for (ColumnInfo column : columns) {
      //check whether this column is in the field list
      if (!isColumnVisible(column.name, column.projection, viewtable.sysId)) {
        if (!columnsAdded) {
          columnsAdded = true;
        }
        addViewColumn(column, tablename, prefix, internalName);
      }
    }
    return columnsAdded;
  }

  private boolean addViewColumnsFromDefinition(String tablename, ViewSource viewtable, String internalName)
          throws MetadataException {
    TableDefinition table = null;
    try {
      // A failed definition load is logged as a warning and the source table then contributes no
      // columns; the view is still processed.
      table = DefinitionLoader.load(writer, viewtable.tableName);
    } catch (MetadataException e) {
      if (context.getLogger() != null) {
        context.getLogger().log(1, LogCategory.WARNING, e);
      }
    }
    boolean columnsAdded = false;
    if (table != null) {
      String prefix = Strings.isEmpty(viewtable.prefix)
              ? "" : viewtable.prefix + "_";
      //check whether this column is in the field list
      ColumnDefinition[] defs = table.getColumns();

      for (ColumnDefinition def : defs) {
        ColumnInfo column = toColumnInfo(def);
        if (!isColumnVisible(column.name, column.projection, viewtable.sysId)) {
          if (!columnsAdded) {
            columnsAdded = true;
          }
          addViewColumn(column, tablename, prefix, internalName);
        }
      }
    }
    return columnsAdded;
  }

  private void addViewColumn(ColumnInfo column, String tablename, String prefix, String internalName)
          throws MetadataException {
    // View columns never carry a reference value element, and they are forced below to be non-key
    // and read-only.
    column.refValueElement = null;
    if (!friendlyNames) {
      // With friendly names, the visible name keeps no prefix; duplicate names are told apart
      // later by renameDuplicateViewColumns.
      column.name = prefix + column.name;
    }
    column.internalName = prefix + column.internalName;
    column.projection = prefix + column.projection;
    column.displayValuePath = !Strings.isEmpty(column.displayValuePath)
            ? prefix + column.displayValuePath : column.displayValuePath;

    column.isKey = false;
    column.isReadOnly = true;

    ArrayList<String> objects = new ArrayList<String>();
    // Labels for view columns are looked up only under the view's own internal name, not under the
    // source tables.
    objects.add(internalName);

    if (useLabels) {
      addLabels(column, objects);
    }

    if (friendlyNames) {
      if (!viewColumns.containsKey(column.name)) {
        viewColumns.put(column.name, new ArrayList<ColumnInfo>());
      }
      ArrayList<ColumnInfo> existing = viewColumns.get(column.name);
      existing.add(column);
    } else {
      writeColumn(column, tablename);
    }
  }

  private void renameDuplicateViewColumns(String tablename) throws MetadataException {
    ArrayList<ColumnInfo> newColumns = new ArrayList<ColumnInfo>();

    // viewColumns holds the columns of this view only; it is cleared once they are written.
    Enumeration<String> keys = viewColumns.keys();
    while (keys.hasMoreElements()) {
      String key = keys.nextElement();
      ArrayList<ColumnInfo> columns = viewColumns.get(key);
      // Names shared by several columns get their internal name appended, e.g. two columns named
      // "Number" with internal names "a_number" and "b_number" become "Number(a_number)" and
      // "Number(b_number)".
      if (columns.size() > 1) {
        for (ColumnInfo column : columns) {
          column.name = column.name + "(" + column.internalName + ")";
          newColumns.add(column);
        }
      } else {
        newColumns.add(columns.get(0));
      }
    }

    newColumns.sort(new ColumnComparator(true));
    //write the columns in sorted order
    for (ColumnInfo column : newColumns) {
      writeColumn(column, tablename);
    }
    // Clearing here keeps one view's columns out of the next view's duplicate check.
    viewColumns.clear();
  }

  /**
   * A true result means the column is left out of the view; callers add a column only when this
   * returns false.
   */
  private boolean isColumnVisible(String name, String label, String systemid) {
    //ItemURL is never taken over into a view
    if (Strings.isSame(name, "ItemURL")) {
      return true;
    }

    if (!viewFields.containsKey(systemid)) {
      //no field list for this view table: every column is taken over
      return false;
    }

    ArrayList<String> cols = viewFields.get(systemid);
    //match against both the column name and its projection
    if (cols.contains(name) || cols.contains(label)) {
      return false;
    }

    return true;
  }

  /**
   * Linear search over the dictionary; returns the dictionary name of the first TABLE entry with
   * this internal name, or null when none matches.
   */
  private String findTableName(String tableInternalName) {
    for (DictionaryEntry entry : this.dictionary.getEntries()) {
      if (Strings.isSame(entry.getType(), "TABLE") && Strings.isSame(entry.getValue("other:internalname"), tableInternalName)) {
        return entry.getName();
      }
    }
    return null;
  }

  private String resolveMaxLength(String sizeValue, String tableName, String label, String internalDatatype, String dataType) throws MetadataException {
    //If Html column, max_length attribute is unreliable
    if (Strings.normalize(Strings.orDefault(internalDatatype, "")).equals("translated_html")) {
      // HTML columns and task.description always get 65536, whatever max_length says.
      return "65536";
    }

    //Special condition: task.description
    String objCol = Strings.orDefault(tableName, "") + "." + Strings.orDefault(label, "");
    if (Strings.normalize(objCol).equals("task.description")) {
      return "65536";
    }

    //varchar columns get no size, decimals use at least the configured minimum precision
    if (TypeMapper.getSqlType(dataType) == Types.VARCHAR) {
      return null;
    } else if (TypeMapper.getSqlType(dataType) == Types.DECIMAL) {
      // Decimals take the larger of max_length and MinimumDecimalPrecision, e.g. 15 and 20 give
      // 20; the setting defaults to 0.
      String setting = Strings.orDefault(context.getSetting("MinimumDecimalPrecision"), "0");
      return Strings.toStr(Math.max(Strings.parseDouble(sizeValue), Strings.parseDouble(setting)));
    }
    // Every other type keeps max_length exactly as received, which may be null.
    return sizeValue;
  }

  private void writeColumn(ColumnInfo column, String tablename) throws MetadataException {
    // Every column record is written with all fields and defaults included; endRecord at the end
    // emits it.
    writer.getQuery().setFields("*");
    writer.getQuery().setIncludeDefaults(true);

    writer.put("ColumnName", column.name);
    writer.put("IsReadOnly", Strings.booleanText(column.isReadOnly));

    // Any column whose name ends in ItemURL is read-only and not filterable, and so is any
    // internal name ending in _link.
    if (Strings.endsWith(column.name, "ItemURL", true)) {
      writer.put("IsReadOnly", "true");
      writer.put("other:filterable", "false");
    }

    if (Strings.endsWith(column.internalName, "_link", true)) {
      writer.put("other:filterable", "false");
    }

    writer.put("other:internalname", column.internalName);
    writer.put("DataTypeName", column.dataType);
    writer.put("TableName", tablename);

    if (useLabels) {
      writer.put("Description", column.label);
    } else if (useComments) {
      writer.put("Description", column.comment);
    }
    if (supportNativeType) {
      writer.put("SystemDataType", column.internalDataType.toUpperCase());
    }
    // Decimals get a default scale of 4 and precision of 20; a known size below replaces the
    // precision.
    if (Strings.isSame(column.dataType, "decimal")) {
      writer.put("NumericScale", "4");
      writer.put("NumericPrecision", "20");
    }
    // A size becomes NumericPrecision for numeric types. It becomes ColumnSize for other types
    // except datetime, bigint, float and time, which get no size.
    if (column.size != null) {
      if (isNumericType(column.dataType)) {
        writer.put("NumericPrecision", column.size);
      } else if (!Strings.isSame(column.dataType, "datetime") && !Strings.isSame(column.dataType, "bigint")
              && !Strings.isSame(column.dataType, "float") && !Strings.isSame(column.dataType, "time")) {
        writer.put("ColumnSize", column.size);
      }
    }
    // With no projection, the column projects onto its own internal name.
    if (!Strings.isEmpty(column.projection)) {
      writer.put("other:projection", column.projection);
    } else {
      writer.put("other:projection", column.internalName);
    }

    if (Strings.isSame(column.internalName, "sys_updated_on")) {
      writer.put("other:IsTimeCheckColumn", "true");
      writer.put("other:CanOrderTimeCheckColumn", "false");
    }

    writer.put("References", column.references);
    writer.put("BaseCatalogName", catalogName);
    writer.put("BaseSchemaName", schemaName);
    writer.put("IsKey", column.isKey ? "true" : "false");
    writer.put("IsPseudoColumn", column.isPseudo ? "true" : "false");
    writer.put("other:internaldatatype", column.internalDataType);
    if (!Strings.isEmpty(column.refValueElement)) {
      writer.put("other:refvalueelement", column.refValueElement);
    }
    if (column.isDomainId) {
      writer.put("other:domainid", "true");
    }
    writer.put("other:isResourceId", column.isResourceId ? "true" : "false");
    if (displayValues.isEnabled()) {
      writer.put("other:displayvaluepath", Strings.orDefault(column.displayValuePath, ""));
    }

    // With friendly names, a column is never standard. Otherwise a custom display value pattern
    // with a display path makes it non-standard, and so does an internal name starting with u_ or
    // x_, e.g. "u_priority".
    boolean isStandard = true;
    if (friendlyNames) {
      isStandard = false;
    } else {
      if (displayValues.isEnabled() && !Strings.isSame(displayValuePattern, "{0}_display_value")
              && !Strings.isEmpty(column.displayValuePath)) {
        isStandard = false;
      } else {
        String column_name = Strings.normalize(Strings.orDefault(column.internalName, ""));
        isStandard = !column_name.startsWith("u_") && !column_name.startsWith("x_");
      }
    }

    writer.put("IsStandardColumn", isStandard ? "true" : "false");

    writer.endRecord();
  }

  private boolean isNumericType(String type) {
    return Strings.isSame(type, "double") || Strings.isSame(type, "integer")
            || Strings.isSame(type, "int") || Strings.isSame(type, "decimal")
            || Strings.isSame(type, "long");
  }

  private ColumnInfo toColumnInfo(ColumnDefinition column) throws MetadataException {
    // Numeric types take their size from the definition's precision, and all others from its size.
    String dataType = TypeMapper.getTypeName(column.getType());
    ColumnInfo info = new ColumnInfo(
            column.getDisplayName(), column.getValue("other:internalname"),
            dataType, column.getTableName(),
            false, column.getValue("other:internaldatatype"),
            column.getValue("References"),
            Strings.parseBool(column.getValue("IsPseudoColumn"), false),
            Strings.parseBool(column.getValue("other:domainid"), false), isNumericType(dataType)
            ? column.getPrecision() + "" : column.getSize() + "", column.getSysId(),
            column.getSysId(), column.getValue("other:projection"), Strings.parseFlag(column.getValue("other:isResourceId"), false),
            Strings.orDefault(column.getValue("other:displayvaluepath"), ""));

    return info;
  }

  private HashMap<String, String> typeMap = new HashMap<String, String>();

  /**
   * Maps internal types to column data types; any type not listed becomes "string" in mapType.
   */
  private static HashMap<String, String> createTypeMap() {
    HashMap<String, String> typeMap = new HashMap<String, String>();
    typeMap.put("integer", "integer");
    typeMap.put("float", "float");
    typeMap.put("double", "double");
    typeMap.put("decimal", "decimal");
    typeMap.put("number", "bigint");
    typeMap.put("longint", "bigint");
    typeMap.put("date", "date");
    typeMap.put("glide_date", "date");
    typeMap.put("glide_date_time", "datetime");
    typeMap.put("calendar_date_time", "datetime");
    typeMap.put("date_time", "datetime");
    typeMap.put("due_date", "datetime");
    typeMap.put("glide_time", "time");
    typeMap.put("glide_duration", "bigint");
    typeMap.put("price", "decimal");
    typeMap.put("currency", "decimal");
    typeMap.put("boolean", "boolean");
    typeMap.put("percent_complete", "decimal");
    return typeMap;
  }

  private String mapType(String internalDatatype) {
    // Lookup is case-insensitive, e.g. "GLIDE_DATE_TIME" maps to "datetime". When display values
    // use the suffix, every column becomes "string".
    if (!displayValues.usesSuffix() && typeMap.containsKey(internalDatatype.toLowerCase())) {
      return typeMap.get(internalDatatype.toLowerCase());
    } else {
      return "string";
    }
  }

  public void fetchPages(String table, String query) throws MetadataException {
    PageFetcher pages = null;
    int offset = 0;
    int total = 0;
    // The first request has no offset; sysparm_offset is added after the first page and updated on
    // every later one.
    UrlBuilder uri = new UrlBuilder(request.getParam("BaseUrl") + table + "?" + "sysparm_limit" + "=" + this.pageSize + query);
    uri.setEncoded(false);
    do {
      request.setParam("url", uri.toString());
      try {
        // Each page gets a new PageFetcher with this loader as listener, so records reach onRecord
        // as they are read.
        pages = new PageFetcher(writer, request, this);
        pages.fetch();
        total = pages.getTotal();
      } catch (ChainedServiceException ex) {
        // A transient failure on one page is logged and the loop moves on to the next offset, with
        // the total of the last page answered, so that page's records are lost. Any other failure
        // aborts the whole load as non-recoverable.
        if (ErrorUtils.isTransient(ex)) {
          if (context.getLogger() != null) {
            context.getLogger().log(1, LogCategory.ERROR, ex);
          }
        } else {
          throw ex.setRecoverable(false);
        }
      }

      offset += this.pageSize;
      //proceed with next page
      String value = Strings.toStr(offset);
      if (uri.hasParam("sysparm_offset")) {
        uri.setParam("sysparm_offset", value);
      } else {
        uri.addParam("sysparm_offset", value);
      }
    } while (offset < total);
  }

  public void addLabels(ColumnInfo column, ArrayList<String> objects) {
    boolean named = false;
    for (String objectName : objects) {
      String key = Strings.normalize(objectName);
      if (labelsByColumn.containsKey(key)) {
        // Labels are stored and read under the normalized name.
        for (ColumnLabel columnLabel : labelsByColumn.get(key)) {
          // With friendly names, the first label whose element matches the internal name without
          // its suffix sets the visible name, e.g. a label "Caller" for caller_id names
          // caller_id_link "Caller Link".
          if (!named && friendlyNames && Strings.isSame(columnLabel.element, stripDisplaySuffix(column.internalName))) {
            named = true;
            if (displayValues.isEnabled() && Strings.endsWith(column.internalName, "_display_value", true)) {
              column.name = columnLabel.label + " Display Value";
            } else if (Strings.endsWith(column.name, "_link", true)) {
              column.name = columnLabel.label + " Link";
            } else {
              column.name = columnLabel.label;
            }
          }
          if (useLabels && Strings.isSame(columnLabel.element, column.internalName)) {
            column.label = columnLabel.label;
            // The first label matching the internal name ends the search over the whole chain, so
            // the nearest table's label wins, as it does for the friendly name.
            return;
          }
        }
      }
    }
  }

  private String stripDisplaySuffix(String columnName) {
    // Only the trailing suffix is removed.
    if (Strings.endsWith(columnName, "_display_value", true)) {
      // E.g. "caller_display_value" becomes "caller" and "caller_link" becomes "caller"; a name
      // with neither suffix is returned unchanged.
      columnName = columnName.substring(0, columnName.length() - "_display_value".length());
    } else if (Strings.endsWith(columnName, "_link", true)) {
      columnName = columnName.substring(0, columnName.length() - "_link".length());
    }

    return columnName;
  }

  private boolean isIgnoredTable(String tablename) throws MetadataException {
    // Entries without an internal name in the dictionary, including names absent from it, are
    // skipped by every load path.
    return Strings.isEmpty(dictionary.getValue(tablename, "other:internalname"));
  }

  @Override
  public String getName() {
    return null;
  }
}
