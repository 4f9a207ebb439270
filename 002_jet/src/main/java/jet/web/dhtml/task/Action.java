/*
 * Runs clientService.dispatch on its own thread; after the thread has finished, the caller reads
 * getResult, or e when dispatch threw a JDException.
 */
package jet.web.dhtml.task;

import java.util.Hashtable;

import jet.JDException;
import jet.web.dhtml.DHTMLClientService;

/**
 * Dispatches one DHTML action in its own thread; the caller polls for the result, or for the
 * exception the action threw (e).
 */
public class Action extends Worker
{
	private DHTMLClientService clientService;

	private Hashtable param;

	private Hashtable result;

	public JDException e = null;

	public Action(DHTMLClientService clientService, Hashtable param)
	{
		this.clientService = clientService;
		this.param = param;
	}

	public void run()
	{
		try
		{
			// If dispatch throws, result stays null; exceptions other than JDException end the
			// thread with neither field set.
			result = clientService.dispatch(param);
		}
		catch (JDException ex)
		{
			e = ex;
		}
	}

	public Hashtable getResult()
	{
		return result;
	}
}
