package GarnoDor;

/**
 * One item of a list that a uo reader reads.
 */
public class on {
    public String text;

    public void a(uo reader) {
        text = reader.readText();
    }
}
