/*
 * Loads rows from a JSON endpoint through a PageFetcher and post-processes their values before
 * each row is written. load() reads settings, builds the SELECT query, registers columns and
 * element mappings on the request, builds the URL, and passes itself to the fetcher, which calls
 * onRecord for every element under /json/result. The first record fixes the name-to-position map
 * in values, and each tracked ColumnSpec gets its index resolved once from that map; later records
 * reuse those indexes. Each record then gets defaults, an optional item URL, per-column
 * formatting, and copied alias, aggregate and group-by fields before endRecord.
 */
package GarnoDor;

import java.sql.Types;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class StatsTableProcessor extends BaseMetadataLoader
    implements NamedSource, RecordListener
{
    /**
     * Columns whose values need post-processing in onRecord; filled by addColumn during load and
     * given positions by resolveIndex on the first record.
     */
    private final ArrayList<ColumnSpec> columns = new ArrayList<ColumnSpec>();
    /**
     * Maps normalized display names to element names in the response; fed to mapElementName and
     * mapElementPositions and extended with reference-value element names.
     */
    private final Hashtable<String, String> elementNames = new Hashtable();
    /**
     * Holds only display names redirected to a reference-value element; resolveIndex uses
     * membership here to pick its lookup branch.
     */
    private final Hashtable<String, String> elementAliases = new Hashtable();
    /**
     * Default values shared between addMissingColumns on the first record and fillDefaults on
     * every record.
     */
    private Hashtable defaults = new Hashtable();
    /**
     * Name-to-position map taken from the first record; it stays null until then, which is how
     * initValues builds it only once.
     */
    private HashMap values = null;
    /**
     * When true, empty values become null in formatValue and copyMappedFields, and addColumn
     * tracks every column.
     */
    private boolean pushEmptyValuesAsNull;
    /**
     * Set only when the query wants item URLs; buildItemUrl reads its internal name.
     */
    private DictionaryEntry tableInfo;
    private boolean itemUrlEnabled;
    /**
     * Position of the ItemURL column, fixed on the first record.
     */
    private int itemUrlIndex;

    public StatsTableProcessor()
    {
    }

    @Override
    public void load(LoaderConfig config)
        throws MetadataException
    {
        // Configuration must be read before prepareQuery() runs, because prepareQuery() and
        // addColumn depend on settings such as PushEmptyValuesAsNull.
        configure(config);

        prepareQuery();

        // tableInfo is looked up only when item URLs are wanted, since buildItemUrl is its only
        // reader.
        itemUrlEnabled = rowQuery.wantsItemUrl();
        tableInfo = (itemUrlEnabled ? RowLoadHelpers.tableInfo(context, rowQuery.getTable(), true) : null);

        for (ColumnDefinition column : columnSet.getColumns())
        {
            addColumn(column);

            RowLoadHelpers.mapElementName(column, elementNames, "other:internalname");

            String refValueElement = column.getValue("other:refvalueelement");

            // A reference-value element is mapped only when display keys are not suffixed; e.g.
            // internal name caller_id with display values read gives the path
            // /json/result/caller_id/display_value for the normalized reference name.
            if (!Strings.isEmpty(refValueElement) && !displayValues.hasSuffixedKeys())
            {
                String elementName = Strings.normalize(column.getDisplayName());
                String refName = Strings.normalize(refValueElement);
                String internalName = Strings.normalize(Strings.orDefault(column.getValue("other:internalname"), elementName));
                String valueKey = displayValues.readsDisplayValues() ? "display_value" : "value";
                request.setParam("elementname#", refName);
                request.setParam("elementpath#", "/json/result/" + internalName + "/" + valueKey);

                // Both maps get the display name to reference name pair; the alias entry makes
                // resolveIndex look this column up by its own element name.
                elementNames.put(elementName, refName);
                elementAliases.put(elementName, refName);
            }

            RowLoadHelpers.addAggregatePath(column, request, "other:aggregate", "aggregatepath#", "aggregatename#");
        }

        request.setParam("url", buildUrl());
        request.setParam("requesttype", "get");
        // Each element under /json/result is treated as one record.
        request.setParam("repeatelementxpath", "/json/result");
        // onLoaded runs only after fetch() returns, with the total taken from the fetcher.
        PageFetcher reader = new PageFetcher(writer, request, this);
        reader.fetch();
        // The reader calls back into onRecord(Record) for each element under /json/result.
        onLoaded(queryTable, reader.getTotal());
    }

    @Override
    protected void configure(LoaderConfig config)
        throws MetadataException
    {
        super.configure(config);

        pushEmptyValuesAsNull = context.getBooleanSetting("PushEmptyValuesAsNull", false);
    }

    @Override
    protected void prepareQuery()
        throws MetadataException
    {
        super.prepareQuery();

        // For an aggregate query, the columns come from the entries of the query's table rather
        // than the configured ones, and are handed back to the query before the SELECT is built.
        if (rowQuery.isAggregate())
        {
            for (QueryEntry entry : queryTable.getEntries())
            {
                columnSet.add(RowLoadHelpers.entryColumn(writer, entry.getName()));
            }

            rowQuery.setColumns(columnSet);
        }
        // The statement kind is set to SELECT for both aggregate and plain queries before build().
        rowQuery.setKind(StatementKind.SELECT);
        rowQuery.build();
    }

    private void addColumn(ColumnDefinition column)
        throws MetadataException
    {
        String internalName = column.getValue("other:internalname");
        String displayPath = column.getValue("other:displayvaluepath");
        boolean isRefType = Strings.containsAny(new String[] {
            "reference", "document_id"
        }, column.getValue("other:internaldatatype"), true);
        boolean isDomain = Strings.parseBool(column.getValue("other:domainid"), false);
        ColumnType columnType = toColumnType(column.getValue("other:internaldatatype"));
        String elementName = Strings.normalize(column.getDisplayName());

        // Only columns that need post-processing of their values are tracked
        boolean include = Strings.containsCode(new int[] {
            Types.DECIMAL, Types.TIME, Types.DATE, Types.TIMESTAMP
        }, column.getType()) || pushEmptyValuesAsNull || displayValues.hasSuffixedKeys() || columnType == ColumnType.GLIDE_DURATION || isRefType || isDomain;

        // E.g. a plain string column with no duration, reference or domain flag is skipped unless
        // PushEmptyValuesAsNull or suffixed display keys are on, so formatValue never touches it.
        if (include)
        {
            columns.add(new ColumnSpec(elementName, isRefType, columnType, internalName, isDomain, displayPath));

        }
    }

    private String buildUrl()
        throws MetadataException
    {
        String tableName = queryTable.getName();
        tableName = formatTableName(tableName.toLowerCase(), false);

        String query = rowQuery.getParameters();
        String baseUrl = request.getParam("BaseUrl");

        String url;

        // For the items table the URL keeps BaseUrl up to now/v1 and appends the catalog path and
        // query; e.g. a BaseUrl of A/now/v1/table/ yields A/sn_sc/servicecatalog/items followed by
        // the query.
        if (Strings.isSame(tableName, "items"))
        {
            String prefix = baseUrl.substring(0, baseUrl.indexOf("now/v1"));
            url = prefix + "sn_sc/servicecatalog/items" + query;

        }
        else
        {
            // With no aggregates the plain table URL is kept; otherwise "table" becomes "stats" to
            // reach the aggregate endpoint.
            url = rowQuery.getAggregates().size() == 0 ? baseUrl : Strings.replace(baseUrl, "table", "stats");
            // Table name and query are appended unchanged and followed directly by
            // sysparm_display_value, so no separator is added here.
            url = url + tableName + query + "sysparm_display_value=" + displayValues.getParameter();
        }

        // The exclude flag is added for either branch.
        if (skipReferenceLinks)
        {
            url = url + "&sysparm_exclude_reference_link=true";

        }

        return url;
    }

    @Override
    public String getName()
    {
        return null;
    }

    @Override
    public void onRecord(Record row)
        throws MetadataException
    {
        // A record whose ServerTimeOutError ends with the execution-time message is dropped
        // without endRecord being called.
        if (hasTimeoutError(row))
        {
            return;
        }

        // initValues must run first so values and each index exist before defaults, the item URL
        // and formatting use them.
        initValues(row);
        Vector vector = row.getValues();
        RowLoadHelpers.fillDefaults(values, vector, defaults);
        addItemUrl(row, vector);

        for (ColumnSpec columnSpec : columns)
        {
            formatValue(columnSpec, vector);
        }

        addExtraFields(row);
        writer.endRecord();
    }

    private boolean hasTimeoutError(Record row)
        throws MetadataException
    {
        String error = row.getValue("ServerTimeOutError");
        return !Strings.isEmpty(error) && Strings.endsWith(error, "maximum execution time exceeded", true);
    }

    private void initValues(Record row)
        throws MetadataException
    {
        if (values != null)
        {
            return;
        }
        else
        {
            // values comes from the first record's names only; later records reuse this layout.
            values = row.getNames();
            RowLoadHelpers.mapElementPositions(values, elementNames);

            RowLoadHelpers.addMissingColumns(values, columnSet, rowOptions.getMissingValue(), defaults);

            if (itemUrlEnabled)
            {
                // ItemURL gets the next free position, e.g. with 12 entries in values it is mapped
                // to 12.
                itemUrlIndex = values.size();
                values.put("ItemURL", itemUrlIndex);

            }

            // Indexes are resolved after missing columns and ItemURL are added, so those names are
            // visible to the lookups.
            for (ColumnSpec columnSpec : columns)
            {
                resolveIndex(columnSpec);
            }

            return;
        }
    }

    private void resolveIndex(ColumnSpec columnSpec)
    {

        // With suffixed keys the key is the display path if set, else internalName plus _link or
        // _value under friendly names, else elementName plus _value; e.g. a friendly column named
        // caller_link looks up its internal name plus _link.
        if (displayValues.hasSuffixedKeys())
        {
            String key;

            if (columnSpec.hasDisplayPath)
            {
                key = Strings.orDefault(columnSpec.displayPath, columnSpec.elementName);
            } else
            {
                String suffix;

                if ((friendlyNames))
                {
                    suffix = ( Strings.endsWith(columnSpec.elementName, "link", true) ? "_link" : "_value" );

                    key = columnSpec.internalName + suffix;
                } else
                {
                    suffix = "_value";

                    key = columnSpec.elementName + suffix;
                }
            }

            Object obj = values.get(key);

            if (obj != null)
            {
                columnSpec.index = (Integer)obj;
                // The element name is pointed at the same position, so later lookups by element
                // name reach the suffixed column.
                values.put(columnSpec.elementName, columnSpec.index);
            }
        }
        else if (elementAliases.containsKey(columnSpec.elementName))
        {
            Integer position = (Integer) values.get(columnSpec.elementName);

            if (position != null)
            {
                columnSpec.index = position;
            }

        }
        else
        {
            // If the suffixed element-name key is absent, the key switches to internalName with
            // the same suffix rule; e.g. reference column caller with display values read tries
            // caller_display_value, then the internal name plus _display_value.
            String key = columnKey(columnSpec);

            if (!Strings.isEmpty(columnSpec.internalName) && !values.containsKey(key.toLowerCase()))
            {
                key = columnSpec.internalName + (columnSpec.needsDisplayValue() ? displayValues.readsDisplayValues() ? "_display_value" : "_value" : "");
            }

            // Lookups in this branch use the lowercased key.
            Integer position = (Integer) values.get(key.toLowerCase());

            if (position != null)
            {
                columnSpec.index = position;
                // Only reference and domain columns also get their element name mapped to the
                // found position.
                if (columnSpec.needsDisplayValue())
                {
                    values.put(columnSpec.elementName, columnSpec.index);
                }
            }
        }
    }

    /**
     * E.g. a domain column named company with raw values gives company_value; a plain column keeps
     * its bare name.
     */
    private String columnKey(ColumnSpec columnSpec)
    {
        String suffix = displayValues.readsDisplayValues() ? "_display_value" : "_value";
        return columnSpec.elementName + (columnSpec.needsDisplayValue() ? suffix : "");
    }

    private void addItemUrl(Record row, Vector vector)
        throws MetadataException
    {
        if (itemUrlEnabled)
        {
            // A record shorter than the ItemURL position is padded with nulls so set() stays in
            // range.
            if (vector.size() <= itemUrlIndex)
            {
                vector.setSize(itemUrlIndex + 1);
            }

            vector.set(itemUrlIndex, buildItemUrl(row));
        }
    }

    private String buildItemUrl(Record row)
        throws MetadataException
    {
        String tableName = NameUtils.formatName(tableInfo.getValue("other:internalname"), false);
        String instanceUrl = request.getParam("InstanceUrl");

        String url = "";

        // Friendly names read sys_id_value or "sys id" depending on suffixed keys; otherwise the
        // raw sys_id field is read.
        String sysId = (friendlyNames ? row.getValue(displayValues.hasSuffixedKeys() ? "sys_id_value" : "sys id") : row.getValue("sys_id"));

        if (Strings.isEmpty(sysId))
        {
            // Fall back to the sys_id among the group-by fields
            for (String fieldKey : row.findNames("groupby_fields*_field"))
            {
                if (Strings.isSame("sys_id", row.getValue(fieldKey)))
                {
                    // The trailing field is swapped for value, e.g. groupby_fields0_field becomes
                    // groupby_fields0_value.
                    String value = row.getValue(fieldKey.substring(0, fieldKey.length() - "field".length()) + "value");

                    if (!Strings.isEmpty(value))
                    {
                        sysId = value;
                    }
                    // The loop stops at the first sys_id group-by field even when its value is
                    // empty.
                    break;
                }
            }
        }

        // If any of the three parts is empty, the URL stays the empty string rather than null.
        if (!Strings.isEmpty(instanceUrl) && !Strings.isEmpty(sysId) && !Strings.isEmpty(tableName))
        {
            // The question mark and equals sign are percent-encoded as %3F and %3D inside the
            // target path.
            url = Strings.format("{0}/now/nav/ui/classic/params/target/{1}.do%3Fsys_id%3D{2}", new String[] {
                instanceUrl, tableName, sysId
            });

        }
        return url;
    }

    private void formatValue(ColumnSpec columnSpec, Vector records)
        throws MetadataException
    {
        // An index of -1 means resolveIndex found no position; indexes past the record's end are
        // skipped too.
        if (columnSpec.index.intValue() <= -1 || columnSpec.index.intValue() >= records.size())
        {
            return;
        }

        String value = (String)records.get(columnSpec.index);
        // Non-empty values are converted by column type; other types pass through unchanged.
        if (!Strings.isEmpty(value))
        {
            if (columnSpec.type == ColumnType.GLIDE_DURATION)
            {
                value = formatDuration(columnSpec, value);
            }
            else if (columnSpec.type == ColumnType.GLIDE_TIME)
            {
                value = TimeOfDay.parse(value).toString();
            }
            else if (columnSpec.type == ColumnType.CURRENCY)
            {
                value = Strings.currencyAmount(value);

            }
        }
        else if (pushEmptyValuesAsNull)
        {
            value = null;

        }
        else if (!columnSpec.isReference)
        {
            // Empty non-reference values become null, except durations, which become 0; empty
            // reference values are left as read.
            value = columnSpec.type == ColumnType.GLIDE_DURATION ? "0" : null;
        }

        records.set(columnSpec.index, value);
    }

    private String formatDuration(ColumnSpec columnSpec, String s)
        throws MetadataException
    {
        // Since && binds before ||, raw-value reads always convert, while suffixed keys convert
        // only columns without a display path.
        if (!columnSpec.hasDisplayPath && displayValues.hasSuffixedKeys() || displayValues.readsRawValues())
        {
            // The duration is read as a date-time counted from the epoch, so its length is the
            // difference in seconds; e.g. 1970-01-02 01:00:00 gives 90000.
            InstanceDateTime duration = InstanceDateTime.parse(s, true);
            InstanceDateTime epoch = InstanceDateTime.parse("1970-01-01 00:00:00", true);
            return Strings.toStr(duration.since(epoch, ChronoUnit.SECONDS));
        }
        else
        {
            return s;
        }
    }

    private void addExtraFields(Record row)
        throws MetadataException
    {
        // Aliases are copied only for aggregate queries, aggregate mappings for every record, and
        // group-by values last.
        if (rowQuery.isAggregate())
        {
            copyMappedFields(row, rowQuery.getAliases());
        }

        copyMappedFields(row, rowQuery.getAggregates());

        fillGroupByValues(row);
    }

    private void copyMappedFields(Record row, HashMap<String, String> map)
        throws MetadataException
    {
        String value;
        String targetName;

        // setValue runs as the loop's update step, after each body pass with that pass's target
        // and value; e.g. a mapping a to b copies a's value into b.
        for (Enumeration enumeration = Strings.keys(map);
                enumeration.hasMoreElements(); row.setValue(targetName, value))
        {
            String sourceName = (String)enumeration.nextElement();
            value = row.getValue(sourceName);
            targetName = map.get(sourceName);
            if (Strings.isEmpty(value) && pushEmptyValuesAsNull)
            {
                value = null;

            }
        }
    }

    private void fillGroupByValues(Record row)
        throws MetadataException
    {
        // For each name matching the pattern, the field name it holds becomes a record key whose
        // value comes from the matching _value key; empty values are skipped.
        for (String fieldKey : row.findNames("groupby_fields*_field"))
        {
            String valueKey = fieldKey.substring(0, fieldKey.length() - "field".length()) + "value";
            String fieldName = row.getValue(fieldKey);
            String value = row.getValue(valueKey);
            if (!Strings.isEmpty(value))
            {
                row.setValue(fieldName, value);

            }
        }
    }

    /**
     * Maps the internal data type case-insensitively; null and unknown types give NONE.
     */
    protected static ColumnType toColumnType(String internalDataType)
    {
        if (internalDataType == null)
        {
            return ColumnType.NONE;
        }

        switch (internalDataType.toLowerCase())
        {

            case "glide_duration":
                return ColumnType.GLIDE_DURATION;

            case "glide_time":
                return ColumnType.GLIDE_TIME;

            case "currency":
                return ColumnType.CURRENCY;

            default:
                return ColumnType.NONE;

        }
    }

    /**
     * Per-column state for post-processing: lookup names, type flags, and the position found by
     * resolveIndex.
     */
    static class ColumnSpec
    {
        public String internalName;
        public String elementName;
        public boolean isReference;
        public boolean isDomain;
        public ColumnType type;

        /**
         * Stays -1 until resolveIndex finds a position; formatValue skips columns still at -1.
         */
        public Integer index = Integer.valueOf(-1);
        public String displayPath;
        public boolean hasDisplayPath;

        public ColumnSpec(String elementName, boolean isReference, ColumnType type, String internalName, boolean isDomain, String displayPath)
        {
            this.elementName = elementName;
            this.isReference = isReference;
            this.type = type;
            this.internalName = internalName;
            this.isDomain = isDomain;
            this.displayPath = displayPath;
            hasDisplayPath = !Strings.isEmpty(displayPath);
        }

        /**
         * Reference and domain columns read the _value or _display_value variant of their element.
         */
        public boolean needsDisplayValue()
        {
            return isReference || isDomain;
        }
    }

    public static enum ColumnType
    {
        NONE, GLIDE_DURATION, GLIDE_TIME, CURRENCY;
    }
}
