/*
 * Holds a named action and its parameters: getAllParameters returns them as Properties, and
 * setParameter accepts any Object under a String key.
 */
package jet.webreport;

import java.util.Properties;

/**
 * Contract of the server's ActionParameter, as its implementations (ActionParameterImpl) hold it and its callers use it.
 */
public interface ActionParameter
{
	public String getActionName();

	public Properties getAllParameters();

	public void setParameter(String key, Object value);
}
