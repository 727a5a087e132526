package GarnoDor;

import java.util.ArrayList;
import java.util.List;

/**
 * A task working on input and output streams that its caller hands in, by index, within a
 * time-out in milliseconds (0: none).
 */
public abstract class StreamTask {
    private final long timeout;
    /**
     * Inputs and outputs are indexed in the order they were added, from 0.
     */
    private final List<TaskInputStream> inputs = new ArrayList<>();
    private final List<TaskOutputStream> outputs = new ArrayList<>();

    protected StreamTask(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    public void addInput(TaskInputStream input) {
        inputs.add(input);
    }

    public void addOutput(TaskOutputStream output) {
        outputs.add(output);
    }

    protected TaskInputStream getInput(int index) {
        // An index that was never added throws IndexOutOfBoundsException.
        return inputs.get(index);
    }

    protected TaskOutputStream getOutput(int index) {
        return outputs.get(index);
    }

    public abstract void execute() throws DriverException;
}
