package jet.controls;

/**
 * A property whose value names one or more business-logic columns.
 */
public interface JetBLColumnable {
}
