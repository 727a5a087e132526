/*
 * Collects each item a ListReader reports into items, opening the reader first and closing it
 * after the last.
 */
package GarnoDor;

import java.util.Vector;

class ItemListReader
{

    public Vector<ListItem> items = new Vector();

    public void readFrom(ListReader reader)
    {
        reader.open();

        while (reader.hasItem()) {
            ListItem item = new ListItem();
            item.read(reader);
            items.add(item);
        }

        reader.close();
    }
}
