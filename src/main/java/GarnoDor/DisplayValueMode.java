package GarnoDor;

/**
 * How values are read, by the DisplayValue setting as the instance's sysparm_display_value takes
 * it: false (values, the default), true (display values instead), all (both, so each column gets
 * a display value column beside it).
 */
public class DisplayValueMode {
    private final String mode;

    public DisplayValueMode(String setting) {
        // A null setting counts as false. A setting that matches none of the three leaves every
        // check false and is still passed on as the parameter.
        this.mode = Strings.normalize(Strings.orDefault(setting, "false"));
    }

    /** Display value columns are added beside the columns. */
    public boolean isEnabled() {
        // Same test as hasSuffixedKeys: both hold only in all mode.
        return mode.equals("all");
    }

    /** Display values stand in for values, so every column reads as text. */
    public boolean usesSuffix() {
        return mode.equals("true");
    }

    /** The sysparm_display_value parameter. */
    public String getParameter() {
        return mode;
    }

    /** Values arrive as value and display_value, read under NAME_value and NAME_display_value. */
    public boolean hasSuffixedKeys() {
        return mode.equals("all");
    }

    /** A reference is read from its display_value rather than its value. */
    public boolean readsDisplayValues() {
        return mode.equals("true");
    }

    /** Values arrive as stored, durations as date-times. */
    public boolean readsRawValues() {
        return mode.equals("false");
    }
}
