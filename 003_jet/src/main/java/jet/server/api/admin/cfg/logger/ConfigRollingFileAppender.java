/*
 * Adds the backup count as an int and the maximum file size as a long to the file appender
 * settings.
 */
package jet.server.api.admin.cfg.logger;

/**
 * Settings of the log destination that writes to a file rolled over by size.
 */
public interface ConfigRollingFileAppender extends ConfigFileAppender
{
	public int getMaxBackupIndex();

	public void setMaxBackupIndex(int maxBackupIndex);

	public long getMaxFileSize();

	public void setMaxFileSize(long maxFileSize);
}
