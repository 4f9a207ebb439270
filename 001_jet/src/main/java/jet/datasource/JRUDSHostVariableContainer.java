/*
 * Declares a lookup of one host variable by resource name and a lookup of all of them as a Vector.
 */
package jet.datasource;

import java.util.Vector;

/**
 * Gives a user data source the parameters (host variables) of the catalog it runs in.
 */
public interface JRUDSHostVariableContainer {

    JRParameter getHostVariable(String resourceName);

    Vector getHostVariables();
}
