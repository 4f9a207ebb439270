/*
 * One method maps the requesting user and host to a SecurityContext.
 */
package jet.server.api;

/**
 * Plug-in named by the system property com.mirevo.securityContextFactory: builds the security
 * context a report runs under.
 */
public interface SecurityContextFactory
{
	public SecurityContext getSecurityContext(String userName, String hostName, String hostAddress, int reportDesignerID);
}
