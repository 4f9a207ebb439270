package jet.datastream;

/**
 * Marks the objects that have a record location: where the record they show comes from (0 their
 * own section, 1 the first page header, 2 the last page footer).
 */
public interface RecordLocation {
}
