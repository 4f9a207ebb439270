/*
 * Declares one call that receives a path and loads security data from it.
 */
package jet.server.userman;

/**
 * The class named in classes.properties as "class.UserAuthenticator.loader": when the server
 * starts it loads the security data of a user-defined authenticator from the path named as
 * "UserAuthenticator.loader.path".
 */
public interface SecurityDataLoader
{
	public void loadData(String path);
}
