/*
 * Marks the root of a loaded object tree. It hands out and replaces the naming tables used to
 * resolve qualified names, and tracks through refer and getRefCount how many users hold the tree.
 * It also carries a cached flag, the stored file version, and methods that release the tree's
 * objects.
 */
package jet.controls;

import java.util.Hashtable;

/**
 * The root of an object tree loaded from one file: it owns the naming tables of the tree, counts
 * the users that hold it, and may be kept in a cache when nobody holds it.
 */
public interface JetRootable {

	/**
	 * Qualified instance name to object, for every object of the tree.
	 */
	public Hashtable getNamingTable();

	/**
	 * Name prefix to the last number given to an instance name with that prefix.
	 */
	public Hashtable getNamingCount();

	public void setNamingCount(Hashtable namingCount);

	public void setNamingTable(Hashtable namingTable);

	public JetObject nameToObject(String qualifyName);

	/**
	 * Number of users holding the tree, raised by refer.
	 */
	public int getRefCount();

	/**
	 * One more user holds the tree.
	 */
	public void refer();

	public void setCached(boolean cached);

	public boolean isCached();

	/**
	 * Lets go of the objects of the tree.
	 */
	public void clearMem();

	public void free();

	/**
	 * The file version the tree was read from.
	 */
	public void setVersion(int version);

	public int getVersion();
}
