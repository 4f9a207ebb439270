package jet.client.api;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLConnection;

import jet.JCliResource;
import jet.client.api.misc.Password;
import jet.cs.ui.ChangePasswordIntf;
import jet.net2.Authenticator;
import jet.net2.PasswordAuthentication;

/** 
 * <p>JR specific network authenticator.
*/

class JRAuth extends Authenticator implements ChangePasswordIntf {


   /**
    * The order matters: a cancelled connection stops first, then a 407 decides proxy over server,
    * then stored credentials are offered once, and only then is the dialog shown.
    */
   protected PasswordAuthentication getPasswordAuthentication() {

		Frame f = null;
		boolean serverCreds = false;
		boolean proxyCreds = false;
		boolean cancelled = false;
		URLConnection conn = getURLConnection ();

		// Per-connection state. With no entry, stored credentials are never offered automatically
		// and a fresh Frame is used for the dialog.
		AuthInfo info = (AuthInfo)JRClient.authInfoByConnection.get (conn);
		if( info != null )
		{
			// we've seen this connection before....
			f = info.frame;
			serverCreds = info.serverCredsPending;
			proxyCreds = info.proxyCredsPending;
			cancelled = info.cancelled;
		}


		// Returning null gives up authenticating this connection.
		if (cancelled) return null;

		// Determine if it's server or proxy authentication;
		int rc = -1;
		boolean serverAuth = true; // Assume it's server auth and prove otherwise
		try {
			// If the code cannot be read, rc stays -1 and the request is treated as server
			// authentication.
			rc = APIUtil.getResponseCode (conn);
		} catch (Throwable t) {
			JDebug.WARNING (t);
		}

		if (rc == HttpURLConnection.HTTP_PROXY_AUTH) {
			serverAuth = false;
		}

		// The following is only valid if the user specified parameters
		// for the connection through JRClient.setXXX methods.
		if (serverAuth) {
			// password for server authentication
			if (serverCreds && JRClient.user != null && JRClient.user.length () > 0) {
				// try default username & password !!
				if (info != null) info.serverCredsPending = false;	// don't use next time
				return new PasswordAuthentication (JRClient.user, JRClient.password.toCharArray ());
			}
		} else {
			// password for proxy authentication
			if (proxyCreds && JRClient.proxyUser != null && JRClient.proxyUser.length () > 0) {
				// try default username & password !!
				if (info != null) info.proxyCredsPending = false; // don't use next time
				return new PasswordAuthentication(JRClient.proxyUser, JRClient.proxyPassword.toCharArray ());
			}
		}


		// call GUI class, asking for username/password info
		if (! JRClient.isNoLoginDialog()) {

			if (f == null) f = new Frame ();

			Password pwdt = null;
			String siteName = null;
			if( getRequestingSite() != null )
                		siteName = getRequestingSite().toString();

			pwdt = new Password (f, getRequestingPrompt(), serverAuth ? JRClient.user : JRClient.proxyUser, serverAuth ? JRClient.password : JRClient.proxyPassword, siteName);
			pwdt.show ();

			// Only a frame created here is disposed; a frame taken from the AuthInfo is left to
			// its owner.
			if (info == null || info.frame == null) f.dispose ();

			//Check for valid entry
			if (pwdt.isOK ()) {
				//Valid entry
				if (serverAuth) {
					// The entered credentials replace the shared JRClient values, so later
					// requests start from them.
					JRClient.user = pwdt.getUser ();
					JRClient.password = pwdt.getPswd ();
					JRClient.cachedUrl = getRequestingPrompt();
				} else {
					JRClient.proxyUser = pwdt.getUser ();
					JRClient.proxyPassword = pwdt.getPswd ();
					JRClient.proxyCachedUrl = getRequestingPrompt();
				}
				return new PasswordAuthentication (pwdt.getUser(), pwdt.getPswd().toCharArray ());
			} else {
				//Cancelled
				throw new LoginCanceledException ( JCliResource.getError ("JViewer_E_00300", null) );
			}
		} else {
			// no login dialog
			return null;
		}
   }


	/* implements ChangePasswordIntf */
	public void	changePassword (java.awt.Frame frame, String url, String userName, String password, String newPassword, String resourceSpec) throws MalformedURLException, IOException, JRResponseException {
		JRClient client = JRClient.instance;
		JRClient.changePassword (frame, url, userName, password, newPassword, resourceSpec);
	}

}
