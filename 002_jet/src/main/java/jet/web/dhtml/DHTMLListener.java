/*
 * Forwards a user session's expiry to the DHTML service by session ID, tracing before and after,
 * then unregisters itself from that session.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import jet.server.api.ExpiryListener;
import jet.server.api.UserSession;

public class DHTMLListener implements ExpiryListener
{
	DHTMLServiceBase service = null;
	
	public DHTMLListener(DHTMLServiceBase service1)
	{
		super();
		service = service1;
	}

	@Override
	public void expire(UserSession session)
	{
		JDLog.trace(6, 34940021, ""+session.getID());
		service.expire(session.getID());
		JDLog.trace(6, 34940022, ""+session.getID());

		session.removeExpiryListener(this);
	}
}
