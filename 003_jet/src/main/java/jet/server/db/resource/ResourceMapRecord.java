/*
 * Holds one resource map row as an immutable value: every field is final, set only by the
 * constructor, and exposed only through getters.
 */
package jet.server.db.resource;

/**
 * A row of the resource map table: the resource id and type a resource name maps to.
 */
public class ResourceMapRecord {

    private final String resourceName;

    /**
     * The int id that the name maps to; resourceType is a byte code stored as given.
     */
    private final int resourceID;

    private final byte resourceType;

    public ResourceMapRecord(String resourceName, int resourceID, byte resourceType) {
        this.resourceName = resourceName;
        this.resourceID = resourceID;
        this.resourceType = resourceType;
    }

    public String getResourceName() {
        return resourceName;
    }

    public int getResourceID() {
        return resourceID;
    }

    public byte getResourceType() {
        return resourceType;
    }
}
