/*
 * Three name lookups, one for each kind of principal, each answered on its own.
 */
package jet.cs.jacl;

/**
 * Where an ACL looks up the users, roles and groups that its entries name; null for an unknown
 * name.
 */
public interface SecurityData {
    BaseUser getUser(String userName);

    BaseRole getRole(String roleName);

    BaseGroup getGroup(String groupName);
}
