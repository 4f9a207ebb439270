/*
 * Marker subclass of JUpgradeException with no fields or behaviour.
 */
package jet.upgrade;

public class JUpgradeCatalogNotExistException extends JUpgradeException {

}
