package GarnoDor;

import java.nio.charset.Charset;

/**
 * The options of a row section: the character set its values are written in.
 */
public class RowSectionOptions {
    /**
     * Used both to write and to read values, so both ends must agree on it.
     */
    public final Charset charset;

    public RowSectionOptions(Charset charset) {
        this.charset = charset;
    }
}
