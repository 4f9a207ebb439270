/*
 * Contract UIScene uses to register and unregister itself, and through which an Event is
 * dispatched to return a reply table.
 */
package jet.web.dhtml.scene;

import java.util.Hashtable;

/**
 * Holds the scenes of one session and passes events on to them.
 */
public interface UISceneContainer {
	public String getSessionId();

	public void register(UIScene scene);

	public void unregister(UIScene scene);

	public UIScene getUIScene(String id);

	public Hashtable DispatchMessage(Event event) throws Exception;
}
