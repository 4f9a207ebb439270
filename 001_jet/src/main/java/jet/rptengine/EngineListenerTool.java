/*
 * Static-only helper; the private constructor prevents instances.
 */
package jet.rptengine;

import java.util.Vector;

/**
 * Hands engine messages to the message listeners found among an engine's listeners.
 */
public class EngineListenerTool {

	private EngineListenerTool() {
	}

	/**
	 * Each EngineMsgListener in the vector gets the message; other listeners and a null vector are
	 * passed over.
	 */
	public static void sendMsgOut(Vector listeners, String message) {
		if (listeners == null)
			return;
		for (int i = 0; i < listeners.size(); i++) {
			Object l = listeners.elementAt(i);
			// Listeners get the message in vector order on the calling thread; one that throws
			// stops delivery to the rest.
			if (l instanceof EngineMsgListener)
				((EngineMsgListener) l).engineMassage(message);
		}
	}
}
