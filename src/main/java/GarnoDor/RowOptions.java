package GarnoDor;

/**
 * Options of a row load: the missing value is the value a column gets in a row whose answer lacks it.
 */
public class RowOptions {
    /**
     * Set once in the constructor and never changed afterwards.
     */
    private final String missingValue;

    public RowOptions(String missingValue) {
        this.missingValue = missingValue;
    }

    public String getMissingValue() {
        return missingValue;
    }
}
