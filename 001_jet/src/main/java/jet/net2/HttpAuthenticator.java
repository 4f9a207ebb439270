package jet.net2;

import java.net.InetAddress;
import java.util.Hashtable;

/**
 * Looks up stored credentials keyed by protocol, realm, scheme, IP address and port.
 */
public class HttpAuthenticator extends Authenticator
{
	
	/**
	 * Static and shared by all instances; Hashtable synchronizes each put and get.
	 */
	private static Hashtable credentials = new Hashtable();

	/**
	 * Add authenticator credentials
	 */
	public static void addAuthenticator(InetAddress addr, int port,
			String protocol, String realm, String scheme, String userName,
			char[] password)
	{
		credentials.put(credentialKey(addr, port, protocol, realm, scheme),
				new PasswordAuthentication(userName, password));
	}

	/**
	 * Remove authenticator credentials
	 */
	public static void removeAuthenticator(InetAddress addr, int port,
			String protocol, String realm, String scheme)
	{
		credentials.remove(credentialKey(addr, port, protocol, realm, scheme));
	}

	/**
	 * Looks up the credentials registered for the current request.
	 */
	public PasswordAuthentication getPasswordAuthentication()
	{
		// The prompt is used as the realm, so a lookup matches only if it was registered under the
		// same realm.
		return (PasswordAuthentication) credentials
				.get(credentialKey(getRequestingSite(), getRequestingPort(),
						getRequestingProtocol(), getRequestingPrompt(),
						getRequestingScheme()));
	}

	private static String credentialKey(InetAddress addr, int port,
			String protocol, String realm, String scheme)
	{
		// A null addr throws here.
		byte[] address = addr.getAddress();
		String dotted = "";
		for (int i = 0; i < address.length; i++)
		{
			if (i > 0)
				dotted += ".";
			// Java bytes are signed, so octets above 127 show as negatives; 192 appears as -64 but
			// stays consistent between put and get.
			dotted += "" + address[i];
		}
		return protocol + ":" + realm + "/" + scheme + "@" + dotted + ":"
				+ port;
	}

}
