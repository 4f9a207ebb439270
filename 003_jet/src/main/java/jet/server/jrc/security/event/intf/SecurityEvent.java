/*
 * Each security event exposes two values through its getters: a String topic and an int level.
 */
package jet.server.jrc.security.event.intf;

/**
 * Contract of the server's SecurityEvent, as its implementations (UpdatePrivilegesEvent, RemoveRelationEvent, AddRelationEvent…) hold it and its callers use it.
 */
public interface SecurityEvent
{
	public String getTopic();

	public int getLevel();
}
