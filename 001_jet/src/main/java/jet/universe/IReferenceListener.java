/*
 * One callback with no arguments, telling the listener that references have changed.
 */
package jet.universe;

/**
 * Hears from ReferenceResource that the references among the catalog resources have changed.
 */
public interface IReferenceListener {

	void refRefresh();
}
