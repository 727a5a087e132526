/*
 * Turns JSON text into a Jackson tree, reporting both invalid and empty input as a DataException.
 */
package GarnoDor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Reads JSON text with Jackson; parse fails on text that is not valid JSON.
 */
public class JsonReader {
    /**
     * One mapper is shared by every reader.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private String input;

    public void setInput(String input) {
        this.input = input;
    }

    public JsonNode parse() throws DataException {
        try {
            JsonNode node = MAPPER.readTree(input);
            // Empty or blank input gives no node instead of an error, so it is rejected here and
            // callers always receive a value.
            if (node == null || node.isMissingNode()) {
                throw new DataException("No JSON value.");
            }
            return node;
        } catch (java.io.IOException e) {
            throw new DataException("Invalid JSON: " + e.getMessage(), e);
        }
    }
}
