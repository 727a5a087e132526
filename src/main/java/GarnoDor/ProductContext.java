package GarnoDor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What an operation runs with: its inputs, the connection (the property set the connection setup
 * filled), and the output rows it writes, each committed in turn.
 */
public class ProductContext {
    private final PropertySet connection;
    /**
     * Input names match in any case, so setInput("Id") is found by getInput("ID").
     */
    private final Map<String, String> inputs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * The row being written; it is not in getOutputs until committed.
     */
    private Map<String, String> output = new LinkedHashMap<>();
    private final List<Map<String, String>> outputs = new ArrayList<>();

    public ProductContext(PropertySet connection) {
        this.connection = connection;
    }

    public PropertySet getConnection() {
        return connection;
    }

    public void setInput(String name, String value) {
        inputs.put(name, value);
    }

    public String getInput(String name) {
        return inputs.get(name);
    }

    public void setOutput(String name, String value) {
        output.put(name, value);
    }

    /** Ends the output row being written. */
    public void commitOutput() {
        // The row is added even when empty, and a fresh one starts, so later setOutput calls never
        // change a committed row.
        outputs.add(output);
        output = new LinkedHashMap<>();
    }

    public List<Map<String, String>> getOutputs() {
        // The live list, not a copy.
        return outputs;
    }
}
