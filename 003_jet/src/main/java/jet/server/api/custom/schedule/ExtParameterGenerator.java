/*
 * Follows the same life cycle as ParameterGenerator: initByReportContext first, then
 * getParameterValue for each parameter, then close. The only difference is that values are
 * returned as Objects rather than Strings.
 */
package jet.server.api.custom.schedule;

import jet.server.api.ServerInfo;
import jet.server.api.exception.GenerateParameterException;

/**
 * A ParameterGenerator whose values may be any object (such as several values of a
 * multi-value parameter) rather than text.
 */
public interface ExtParameterGenerator
{
	public void initByReportContext(ServerInfo context) throws GenerateParameterException;

	/** The value of the parameter, or null when it cannot be given. */
	public Object getParameterValue(String paramName) throws GenerateParameterException;

	public void close();
}
