package jet.cs.jacl;

import java.security.acl.Owner;

/**
 * The owners of a JAcl.
 */
public interface JOwner extends Owner {
}
