/*
 * Gives each scene an id unique within the JVM and ties its life to a UISceneContainer: registered
 * in the constructor, unregistered by destroy after myDestroy.
 */
package jet.web.dhtml.scene;

import java.util.Hashtable;

/**
 * Base of the scenes: each one is registered in its container under an id of its own when it is
 * made, and leaves it when it is destroyed.
 */
public abstract class UIScene implements Scene {
	/**
	 * Shared by all scenes; nextId is synchronized, so concurrent constructors never get the same
	 * id, and the first id is "1".
	 */
	private static long lastId = 0;

	private final String id;
	private final UISceneContainer container;

	public UIScene(UISceneContainer container) {
		this.container = container;
		this.id = nextId();
		// The container holds the scene before the subclass constructor body has run.
		if (container != null)
			container.register(this);
	}

	private static synchronized String nextId() {
		return String.valueOf(++lastId);
	}

	public String getId() {
		return id;
	}

	/**
	 * The container that holds this scene.
	 */
	public UISceneContainer getSaveIN() {
		return container;
	}

	public String getSessionId() {
		return container == null ? null : container.getSessionId();
	}

	/**
	 * Lets the scene free what it holds, then takes it out of its container.
	 */
	public void destroy() {
		myDestroy();
		if (container != null)
			container.unregister(this);
	}

	public abstract Hashtable process(Event event) throws Throwable;

	public abstract Hashtable getUIScene(Event event) throws Exception;

	public abstract void update();

	public abstract void myDestroy();
}
