package GarnoDor;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The options of a session packet: their count, then each name and value as UTF-8 blocks.
 */
public class PacketOptions {
    public final Map<String, String> values = new LinkedHashMap<>();

    public void read(PacketReader in) {
        // Clearing first means a reread holds only the last packet's options.
        values.clear();
        for (int i = in.readLength(); i > 0; i--) {
            // The name is read before the value; a repeated name keeps its last value and its
            // first position.
            values.put(new String(in.readBytes(), StandardCharsets.UTF_8), new String(in.readBytes(), StandardCharsets.UTF_8));
        }
    }
}
