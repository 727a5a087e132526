package GarnoDor;

import java.nio.charset.Charset;

/**
 * The options of a row section: the character set its values are written in.
 */
public class tqa {
    public final Charset charset;

    public tqa(Charset charset) {
        this.charset = charset;
    }
}
