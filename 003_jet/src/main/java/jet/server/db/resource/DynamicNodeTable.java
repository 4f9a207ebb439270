/*
 * Declares operations on a table of dynamic nodes keyed by name. It covers adding, reading single
 * values or all records, updating individual settings, and deleting one node or all of them.
 * Changes report success as a boolean.
 */
package jet.server.db.resource;

import java.util.Vector;

/**
 * The information about the Dynamic NODES.
 */
public interface DynamicNodeTable
{
	/**
	 * Interface fields are implicitly public static final. These byte codes match the type of
	 * addRecord's nodeType argument.
	 */
	byte FOLDER = 0;
	byte REPORT = 1;
	byte CATALOG = 2;

	boolean addRecord(String name, String root, 
		String realPath, byte nodeType,  boolean archive, boolean oldDocs, int aclID, String description,
		int maxVersionAmount, boolean enableDefaultLinkedCatalog, String defaultLinkedCatalog, boolean usingInherited); 

	/**
	 * The return type is Object, so callers must cast the result to the concrete record type.
	 */
	Object getRecord(String name);

	Vector getAllRecords();
	int getAclID(String name);
	int getMaxVersionAmount(String name);

	boolean updateAcl(String name, int aclID);
	boolean updateMaxVersionAmount(String name, int max);
	boolean updateDescription(String name, String description);
	boolean updateLinkedCatalogProps(String name, boolean enableDefaultLinkedCatalog, String defaultLinkedCatalog, boolean usingInherited);
	boolean updateDescriptionAndLinkedCatProp(String name, String description,
											  boolean enableDefaultLinkedCatalog, String defaultLinkedCatalog, boolean usingInherited);

	boolean deleteRecord(String name);
	boolean isNodeExists(String name);
	boolean deleteAll();
}
