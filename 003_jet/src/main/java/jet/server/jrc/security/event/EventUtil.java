/*
 * The argument order differs from the output: name comes first but is written last, so
 * createTopic("sales", "role") gives "role/sales", and a null name gives "role/".
 */
package jet.server.jrc.security.event;

/**
 * Builds the topics the security events are posted under.
 */
final class EventUtil {

	private EventUtil() {
	}

	/**
	 * The topic of the security events about one name: the kind of event, a slash, the name.
	 */
	static String createTopic(String name, String kind) {
		return kind + "/" + (name == null ? "" : name);
	}
}
