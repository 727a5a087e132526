package GarnoDor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the rows of a load, where its caller reads them. A row is the current record: values put
 * by name, or the record a page reader hands on; endRecord writes each of its names (in position
 * order, several names of one position each) that its query takes.
 */
public class ResultWriter {
    private final RowQuery query;
    private LoaderConfig config;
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
        Map<String, String> row = new LinkedHashMap<>();
        List<Map.Entry<String, Integer>> names = new ArrayList<>(record.getNames().entrySet());
        names.sort(Map.Entry.comparingByValue());
        for (Map.Entry<String, Integer> name : names) {
            int index = name.getValue();
            String value = index < record.getValues().size() ? (String) record.getValues().get(index) : null;
            if (query.includes(name.getKey()) && (value != null || query.isIncludeDefaults())) {
                row.put(name.getKey(), value);
            }
        }
        rows.add(row);
        record = new Record();
    }

    public List<Map<String, String>> getRows() {
        return rows;
    }
}
