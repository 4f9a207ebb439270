package jet.server.rc;

/**
 * The console's user pages: the action that lists the users of the realm, which the console tree
 * links as "Security/User".
 */
public class UserProcessor
{
    public static String IDS_LIST_USER = "ListUser";
}
