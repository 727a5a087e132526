package GarnoDor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the rows of a load, where its caller reads them. A row is the current record: values put
 * by name, or the record a page reader hands on; endRecord writes each column of the load's
 * column set, under the column's name, or, for a load with none, each of the record's names (in
 * position order, several names of one position each), that its query takes.
 */
public class ResultWriter {
    private final RowQuery query;
    private LoaderConfig config;
    /**
     * Starts empty, so put works before any setRecord.
     */
    private Record record = new Record();
    private final List<Map<String, String>> rows = new ArrayList<>();

    public ResultWriter(RowQuery query) {
        this.query = query;
    }

    public RowQuery getQuery() {
        return query;
    }

    /** The configuration this writer's load runs with. */
    public LoaderConfig getConfig() {
        return config;
    }

    void setConfig(LoaderConfig config) {
        this.config = config;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    public void put(String name, String value) {
        record.setValue(name, value);
    }

    public void endRecord() {
        List<String> names = new ArrayList<>();
        // A load's column set, when it has columns, decides the names and their order; otherwise
        // the record's names are used in position order.
        if (config != null && !config.getColumns().getColumns().isEmpty()) {
            config.getColumns().getColumns().forEach(column -> names.add(column.getDisplayName()));
        } else {
            // Names that share a position each get their own column, with the same value.
            record.getNames().entrySet().stream().sorted(Map.Entry.comparingByValue()).forEach(name -> names.add(name.getKey()));
        }
        Map<String, String> row = new LinkedHashMap<>();
        for (String name : names) {
            String value = record.getValue(name);
            // A name the query does not take is dropped, and a null value is kept only when the
            // query includes defaults.
            if (query.includes(name) && (value != null || query.isIncludeDefaults())) {
                row.put(name, value);
            }
        }
        // A row is added even when no column is taken.
        rows.add(row);
        // A fresh record, so the next row starts with no values; a record handed in by a page
        // reader is left as it is.
        record = new Record();
    }

    public List<Map<String, String>> getRows() {
        return rows;
    }
}
