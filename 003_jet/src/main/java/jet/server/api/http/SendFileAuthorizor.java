/*
 * Declares a single boolean check over a user name, an absolute file path and the HttpRptServer
 * handling the request.
 */
package jet.server.api.http;

/**
 * Contract of the server's SendFileAuthorizor, as its implementations (JRSendFileAuthorizor) hold it and its callers use it.
 */
public interface SendFileAuthorizor
{
	public boolean isAuthorized(String userName, String absolutePath, HttpRptServer server);
}
