/*
 * When a user session expires, passes its ID to the service base's expire method, tracing before
 * and after, then detaches itself from that session.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import jet.server.api.ExpiryListener;
import jet.server.api.UserSession;

public class DHTMLListener implements ExpiryListener
{
	DHTMLServiceBase base = null;

	public DHTMLListener(DHTMLServiceBase base)
	{
		this.base = base;
	}
 
	public void expire(UserSession sess)
	{
		JDLog.trace(6, 34940021, ""+sess.getID());
		base.expire(sess.getID());
		JDLog.trace(6, 34940022, ""+sess.getID());

		sess.removeExpiryListener(this);

	}
}
