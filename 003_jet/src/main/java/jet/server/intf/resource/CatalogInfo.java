/*
 * Extends ResourceInfo with one extra String property, the catalog, with its getter and setter.
 */
package jet.server.intf.resource;

/**
 * A catalog version in the resource tree: the resource information plus the catalog file.
 */
public interface CatalogInfo extends ResourceInfo
{
	public String getCatalog();

	public void setCatalog(String catalog);
}
