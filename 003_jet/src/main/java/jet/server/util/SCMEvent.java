/*
 * Carries the source and a numeric command id; getID returns the id exactly as given, without
 * checking it against the four constants.
 */
package jet.server.util;

import java.util.EventObject;

/**
 * A command from the service control manager that runs the server as a service: 1 stop,
 * 2 pause, 3 continue, 4 shutdown of the system.
 */
public class SCMEvent extends EventObject {
	public static final int SERVICE_STOP = 1;
	public static final int SERVICE_PAUSE = 2;
	public static final int SERVICE_CONTINUE = 3;
	public static final int SYSTEM_SHUTDOWN = 4;

	private final int id;

	public SCMEvent(Object source, int id) {
		super(source);
		this.id = id;
	}

	public int getID() {
		return id;
	}
}
