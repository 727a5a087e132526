/*
 * Tracks an active flag with a start time and an elapsed total, all cleared by reset, which the
 * constructor calls; clone copies the fields through Object.clone.
 */
package GarnoDor;

public class ResettableState implements Cloneable {
    private boolean active;

    private long startTime;

    private long elapsed;

    public ResettableState() {
        this.reset();
    }

    public void reset() {
        active = false;
        startTime = 0L;
        elapsed = 0L;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
