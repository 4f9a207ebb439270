/*
 * Two-method contract: load builds an object from a file path and a parameter map and may fail
 * with JException, and clone returns an object for one already loaded.
 */
package jet.objectman;

import java.util.Map;
import jet.JException;

/**
 * Contract of the server's Loader, as its implementations (ControllerLoader, BCRCPermissionLoader) hold it and its callers use it.
 */
public interface Loader
{
	public Object load(String filePath, Map params) throws JException;

	public Object clone(Object object);
}
