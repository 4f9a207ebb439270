/*
 * Declares a set of Parameter beans, added one by one and read back by name, as a name array or
 * through an iterator.
 */
package jet.webreport;

import java.util.Iterator;
import jet.webreport.beans.Parameter;

/**
 * Contract of the server's ParametersInfo, as its implementations (ParametersInfoImpl) hold it and its callers use it.
 */
public interface ParametersInfo
{
	public Iterator getAllParameters();

	public String[] getParameterNames();

	public Parameter getParameter(String name);

	public void addParameter(Parameter param);

	public void sortNames();
}
