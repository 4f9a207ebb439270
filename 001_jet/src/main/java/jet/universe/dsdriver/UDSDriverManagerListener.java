/*
 * A callback with no arguments, called when the set of drivers changes.
 */
package jet.universe.dsdriver;

/**
 * Told when the registered data source drivers change.
 */
public interface UDSDriverManagerListener {

    void DriverChanged();
}
