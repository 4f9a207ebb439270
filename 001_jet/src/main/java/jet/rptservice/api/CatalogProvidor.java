/*
 * Lets a caller obtain the catalog of the report set an implementer has loaded.
 */
package jet.rptservice.api;

import jet.universe.JetUUniverse;

/**
 * Gives the catalog of a report set that a provider loads (as for RSD bursting).
 */
public interface CatalogProvidor {
    JetUUniverse getCatalog();
}
