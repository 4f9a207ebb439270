package jet.server.api;

/**
 * Gives the mail list that resolves users, groups and roles to mail addresses; named by the
 * system property com.mirevo.mailListFactory.
 */
public interface UserMailListFactory
{
	/** The mail list for the task described by info (null: for the server itself). */
	public UserMailList getInstance(ServerInfo info);
}
