/*
 * Exposes one security setting's value and whether a formula decides it instead.
 */
package jet.dataengine.api.group.pls;

/**
 * A page level security setting (grant, group or role): its value and whether a formula
 * controls it.
 */
public interface PLSConfig {

    String getValue();

    boolean isControlByFML();
}
