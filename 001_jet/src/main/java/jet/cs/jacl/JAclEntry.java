package jet.cs.jacl;

import java.security.acl.AclEntry;

/**
 * An entry of a JAcl: the permissions that one user, role or group is granted (or, when
 * negative, denied).
 */
public interface JAclEntry extends AclEntry {
}
