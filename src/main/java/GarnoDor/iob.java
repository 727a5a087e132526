package GarnoDor;

/**
 * The context a report is written for: its name.
 */
public class iob {
    public final String name;

    public iob(String name) {
        this.name = name;
    }
}
