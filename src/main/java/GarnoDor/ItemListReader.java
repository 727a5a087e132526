package GarnoDor;

import java.util.Vector;

/**
 * Reads a list of items in order between the reader's opening and closing calls.
 */
class ItemListReader
{

    public Vector<on> items = new Vector();

    public void readFrom(uo reader)
    {
        reader.k();

        while (reader.o()) {
            on item = new on();
            item.a(reader);
            items.add(item);
        }

        reader.l();
    }
}
