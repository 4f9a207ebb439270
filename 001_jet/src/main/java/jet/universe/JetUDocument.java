package jet.universe;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetString;
import jet.util.WildcardMatcher;

/**
 * JetUDocument is a description of document (usualy report) instance.
 */
public abstract class JetUDocument extends JetUTreeNode
		implements JetUDocNode {

	//===================================================
	//== properties 
	//===================================================
	/**
	 * resource name
	 */
	public JetString name = new JetString(this, "Name");

	/**
	 * resource description
	 */
	public JetString desc = new JetString(this, "Description");

	//===================================================
	//== fields
	//===================================================
	transient ObjectInfo objectInfo = null;

	//===================================================
	//== constructor
	//===================================================
	/**
	 * Default constructor - for serialization
	 */
	public JetUDocument() {
	}

	/**
	 * Creates a Universe Document instance.
	 * @param name document name
	 * @param desc document description
	 */
	public JetUDocument(String name, String desc) {
		setName(name);
		setDesc(desc);
	}

	//========================================
	//== JetUDocNode implementation
	//========================================
	/**
	 * Gets the name of the document.
	 * @return name of the document
	 * @see #setName(String)
	 */
	@Override
	public String getName() {
		return name.get();
	}

	/**
	 * Sets the name of the document.
	 * @param name name of the document
	 * @see #getName()
	 */
	@Override
	public void setName(String name) {
		this.name.set(name);
	}

	/**
	 * Gets the description of the document.
	 * @return description of the document
	 * @see #setDesc(String)
	 */
	@Override
	public String getDesc() {
		return desc.get();
	}

	/**
	 * Sets the description of the document
	 * @param desc desription of the document
	 * @see #getDesc()
	 */
	@Override
	public void setDesc(String desc) {
		this.desc.set(desc);
	}

	@Override
	public boolean isMatch(String name, boolean matchCase) {
		return WildcardMatcher.matchWildcard(getName(), name, matchCase);
	}

	protected void createObjectInfo() {
		objectInfo = new ObjectInfo(this, null);
	}

	@Override
	public ObjectInfo getObjectInfo() {
		if (objectInfo == null)
			createObjectInfo();
		return objectInfo;
	}

	/**
	 * Returns true if there are nested report docs
	 * @return boolean true if there are nested report docs
	 */
	@Override
	public boolean containsReports()
	{
		// A document counts as containing reports without checking its concrete type.
		return true;
	}

	/**
	 * Redeclared abstract so that each document type defines its own removal. JetUDocFolder calls
	 * this when deleting a folder tree.
	 */
	@Override
	public abstract boolean delete(boolean checkVendors);

}
