package GarnoDor;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The first section of a message frame: the name of what the frame carries.
 */
public class PreambleSection extends FrameSection {
    /**
     * Empty until read, so writing a fresh section writes an empty name.
     */
    public String name = "";

    @Override
    protected void writeBody(ByteWriter body) {
        body.writeString(name, StandardCharsets.UTF_8);
    }

    @Override
    protected void readBody(ByteBuffer body) {
        // The name is one UTF-8 block of the body.
        name = new String(ByteWriter.readBlock(body), StandardCharsets.UTF_8);
    }
}
