package GarnoDor;

/**
 * The context a report is written for: its name.
 */
public class ReportContext {
    /**
     * Written before each text as "name: " by Report.
     */
    public final String name;

    public ReportContext(String name) {
        this.name = name;
    }
}
