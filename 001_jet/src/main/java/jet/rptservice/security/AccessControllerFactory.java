/*
 * Picks an access controller: one that asks the security service about a cube and user, or one
 * that works from a fixed list of denied columns.
 */
package jet.rptservice.security;

public abstract class AccessControllerFactory
{

    public static final AccessController createAccessController(String cubeName, String userName)
    {
        return new NormalAccessController(cubeName, userName);
    }

    public static final AccessController createAccessController(String deniedBlColumns[])
    {
        return new RSDAccessController(deniedBlColumns);
    }
}
