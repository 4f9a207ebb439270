/*
 * Declares a node in a resource tree that getNodeType reports as a folder, a resource or a
 * version. A node has a parent link, a path, creation details, an access control list from
 * java.security.acl, and linked catalog and inheritance settings. ACL changes and permission
 * checks take a User, while ownership and path conversion take a user name.
 */
package jet.server.intf.resource;

import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Hashtable;

import jet.server.api.PathInfo;
import jet.server.intf.security.User;

public interface Node {
    /**
     * Byte values returned by getNodeType, numbered 1 to 3.
     */
    public static final byte FOLDER = 1;

    public static final byte RESOURCE = 2;

    public static final byte VERSION = 3;

    String getAbsolutePath();

    String getCreatorName();

    long getCreateTime();

    String getDescription();

    String getName();

    Node getParent();

    boolean setAcl(Acl acl, User user);

    Acl getAcl();

    boolean removeAcl(User user);

    void remove();

    void rename(String name);

    boolean equals(Object obj);

    int getID();

    boolean isRoot();

    byte getNodeType();

    PathInfo toPathInfo(String userName);

    boolean checkPermission(User user, Permission perm);

    int getAclID();

    void setAclID(int aclId);

    boolean setProperties(Hashtable properties);

    boolean setNodeProperties(Hashtable properties);

    boolean setDefaultLinkedCatalogProps(Hashtable properties);

    boolean isOwnerOrCreator(String userName);

    String getOwnerName();

    boolean isDynamic();

    boolean isEnableLinkedCatalog();

    void setEnableLinkedCatalog(boolean enable);

    String getLinkedCatalog();

    void setLinkedCatalog(String linkedCatalog);

    boolean isUseInherited();

    void setUseInherited(boolean useInherited);
}
