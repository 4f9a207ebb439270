/*
 * Contract a scene keeps: process handles an event, getUIScene returns page data, destroy frees
 * it.
 */
package jet.web.dhtml.scene;

import java.util.Hashtable;

/**
 * A dialog state kept on the server between requests.
 */
public interface Scene {
	public String getId();

	public Hashtable process(Event event) throws Throwable;

	public Hashtable getUIScene(Event event) throws Exception;

	public void update();

	public void destroy();
}
