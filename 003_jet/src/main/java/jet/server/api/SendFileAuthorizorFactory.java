/*
 * Holds one lazily built JRSendFileAuthorizor that is shared by all callers.
 */
package jet.server.api;

import jet.server.jrserver.http.JRSendFileAuthorizor;

/**
 * Gives the authorizor that decides whether a file requested over http may be sent.
 */
public class SendFileAuthorizorFactory
{
	private static SendFileAuthorizor instance;

	/**
	 * synchronized so that concurrent first calls cannot both see null and create two instances.
	 */
	public static synchronized SendFileAuthorizor getInstance()
	{
		if (instance == null)
			instance = new JRSendFileAuthorizor();
		return instance;
	}
}
