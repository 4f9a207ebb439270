package jet.controls;

/**
 * A property whose value names a column (a mapping name) of the data, so that renaming or removing
 * the column reaches it.
 */
public interface JetColumnable {
}
