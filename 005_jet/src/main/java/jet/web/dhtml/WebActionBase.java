/*
 * init must run before subclasses use service or actLogic, which stay null until then.
 */
package jet.web.dhtml;

/**
 * Base of the web actions: init binds them to the DHTML service and its action logic.
 */
public class WebActionBase
{
	protected DHTMLService service = null;

	protected DHTMLActLogic actLogic = null;

	public void init()
	{
		service = DHTMLService.getInstance();
		actLogic = service.actLogic;
	}
}
