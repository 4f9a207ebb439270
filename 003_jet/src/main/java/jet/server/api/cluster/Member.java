/*
 * Describes a cluster server as a PropertiesCreator with a name, a host, a port held as a String,
 * admin and backup-admin flags, and a backup priority.
 */
package jet.server.api.cluster;

import jet.server.api.PropertiesCreator;

public interface Member extends PropertiesCreator
{
	public boolean equals( Object obj );

	public boolean equals( Member member );

	public boolean isAdmin();

	public boolean isBackupAdmin();

	public int getBackupPriority();

	public String getServerName();

	public String getHost();

	public String getPort();
}
