/*
 * A resource info whose constructor fixes the type to 1. The catalog path also serves as the real
 * path and appears in toString after the base fields.
 */
package jet.server.jrc.resource;

import jet.server.intf.resource.CatalogInfo;

/**
 * A catalog version (resource type 1) with the catalog file it is stored in.
 */
public class CatalogInfoImpl extends ResourceInfoImpl implements CatalogInfo {

    protected String catalog = null;

    public CatalogInfoImpl() {
        setResourceType(1);
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    /**
     * Returns the same value as getCatalog, so setCatalog changes the real path too.
     */
    public String getRealPath() {
        return catalog;
    }

    public String toString() {
        return "CatalogInfoImpl[" + super.represent() + ", catalog=" + catalog + "]";
    }
}
