/*
 * Lifecycle of a profiling data collector: init takes Properties, collects receives a Hashtable of
 * data, isAlive reports its state and destroy ends it.
 */
package jet.server.api.profiling;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Contract of the server's CollectingAgency, as its implementations (RptServerCollectingAgency) hold it and its callers use it.
 */
public interface CollectingAgency
{
	public void init(Properties properties);

	public void destroy();

	public boolean isAlive();

	public void collects(Hashtable data);
}
