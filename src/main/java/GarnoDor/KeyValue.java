package GarnoDor;

/**
 * One name and value of a property list.
 */
public class KeyValue {
    /**
     * Both fields are fixed once built; key is read directly.
     */
    public final String key;
    private final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
