package GarnoDor;

import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/** Starts the instance stand-in on a free port, with its data file, for the tests of a class. */
abstract class InstanceTest {
    static InstanceServer instance;

    @BeforeAll
    static void start() throws Exception {
        instance = InstanceServer.start(0, Path.of("stubs/instance-data.json"));
    }

    @AfterAll
    static void stop() {
        instance.stop();
    }
}
