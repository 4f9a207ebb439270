/*
 * Minimal record source contract: callers loop on fetch until it returns null, and call reset to
 * read the records again.
 */
package jet.util;

/**
 * A source of records read one after another: reset starts again from the first, fetch returns
 * the next record or null after the last one.
 */
public interface DbDatasourceable {
    public void reset();

    public DbRecordable fetch();
}
