/*
 * Column-indexed record access that returns values as DbValueable.
 */
package jet.util;

/**
 * A record whose values are read by column index (a crosstab reads its records through it).
 */
public interface DbRecordable {
    public DbValueable getValue(int i);
}
