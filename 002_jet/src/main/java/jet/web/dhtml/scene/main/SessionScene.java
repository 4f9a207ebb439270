/*
 * Keeps one session's scenes in a table by id; UIScene constructors and destroy add and remove
 * them through register and unregister. DispatchMessage routes an event either to an existing
 * scene or, by class name, to a newly made one.
 */
package jet.web.dhtml.scene.main;

import java.util.Hashtable;

import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.SceneException;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;

/**
 * The scene container of one DHTML session. An event with a "sceneid" goes to that scene (an
 * event that the scene answers with nothing gets an empty reply); an event with a "scene" class
 * name (a UIScene with a (UISceneContainer, Event) constructor) opens a new scene and returns its
 * page.
 */
public class SessionScene implements UISceneContainer {
	private final String sessionId;
	private final Hashtable scenes = new Hashtable();

	public SessionScene(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void register(UIScene scene) {
		scenes.put(scene.getId(), scene);
	}

	public void unregister(UIScene scene) {
		scenes.remove(scene.getId());
	}

	public UIScene getUIScene(String id) {
		return id == null ? null : (UIScene) scenes.get(id);
	}

	public Hashtable DispatchMessage(Event event) throws Exception {
		String id = (String) event.getParameter("sceneid");
		if (id != null) {
			UIScene scene = getUIScene(id);
			if (scene == null)
				throw new SceneException("No scene " + id + " in session " + sessionId);
			try {
				Hashtable reply = scene.process(event);
				return reply == null ? new Hashtable() : reply;
			} catch (Exception e) {
				throw e;
			} catch (Throwable t) {
				throw new SceneException(t);
			}
		}
		String name = (String) event.getParameter("scene");
		if (name == null)
			throw new SceneException("The event names no scene");
		// initialize is false, so static initializers do not run for a class that then fails the
		// UIScene check; an unknown name throws ClassNotFoundException to the caller.
		Class c = Class.forName(name, false, UIScene.class.getClassLoader());
		if (!UIScene.class.isAssignableFrom(c))
			throw new SceneException(name + " is not a scene");
		UIScene scene;
		try {
			// The UIScene constructor registers the new scene in scenes, so it is already held
			// when its page is built.
			scene = (UIScene) c.getConstructor(new Class[] { UISceneContainer.class, Event.class })
					.newInstance(new Object[] { this, event });
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable t = e.getTargetException();
			// Unwraps the constructor's own failure so the caller sees it instead of
			// InvocationTargetException; a missing constructor throws NoSuchMethodException
			// unchanged.
			throw t instanceof Exception ? (Exception) t : new SceneException(t);
		}
		return scene.getUIScene(event);
	}
}
