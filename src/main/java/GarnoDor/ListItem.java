package GarnoDor;

/**
 * One item of a list that a ListReader reads.
 */
public class ListItem {
    public String text;

    /**
     * Reads one item's text and counts it off the reader's remaining items.
     */
    public void read(ListReader reader) {
        text = reader.readText();
    }
}
