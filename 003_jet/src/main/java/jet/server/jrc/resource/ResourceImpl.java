/*
 * File node built on NodeImpl. When built from a ResourceNodeRecord, it keeps a second, typed
 * reference to the same record for the version and archive settings, while name and type go
 * through the base class. Versions sit in an int-keyed table by version number. toPathInfo adds
 * resource type, version and archive settings, real path and profile to the base PathInfoImpl.
 * Only the record constructor sets the typed record and the version table; the path constructor
 * leaves both null.
 */
package jet.server.jrc.resource;

import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.PathInfo;
import jet.server.db.resource.ResourceNodeRecord;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.Version;
import jet.server.intf.security.User;
import jet.util.IntKeyHashtable;

public class ResourceImpl extends NodeImpl implements Resource {
    /**
     * Same object as the base class's record when the ResourceNodeRecord constructor is used.
     */
    private ResourceNodeRecord record;
    private IntKeyHashtable versions;
    private ResourceInfo entity = null;
    private Resource result = null;

    public ResourceImpl(String absolutePath) {
        super(absolutePath);

	setNodeType((byte)2);
    }

    public ResourceImpl(ResourceNodeRecord rec) {
        super(rec);
        this.record = rec;
        versions = new IntKeyHashtable();
    }

    /**
     * Clears only this typed reference; the base record, ACL and parent stay set.
     */
    public void remove() {
        record = null;
    }

    public Vector getVersions(User user) {
	return versions.elements();
    }

    public Vector getVersions() {
	return versions.elements();
    }

    public Version getVersion(int verNum, User user) {
	return (Version)versions.get(verNum);
    }

    public Version getVersion(int verNum) {
	return (Version)versions.get(verNum);
    }

    public void addVersion(Version version, User user) {
	// Keyed by version number, so adding a second version with the same number replaces the first.
	versions.put(version.getVersionNumber(), version);
    }

    public void addVersion(Version version) {
	versions.put(version.getVersionNumber(), version);
    }

    public void removeVersion(int verNum, User user) {
	versions.remove(verNum);
    }

    public ResourceInfo getEntity() {
        return entity;
    }

    public void setEntity(ResourceInfo entity) {
        this.entity = entity;
    }

    public String getRealDir(){
	return record.getRealPath();
    }

    public void setRealDir(String rd){
	record.setRealPath(rd);
    }

    public int getMaxVersionAmount(){
	// Reports 0 whenever new versions are not archived.
	return isArchiveNewVersion() ? record.getMaxVersionAmount() : 0;
    }

    public void setMaxVersionAmount(int max){
	record.setMaxVersionAmount(max);
    }

    public byte getResourceType(){
	return record.getResourceType();
    }

    public Resource getResult(){
	return result;
    }

    /**
     * Rebuilds the path from the parent's path: "/reports" with name "sales" gives
     * "/reports/sales", and "/" gives "/sales" without doubling the slash.
     */
    public void setParent(Node parent) {
        super.setParent(parent);

	String path = parent.getAbsolutePath();
	if(!path.endsWith("/")) path += "/";
	setAbsolutePath(path + record.getName());
    }

    public PathInfo toPathInfo(String userID){
	PathInfoImpl pi = super.getPathInfo(userID);
	pi.setResourceType(getResourceType());
	pi.setMaxVersionAmount(getMaxVersionAmount());
	pi.setLatestVersionNumber(getLatestVersionNumber());
	pi.setArchiveNewVersion(isArchiveNewVersion());
	pi.setEnableArchivePolicy(isEnableArchivePolicy());

	// With no entity attached, the real path becomes "".
	pi.setRealPath(entity == null ? "" : entity.getRealPath());
        pi.setProfileName(record.getProfileName());

	return pi;
    }

    public void setResult(Resource res){
	result = res;
    }

    /**
     * The table is set to null afterwards, so no version method may be called after this.
     */
    public void removeVersions() {
        versions.clear();
        versions = null;
    }

    public String toString(){
        return "ResourceImpl[" + super.toString() + "]";
    }

    /**
     * The latest version number is the entity's version number, or 0 when there is no entity.
     */
    public int getLatestVersionNumber() {

	if (entity != null)
	    return entity.getVersionNumber();
	else
	    return 0;
    }

    
    /**
     * Parses four properties, passing 0 and false as fallbacks to CSUtil. The profile name is
     * compared case-sensitively, with null matching only null. If any value differs, all four are
     * written, and the method returns true.
     */
    public boolean setProperties(Hashtable props) {
    	int maxVersionAmount = CSUtil.parseInt((String)props.get("jrs.maxversion"), 0);
        boolean archiveNewVersion = CSUtil.getBoolean((String)props.get("jrs.archive_new_version"), false);
        boolean enableArchivePolicy = CSUtil.getBoolean((String)props.get("jrs.enable_archive_policy"), false);
        String profileName = (String)props.get("jrs.profile");
       
        boolean changed = false;
        if(maxVersionAmount != record.getMaxVersionAmount() || archiveNewVersion != record.isArchiveNewVersion() || 
        	enableArchivePolicy != record.isEnableArchivePolicy()
        	|| (profileName == null ? record.getProfileName() != null : !profileName.equals(record.getProfileName()))) {
        	changed = true;
        	record.setMaxVersionAmount(maxVersionAmount);
        	record.setArchiveNewVersion(archiveNewVersion);
        	record.setEnableArchivePolicy(enableArchivePolicy);
        	record.setProfileName(profileName);
        }

        return changed;
	}

	/**
	 * Archiving is on unless the archive policy is enabled; only then does the record's own flag
	 * decide.
	 */
	public boolean isArchiveNewVersion() {
		if(isEnableArchivePolicy())
			return record.isArchiveNewVersion();
		else
			return true;
	}

	public boolean isEnableArchivePolicy() {
		return record.isEnableArchivePolicy();
	}

}
