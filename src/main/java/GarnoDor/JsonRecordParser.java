package GarnoDor;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON answers as records: each element under a path (each element of an array) is one
 * record. A value is kept as its text; the fields of a nested object are read under NAME_FIELD
 * (a reference's value as NAME_value), and the items of an array under NAME_INDEX. With
 * lowerCaseNames, names are lower-cased.
 */
public class JsonRecordParser extends RecordParser {
    private final boolean lowerCaseNames;

    public JsonRecordParser(ProductContext context, boolean lowerCaseNames) {
        super(context);
        this.lowerCaseNames = lowerCaseNames;
    }

    @Override
    public List<Record> read(String text) throws DataException {
        JsonReader reader = new JsonReader();
        reader.setInput(text);
        JsonNode root = reader.parse();
        List<Record> records = new ArrayList<>();
        // One name index is shared by every record of this answer, across all paths.
        HashMap<String, Integer> names = new HashMap<>();
        for (String path : paths) {
            List<JsonNode> nodes = new ArrayList<>();
            nodes.add(root);
            // The /json prefix is dropped, and empty steps, as from a trailing slash, are skipped.
            String[] steps = path.substring("/json".length()).split("/");
            for (String step : steps) {
                if (step.isEmpty()) {
                    continue;
                }
                List<JsonNode> next = new ArrayList<>();
                for (JsonNode node : nodes) {
                    JsonNode child = node.get(step);
                    // Arrays are opened at each step, and missing or null children drop out, so
                    // /json/result over {"result":[{},{}]} gives two records.
                    if (child != null && child.isArray()) {
                        child.forEach(next::add);
                    } else if (child != null && !child.isNull()) {
                        next.add(child);
                    }
                }
                nodes = next;
            }
            for (JsonNode node : nodes) {
                Record record = new Record(names);
                flatten(record, "", node);
                records.add(record);
            }
        }
        return records;
    }

    private void flatten(Record record, String prefix, JsonNode node) {
        if (node.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                // Nested names join with underscores: caller_id {"value":"x"} becomes
                // caller_id_value, and tags [a,b] become tags_0 and tags_1.
                flatten(record, prefix.isEmpty() ? field.getKey() : prefix + "_" + field.getKey(), field.getValue());
            }
        } else if (node.isArray()) {
            for (int i = 0; i < node.size(); i++) {
                flatten(record, prefix + "_" + i, node.get(i));
            }
        } else {
            // Only leaves are written, so an empty object or array adds nothing. A JSON null stays
            // null rather than becoming the text null.
            record.setValue(lowerCaseNames ? prefix.toLowerCase() : prefix, node.isNull() ? null : node.asText());
        }
    }
}
