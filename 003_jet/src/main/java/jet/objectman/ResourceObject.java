/*
 * Wraps one loaded object with its resource name and type, plus a string-keyed map of dependants
 * that can be read as a whole or one key at a time.
 */
package jet.objectman;

import java.util.Map;

/**
 * Contract of the server's ResourceObject, as its implementations (ResourceObjectImpl) hold it and its callers use it.
 */
public interface ResourceObject
{
	public Object getObject();

	public void setObject(Object obj);

	public String getResourceName();

	public String getResourceType();

	public Map getDependants();

	public void putDependant(String key, Object value);

	public Object getDependant(String key);
}
