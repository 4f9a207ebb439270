package jet.server.schedule;

/**
 * What report tasks need of the server's resources: the file a resource path stands for.
 */
public interface JRServerEnv {
	/** The real file of the resource path, as the user sees it. */
	public String getRealPath(String user, String path) throws Exception;

	/** The real file of a given version of the resource. */
	public String getRealPath(String user, String path, int versionNumber) throws Exception;
}
