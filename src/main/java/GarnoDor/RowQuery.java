package GarnoDor;

import java.util.Arrays;

/**
 * The query whose rows a writer writes: its fields ("*" for all) and whether fields with no value
 * are written too (includeDefaults).
 */
public class RowQuery {
    private String fields = "*";
    private boolean includeDefaults;

    public void setFields(String fields) {
        this.fields = fields;
    }

    public void setIncludeDefaults(boolean includeDefaults) {
        this.includeDefaults = includeDefaults;
    }

    public boolean isIncludeDefaults() {
        return includeDefaults;
    }

    /** True when the field list takes the named field. */
    public boolean includes(String name) {
        return "*".equals(fields) || Arrays.stream(fields.split(",")).anyMatch(f -> f.trim().equalsIgnoreCase(name));
    }
}
