package jet.net2;

/**
 * <p>
 * The class to hold user credentials for password authentication. It is simply
 * a container for a user name and a password.
 */

public final class PasswordAuthentication
{

	private String userName;
	private char[] password;

	/**
	 * Creates a new <code>PasswordAuthentication</code> object from the given
	 * user name and password.
	 * 
	 * @param userName
	 *            the user name.
	 * @param password
	 *            the user's password.
	 */
	public PasswordAuthentication(String userName, char[] password)
	{
		this.userName = userName;

		//save a clone of the password to avoid obscure the original
		this.password = password.clone();
	}

	/**
	 * Returns the user name.
	 * 
	 * @return the user name.
	 */
	public String getUserName()
	{
		return userName;
	}

	/**
	 * Returns the user's password.
	 * 
	 * @return the user's password.
	 */
	public char[] getPassword()
	{
		// Returns the internal array, so a caller who changes it changes the stored password.
		return password;
	}
}
