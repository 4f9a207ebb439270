/*
 * Adds rolling limits to the file appender settings: the maximum file size and the number of
 * backup files, stored under this appender's MaxFileSize and MaxBackupIndex keys.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.api.admin.cfg.logger.ConfigRollingFileAppender;
import jet.server.log.JRLoggerConfigService;

import org.apache.log4j.helpers.OptionConverter;

public class JRConfigRollingFileAppender extends JRConfigFileAppender implements
	ConfigRollingFileAppender
{
	public JRConfigRollingFileAppender()
	{
		super();
	}

	public JRConfigRollingFileAppender(ConfigLogger logger, String name)
	{
		super(logger, name);
	}

	public long getMaxFileSize()
	{
		String maxFileSizeKey = getAppenderKey(".MaxFileSize");
		String maxFileSize = JRLoggerConfigService.instance().getConfigFile().getValue(
			maxFileSizeKey);
		// log4j's OptionConverter accepts sizes such as "5MB" or "512KB" and returns 10 * 1024 *
		// 1024 = 10485760 bytes when the value is missing or cannot be parsed.
		return OptionConverter.toFileSize(maxFileSize, 10 * 1024 * 1024);
	}

	public void setMaxFileSize(long iMaxFileSize)
	{
		String maxFileSizeKey = getAppenderKey(".MaxFileSize");
		// Written as a plain byte count, for example 10485760 rather than "10MB", which toFileSize
		// still reads back as the same number.
		JRLoggerConfigService.instance().getConfigFile().setValue(maxFileSizeKey,
			String.valueOf(iMaxFileSize));
	}

	public int getMaxBackupIndex()
	{
		String MaxBackupIndexKey = getAppenderKey(".MaxBackupIndex");
		String maxBackupIndex = JRLoggerConfigService.instance().getConfigFile().getValue(
			MaxBackupIndexKey);
		// A missing key reads as 0, and a non-numeric value throws NumberFormatException.
		if (maxBackupIndex == null)
			return 0;
		return Integer.parseInt(maxBackupIndex);
	}

	public void setMaxBackupIndex(int iMaxBackupIndex)
	{
		String MaxBackupIndexKey = getAppenderKey(".MaxBackupIndex");
		JRLoggerConfigService.instance().getConfigFile().setValue(MaxBackupIndexKey,
			String.valueOf(iMaxBackupIndex));
	}
}
