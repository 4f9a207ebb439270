/*
 * Declares a named profiling report whose runReport turns the given Properties into a String
 * result.
 */
package jet.server.profiling;

import java.util.Properties;

/**
 * Contract of the server's ProfilingReport, as its implementations (DefProfilingReport) hold it and its callers use it.
 */
public interface ProfilingReport
{
	public String getProfileName();

	public String runReport(Properties env) throws Exception;
}
