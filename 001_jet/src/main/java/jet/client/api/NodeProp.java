/*
 * Carries the settings of one node: its name, type, description and real path, archive-version
 * settings, per-user, per-role and per-group permission tables, a shared flag, and dynamic and
 * linked-catalog options. The constructors fill subsets of increasing size. The twelve-argument
 * constructor delegates with enableDynamic false, the seven-argument one sets only the first seven
 * values, and the largest one is the only one that sets the linked-catalog fields. Getters return
 * fields as stored.
 */
package jet.client.api;

import java.io.Serializable;
import java.util.Hashtable;

public class NodeProp implements Serializable{

	private String      name;
	private String      type;
	private String      description;
	private String      realPath;        //real path string    
	
	/**
	 * Archive settings: whether archiving is on, whether a new version replaces the old one, and
	 * the version limit held in maxAmount.
	 */
	private boolean		enableArchivePolicy;
	private boolean		replaceOldVersion;
	private boolean     definePermission;
	private int         maxAmount ;
    /**
     * All three permission tables are kept by reference and are null when the seven-argument
     * constructor is used. Because the class is Serializable, serializing it also serializes
     * whatever these tables hold, so their contents must be serializable too.
     */
    private Hashtable	htUserPermission;    // permission
    private Hashtable   htRolePermission;    // permission
    private Hashtable   htGroupPermission;   // permission
    
    private boolean	nodeShared;
    
    /**
     * Only the thirteen- and seventeen-argument constructors set this; every other path leaves it
     * false.
     */
    private boolean enableDynamic = false;
    private boolean enableLinkedCatalog = false;
    private boolean enableInheritedLinkedCatalog = false;
    /**
     * Both catalog strings stay null unless the seventeen-argument constructor is used.
     */
    private String linkedCatalog;
    private String inheritedLinkedCatalog;
	
/**
 * Behaves like the thirteen-argument form with enableDynamic false. Both linked-catalog flags stay
 * false and both catalog strings stay null.
 */
public NodeProp(String name, String type, String description, String realPath,
				 boolean bAr_Policy, boolean bRepOldVer, int iMaxVerAmount,
                 boolean bDefPermission, Hashtable htUPermission, Hashtable htRPermission, Hashtable htGPermission, boolean nodeShared) {
		this(name, type, description, realPath, bAr_Policy, 
				bRepOldVer, iMaxVerAmount, bDefPermission, htUPermission, 
				htRPermission, htGPermission, nodeShared, false);
        }
  
	/**
	 * Sets everything except the linked-catalog fields, which keep their defaults of false and
	 * null.
	 */
	public NodeProp(String name, String type, String description, String realPath,
			 boolean bAr_Policy, boolean bRepOldVer, int iMaxVerAmount,
			 boolean bDefPermission, Hashtable htUPermission, Hashtable htRPermission, 
			 Hashtable htGPermission, boolean nodeShared, boolean enableDynamic) {
	this.name       = name;
	this.type        = type;
		this.description = description;
	this.realPath   = realPath;
    	this.enableArchivePolicy = bAr_Policy;
		this.replaceOldVersion = bRepOldVer;	
		this.maxAmount = iMaxVerAmount;
		this.definePermission = bDefPermission;
        	this.htUserPermission     = htUPermission;
        	this.htRolePermission     = htRPermission;
        	this.htGroupPermission    = htGPermission;
                this.nodeShared   = nodeShared;
				this.enableDynamic = enableDynamic;
	}	
	
    /**
     * Sets every field, including both linked-catalog flags and both catalog strings.
     */
    public NodeProp(String name, String type, String description, String realPath,
                    boolean bAr_Policy, boolean bRepOldVer, int iMaxVerAmount,
                    boolean bDefPermission, Hashtable htUPermission, Hashtable htRPermission, 
                    Hashtable htGPermission, boolean nodeShared, boolean enableDynamic, 
                    boolean enableLinkedCatalog, boolean enableInheritedLinkedCatalog, 
                    String linkedCatalog, String inheritedLinkedCatalog) {
        this.name       = name;
        this.type        = type;
            this.description = description;
        this.realPath   = realPath;
        this.enableArchivePolicy = bAr_Policy;
            this.replaceOldVersion = bRepOldVer;	
            this.maxAmount = iMaxVerAmount;
            this.definePermission = bDefPermission;
            this.htUserPermission     = htUPermission;
            this.htRolePermission     = htRPermission;
            this.htGroupPermission    = htGPermission;
                    this.nodeShared   = nodeShared;
                this.enableDynamic = enableDynamic;
                this.enableLinkedCatalog = enableLinkedCatalog;
                this.enableInheritedLinkedCatalog = enableInheritedLinkedCatalog;
                this.linkedCatalog = linkedCatalog;
                this.inheritedLinkedCatalog = inheritedLinkedCatalog;
        }	
    
	/**
	 * definePermission and nodeShared stay false, and all three permission tables stay null.
	 * Callers of the permission getters must therefore handle null for nodes built this way.
	 */
	public NodeProp(String name, String type, String description, String realPath,
			 boolean bAr_Policy, boolean bRepOldVer, int iMaxVerAmount) {
	this.name       = name;
	this.type        = type;
		this.description = description;
	this.realPath   = realPath;
    	this.enableArchivePolicy = bAr_Policy;
		this.replaceOldVersion = bRepOldVer;	
		this.maxAmount = iMaxVerAmount;	
	}
		
    public String getName()
    {
        return name;
    }
    
    public String getType()
    {
        return type;    
    }
	
	public String getDescription()
	{
		return description;
	}
 
 	public String getRealPath()
    {
        return realPath;
    }

	/**
	 * Returns enableArchivePolicy. The short getter names here and in getRepOldVer map to the
	 * longer field names.
	 */
	public boolean getArcPolicy()
	{
		return enableArchivePolicy;
	}
	public boolean getRepOldVer()
	{
		return replaceOldVersion;
	}	
	/**
	 * Returns the value passed as iMaxVerAmount unchanged; nothing here checks its range.
	 */
	public int getMaxVerAmount()
	{
		return maxAmount;
	}
	
	public boolean getDefinePermission()
	{
		return definePermission;
	}
        
        /**
         * Returns the stored table itself, not a copy, so changes a caller makes are seen by this
         * object too. The same holds for the role and group getters.
         */
        public Hashtable getUserPermission()
        {
            return htUserPermission;
        }
        
        public Hashtable getRolePermission()
        {
            return htRolePermission;
        }
        
        public Hashtable getGroupPermission()
        {
            return htGroupPermission;
        }
	
        public boolean isShared()
        {
            return nodeShared;
        }

        public boolean isEnableDynamic()
        {
            return enableDynamic;
        }
		
		public boolean isEnableLinkedCatalog() {
			return enableLinkedCatalog;
		}
	
		public boolean isEnableInheritedLinkedCatalog() {
			return enableInheritedLinkedCatalog;
		}
		
		public String getLinkedCatalog() {
			return linkedCatalog;
		}
		
		public String getInheritedLinkedCatalog() {
			return inheritedLinkedCatalog;
		}
}
