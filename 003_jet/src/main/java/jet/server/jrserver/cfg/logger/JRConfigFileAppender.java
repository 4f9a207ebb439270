/*
 * Adds the file appender settings to the base appender: layout, conversion pattern, target file,
 * Append, BufferedIO and BufferSize, each stored under this appender's key. Layouts are stored in
 * the file as fully qualified class names but exchanged with callers as short names from LAYOUTS.
 * The two forms are translated through their shared index in qualifiedLayoutClass and LAYOUTS.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigFileAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;

public class JRConfigFileAppender extends JRConfigAppender implements ConfigFileAppender
{
	
	public JRConfigFileAppender()
	{
		super();
	}

	public JRConfigFileAppender(ConfigLogger logger, String name)
	{
		super(logger, name);
	}

	public String getLayout()
	{
		String appenderLayoutKey = getAppenderKey(".layout");
		String layout = JRLoggerConfigService.instance().getConfigFile().getValue(
			appenderLayoutKey);
		if (layout == null)
			return null;
		layout = layout.trim();
		// A class name not in qualifiedLayoutClass maps to position 0, so it is reported as
		// LAYOUTS[0].
		return LAYOUTS[getLayoutPos(layout, qualifiedLayoutClass)];
	}

	public void setLayout(String layout)
	{
		String appenderLayoutKey = getAppenderKey(".layout");
		// The reverse mapping: an unknown short name is stored as qualifiedLayoutClass[0].
		String qualifiedLayout = qualifiedLayoutClass[getLayoutPos(layout, LAYOUTS)];
		JRLoggerConfigService.instance().getConfigFile().setValue(appenderLayoutKey,
				qualifiedLayout);
	}

	public String getPatternConversion()
	{
		String layoutKey = getAppenderKey(".layout.ConversionPattern");
		String conversion = JRLoggerConfigService.instance().getConfigFile().getValue(
			layoutKey);
		return conversion;
	}

	public void setPatternConversion(String conversion)
	{
		// The pattern is written only when the stored layout already reads as "Pattern", so
		// setLayout must run before setPatternConversion when switching layouts, or the pattern is
		// silently dropped.
		if (isPatternLayout())
		{
			String layoutKey = getAppenderKey(".layout.ConversionPattern");
			JRLoggerConfigService.instance().getConfigFile().setValue(layoutKey,
				conversion);
		}
	}

	private boolean isPatternLayout()
	{
		if ("Pattern".equals(getLayout()))
			return true;
		return false;
	}

	public String getFileName()
	{
		String fileNameKey = getAppenderKey(".File");
		String fileName = JRLoggerConfigService.instance().getConfigFile().getValue(
			fileNameKey);
		return fileName;
	}

	public void setFileName(String fileName)
	{
		String fileNameKey = getAppenderKey(".File");
		JRLoggerConfigService.instance().getConfigFile().setValue(fileNameKey, fileName);
	}

	public boolean isAppendable()
	{
		String appendableKey = getAppenderKey(".Append");
		String isAppendable = JRLoggerConfigService.instance().getConfigFile().getValue(
			appendableKey);
		// Trimmed and compared case-insensitively, and a missing key reads as false.
		return ((isAppendable != null) && isAppendable.trim().equalsIgnoreCase("true"));
	}

	public void setAppendable(boolean append)
	{
		String appendableKey = getAppenderKey(".Append");
		JRLoggerConfigService.instance().getConfigFile().setValue(appendableKey,
			String.valueOf(append));
	}

	public boolean isBufferedIO()
	{
		String bufferedKey = getAppenderKey(".BufferedIO");
		String isBuffered = JRLoggerConfigService.instance().getConfigFile().getValue(
			bufferedKey);
		return ((isBuffered != null) && isBuffered.trim().equalsIgnoreCase("true"));
	}

	public void setBufferedIO(boolean buffer)
	{
		String bufferedKey = getAppenderKey(".BufferedIO");
		JRLoggerConfigService.instance().getConfigFile().setValue(bufferedKey,
			String.valueOf(buffer));
	}

	public int getBufferSize()
	{
		String bufferSizeKey = getAppenderKey(".BufferSize");
		String bufferSize = JRLoggerConfigService.instance().getConfigFile().getValue(
			bufferSizeKey);
		// A missing key reads as 0.
		if (bufferSize == null)
			return 0;
		// Not trimmed, so a value with spaces or non-digits throws NumberFormatException.
		return Integer.parseInt(bufferSize);
	}

	public void setBufferSize(int iBufferSize)
	{
		String bufferSizeKey = getAppenderKey(".BufferSize");
		JRLoggerConfigService.instance().getConfigFile().setValue(bufferSizeKey,
			String.valueOf(iBufferSize));
	}
}
