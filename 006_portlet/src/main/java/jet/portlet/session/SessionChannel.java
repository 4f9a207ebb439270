/*
 * A serializable pair of strings, identifier and channel, so it can be stored in the portlet
 * session. Both fields can be changed, and neither is checked.
 */
package jet.portlet.session;

import java.io.Serializable;

/**
 * The report channel a portlet shows, kept in the portlet session.
 */
public class SessionChannel implements Serializable {
	/**
	 * Package-private, so classes in this package can read and write the fields directly.
	 */
	String identifier;
	String channel;

	public SessionChannel(String identifier, String channel) {
		this.identifier = identifier;
		this.channel = channel;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
