package GarnoDor;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The column section of a message frame: the count of column names, then each name.
 */
public class ColumnSection extends FrameSection {
    public List<String> names = new ArrayList<>();

    @Override
    protected void writeBody(ByteWriter body) {
        // The count goes first so that readBody knows how many name blocks follow.
        body.writeInt(names.size());
        for (String name : names) {
            body.writeString(name, StandardCharsets.UTF_8);
        }
    }

    @Override
    protected void readBody(ByteBuffer body) {
        // The list is replaced, not appended to, so reading twice does not repeat names.
        names = new ArrayList<>();
        // A count of zero or less reads no names.
        for (int i = body.getInt(); i > 0; i--) {
            names.add(new String(ByteWriter.readBlock(body), StandardCharsets.UTF_8));
        }
    }
}
