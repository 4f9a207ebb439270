package jet.server.jrc.resource;

import java.util.Date;
import java.util.Hashtable;

import jet.server.ServerEnv;
import jet.server.api.PathInfo;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.resource.VersionNodeRecord;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.resource.ResultInfo;
import jet.server.intf.resource.Version;
import jet.server.jrc.security.JSPermissionImpl;

/**
 *
 *  VersionImpl implements  Version of ResourceTreeManager.
 */

public class VersionImpl extends NodeImpl implements Version
{
    // Private fields.
    private VersionNodeRecord versionNodeRecord;
	/**
	 * associated resource info for this version.
	 */
    private ResourceInfo entity = null;

    //constructor

    /**
     * constructor for a new version node.
     *
     */
    public VersionImpl(String name,int versionNumber)
    {
        super(name);
        versionNodeRecord = new VersionNodeRecord();
        versionNodeRecord.setName(name);
        versionNodeRecord.setVersionNumber(versionNumber);
        // Node type 3 marks a version node; the record-based constructor leaves the type to the
        // loaded record.
        setNodeType((byte) 3);
    }

    /**
     * constructor used for loading from node records.
     */
    public VersionImpl(VersionNodeRecord nodeRecord)
    {
        super(nodeRecord);
        versionNodeRecord = nodeRecord;
    }

    // Public methods. Inteface Version.
    public int getVersionNumber()
    {
        return versionNodeRecord.getVersionNumber();
    }

    public void setVersionNumber(int vn)
    {
        versionNodeRecord.setVersionNumber(vn);
    }

    public ResourceInfo getEntity()
    {
        return entity;
    }

    public void setEntity(ResourceInfo obj)
    {
        entity = obj;
    }

    public String getVersionName()
    {
	return versionNodeRecord.getName();
    }

    public void setVersionName(String name)
    {
	versionNodeRecord.setName(name);
    }

    /**
     * Method defined in Nodeimpl is also called here, but first clean
     * the specific fields.
     */
    public void remove()
    {
	// After this the record is gone, so any later getter that reads the record throws
	// NullPointerException.
	versionNodeRecord = null;
	super.remove();
    }

    public int getResourceID()
    {
	return versionNodeRecord.getResourceID();
    }

    public void setParent(Node parent)
    {
		super.setParent(parent);

		/**
		 * set the absolute path of this version.
		 */
		String pabspath = parent.getAbsolutePath();
		// A version's absolute path is its parent's path, a colon, then the version name, so the
		// parent must be set before it is read.
		setAbsolutePath(pabspath + ":" + versionNodeRecord.getName());

    }

    public PathInfo toPathInfo(String parentPath)
    {
        return super.getPathInfo(parentPath);
    }

    public String toString()
    {
        return
            "VersionImpl["        +
            super.toString()      +
            "]";
    }

    public Object toVersionRecord(ResourceTreeManager manager, String uid)
    {
		Object recordObject = null;
		boolean allowedToRead = true;

		try {
			// When the user cannot be found, reading is denied only if security is on; otherwise
			// it stays allowed.
			allowedToRead = manager.checkPermission(this, manager.getSecurityService().getUser(uid), JSPermissionImpl.READ);
		} catch (NoSuchUserException eSUser) {
			if (ServerEnv.needSecurity()) {
				allowedToRead = false; // if the user is deleted, he/she can't read anything
			}
		}
		// Depending on the type of the entity we will create a different subclass of VersionRecord.
		switch (entity.getResourceType()) {
			case 1:
				String catalogParent = "";
				// A non-dynamic version reports its parent's path as its location; a dynamic
				// version reports its own path.
				if (!this.versionNodeRecord.isDynamic()) {
					catalogParent = this.getParent().getAbsolutePath();
				} else {
					catalogParent = this.getAbsolutePath();
				}
				recordObject = new CatalogVersionRecordImpl(
					String.valueOf(versionNodeRecord.getID()),	// the id of the version,
					catalogParent,								// the container catalog
					versionNodeRecord.getVersionNumber(),		// the version number,
					versionNodeRecord.getName(),				// the version name,
	 				versionNodeRecord.getCreateTime(),			// the created time,
					versionNodeRecord.getCreatorName(),			// the version submitter,
					((CatalogInfoImpl)entity).getCatalog()		// the entity itself.
				);
			break;
			case 2:
				String reportParent = "";
				if (!this.versionNodeRecord.isDynamic()) {
					reportParent = this.getParent().getAbsolutePath();
				} else {
					reportParent = this.getAbsolutePath();
				}
				recordObject = new ReportVersionRecordImpl(
					String.valueOf(versionNodeRecord.getID()),						// the versionId
					reportParent,																				// the parent path
	 				versionNodeRecord.getVersionNumber(),														// the version number
					versionNodeRecord.getName(),																// the name of the version
					versionNodeRecord.getCreateTime(),															// the time of creation
					versionNodeRecord.getCreatorName(),														// the name of the creator
					((ReportInfoImpl)entity).getReportFile() );							// the report file
			break;
			case 3:
				ResultInfo rFile = null;
				// Without read permission the record is still built, but with empty file fields,
				// zero formats, no expiration and no sheet details.
				if(allowedToRead)
				    rFile = (ResultInfo)entity ;

				String catalog = "";
				String report = "";
				String resultFile = "";
				String taskId = "";
				String paramFile = "";
				long resultFormats = 0L;
				Date expirationTime = null;
				int expirationMethod = 0;
				int launchType = 0;
				String path = "";

				if (allowedToRead) {
					int catalogID = rFile.getCatalogResourceId();
					// A catalog id of -1 means no catalog, and the catalog name stays empty; a
					// catalog id that no longer resolves is shown as "unknown catalog".
					if(catalogID!= -1){
						Node catalogNode = manager.getNodeByID(catalogID);
						if(catalogNode == null){
							// reference to a deleted node
							catalog = "unknown catalog";
						}else{
							catalog = catalogNode.getAbsolutePath();
						}
					}
					Node reportNode = manager.getNodeByID(rFile.getReportResourceId());
					if (reportNode!=null) { 
						report = reportNode.getAbsolutePath();
					} else {
						report = "unknown report";
					}

					resultFile = rFile.getResultFile();
					paramFile  = rFile.getParamFile();
					taskId = rFile.getTaskId();
					resultFormats = rFile.getResultFormats();
					// The stored time is dropped when expiry is off; the null then becomes a time
					// 100 years ahead in ResultVersionRecordImpl.
					expirationTime = rFile.getExpire()?rFile.getExpireationTime():null;
					expirationMethod = rFile.getExpireationMethod();
					launchType = rFile.getLaunchType();
				}

				if (!this.versionNodeRecord.isDynamic()) {
					path = this.getParent().getAbsolutePath();
				} else {
					path = this.getAbsolutePath();
				}

				recordObject = new ResultVersionRecordImpl(
					String.valueOf(versionNodeRecord.getID()),				// the versionId
					versionNodeRecord.getName(),									// the version name
					versionNodeRecord.getVersionNumber(),						// the version number
					catalog,					                                // the catalog
					report,										// the report
					paramFile,													// the parameter file
					resultFile,												// the result file
					taskId,		// the taskId
					versionNodeRecord.getCreatorName(),					// the name of the creator
					resultFormats,
					versionNodeRecord.getCreateTime(),							// the time of creation
					expirationTime,						// the expiration time
					launchType,	// the launch type
					path,														// the path of this version
					expirationMethod,					// the expiration method
					rFile == null ? 0 : rFile.getReportAmount(),
					rFile == null ? null : rFile.getSheetsResultDetails()
				);
			break;
		} // end switch
		return recordObject;
	}

    //@see Version#setProperties(Hashtable)
	public boolean setProperties(Hashtable props){
		// Properties cannot be set on a version; this always returns false and changes nothing.
		return false;
	}
}
