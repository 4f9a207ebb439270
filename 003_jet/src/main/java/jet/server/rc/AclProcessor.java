package jet.server.rc;

/**
 * The console's access control pages: the action that lists the ACLs of the realm, which the
 * console tree links as "Security/Acl".
 */
public class AclProcessor
{
    public static String IDS_LIST_ACL = "ListAcl";
}
