/*
 * Keeps the design service it is built with; the reference is never replaced.
 */
package jet.web.dhtml;

import jet.rptservice.api.design.DesignService;

/**
 * The DHTML service's client actions, done through the service's design service.
 */
public class DHTMLActionImpl implements DHTMLAction
{
	private DesignService ds;

	public DHTMLActionImpl(DesignService ds)
	{
		this.ds = ds;
	}
}
