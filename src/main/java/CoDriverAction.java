/**
 * Base class for entries on action tape
 *
 */
public abstract class CoDriverAction {

    /**
     * Mark entry's beginning
     *
     * @param coDriver Instance of co-driver module
     */
    public void Execute (CoDriver coDriver) {
        executeInternal(coDriver);
    }

    /**
     * Called when the entry is added to the tape
     *
     * @param coDriver Instance of co-driver module
     */
    public void OnAdd (CoDriver coDriver) {
    }

    /**
     * @return Approximate duration of corresponding action
     */
    public abstract float GetDuration ();

    /**
     * Forces stop and destroy the action
     */
    public void Clean () {
    }

    abstract void executeInternal (CoDriver coDriver);

    @Override
    public abstract String toString ();

}
