/*
 * Holds one dynamic node's settings as a plain value object with getters and a few setters: name,
 * root, real path, node type, archive flag, ACL id, description, version limit and linked-catalog
 * options.
 */
package jet.server.db.resource;

/**
 * The information about the Dynamic NODES.
 */
public class DynamicNodeRecord
{
    private String name;
    private String root;
    private String realPath;
	private byte nodeType;
	private boolean enableArchivePolicy;
	private int aclID;
	private String description;
	private int maxVersionAmount;
	private boolean enableDefaultLinkedCatalog;
	private String defaultLinkedCatalog;
    private boolean usingInherited;

    public DynamicNodeRecord(String name, String root, String realPath, byte nodeType, boolean archive, boolean oldDocs, int aclID, String description,
							 int maxVersionAmount, boolean enableDefaultLinkedCatalog, String defaultLinkedCatalog, boolean usingInherited) 
	{
        // The archive argument is stored as enableArchivePolicy. No field is set from the oldDocs
        // argument.
        this.name = name;
        this.root = root;
        this.realPath = realPath;
		this.nodeType = nodeType;
		this.enableArchivePolicy = archive;
		this.aclID = aclID;
		this.description = description;
		this.maxVersionAmount = maxVersionAmount;
		this.enableDefaultLinkedCatalog = enableDefaultLinkedCatalog;
		this.defaultLinkedCatalog = defaultLinkedCatalog;
        this.usingInherited = usingInherited;
    }

	/**
	 * DynamicNodeRecord constructor.
	 */
	public DynamicNodeRecord() {
		// The no-argument form leaves every field at its Java default (null, 0 or false) until
		// setters fill it. Root, real path and the archive flag have no setters.
		super();
	}

	public String getName()
	{
		return name;
	}

    public String getRoot()  
    {
        return root;
    }

    public String getrealPath() 
    {
        return realPath;
    }

	public byte getNodeType() {
		return nodeType;
	}
	public void setNodeType(byte ntype) {
		this.nodeType = ntype;
	}

	public boolean isEnableArchivePolicy() {
		return enableArchivePolicy;
	}

	public int getAclID() {
		return aclID;
	}

	public void setName(String name) {
		this.name = name;
	}
	public void setDescription(String description) {
		this.description = description;
	}	

	public int getMaxVersionAmount() 
	{
		return maxVersionAmount;
	}

	public void setMaxVersionAmount(int max) 
	{
		this.maxVersionAmount = max;
	}
	
	public String getDescription() {
		return description;
	}
    /**
     * Returns a string representation of this <code>NodeRecord</code>.
     *
     * @return  a string representation of this object.
     */
    public String toString() {
        // Wraps represent() in brackets, e.g. NodeRecord[name=n1, description=d, nodeType=1,
        // aclID=5].
        return "NodeRecord" + 
			'[' + 
			represent() + 
			']'; 
    }

    /**
     * Returns a string representation of this <code>NodeRecord</code>'s
     * internal content.
     *
     * @return  a string representation of this object internal content.
     */
    protected String represent() {
        // Only four fields are listed. Paths, version limit and linked-catalog settings are left
        // out of the text.
        return 
			"name=" + name + 
			", description=" + description +
			", nodeType="+nodeType+
			", aclID="+aclID;
    }
	public void setAclID(int id) {
		this.aclID = id;
	}

    /**
     * The three linked-catalog fields are changed together here, because none of them has a setter
     * of its own.
     */
    public void setLinkedCatalogProps(boolean enableDefaultLinkedCatalog, String defaultLinkedCatalog, boolean usingInherited) {
		this.enableDefaultLinkedCatalog = enableDefaultLinkedCatalog;
		this.defaultLinkedCatalog = defaultLinkedCatalog;
        this.usingInherited = usingInherited;
    }

	public String getDefaultLinkedCatalog() {
        return defaultLinkedCatalog;
    }

	public boolean getEnableDefaultLinkedCatalog() {
        return enableDefaultLinkedCatalog;
    }

	public boolean getUsingInherited() {
        return usingInherited;
    }
}
