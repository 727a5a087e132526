package GarnoDor;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The row section of a message frame: the count of rows, then each row as its count of values
 * and each value, in UTF-8 or in the character set of the options given.
 */
public class RowSection extends FrameSection {
    public List<String[]> rows = new ArrayList<>();

    private final RowSectionOptions options;

    public RowSection() {
        this(new RowSectionOptions(StandardCharsets.UTF_8));
    }

    public RowSection(RowSectionOptions options) {
        this.options = options;
    }

    @Override
    protected void writeBody(ByteWriter body) {
        // Layout: an int row count, then for each row an int value count followed by its values.
        body.writeInt(rows.size());
        for (String[] row : rows) {
            body.writeInt(row.length);
            for (String value : row) {
                // Values are written in the options' character set, so the reader must use the
                // same one.
                body.writeString(value, options.charset);
            }
        }
    }

    @Override
    protected void readBody(ByteBuffer body) {
        // Reading replaces the rows; it never appends to them.
        rows = new ArrayList<>();
        // A count of zero or below reads no rows.
        for (int i = body.getInt(); i > 0; i--) {
            String[] row = new String[body.getInt()];
            for (int j = 0; j < row.length; j++) {
                row[j] = new String(ByteWriter.readBlock(body), options.charset);
            }
            rows.add(row);
        }
    }
}
