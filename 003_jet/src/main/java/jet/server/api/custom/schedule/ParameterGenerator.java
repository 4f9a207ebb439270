package jet.server.api.custom.schedule;

import jet.server.api.ServerInfo;
import jet.server.api.exception.GenerateParameterException;

/**
 * A user class that gives the value of scheduled report parameters at run time: a parameter whose
 * value is "jrs.param_gen$" + the class name takes the value the class returns for its name.
 */
public interface ParameterGenerator
{
	/** Called once before the values are asked for, with the task's context. */
	public void initByReportContext(ServerInfo context) throws GenerateParameterException;

	/** The value of the parameter, or null when it cannot be given. */
	public String getParameterValue(String paramName) throws GenerateParameterException;

	/** Called when all values were given. */
	public void close();
}
