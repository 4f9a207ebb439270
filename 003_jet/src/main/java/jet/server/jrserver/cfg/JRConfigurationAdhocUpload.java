/*
 * Keeps ad hoc upload settings, a size limit and one enable flag per image type, in a Properties
 * object. The object is seeded with defaults and then overlaid with the stored
 * adhoc-upload.properties file. Each setter changes one key and writes the whole set back through
 * SchdTools.
 */
package jet.server.jrserver.cfg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

public class JRConfigurationAdhocUpload implements ConfigurationAdhocUpload
{
	private Properties properties = new Properties();

	public JRConfigurationAdhocUpload()
	{
		loadProperties();
	}
	
	private void loadProperties()
	{
		try
		{
			// Defaults go in first so that putAll lets any stored value replace them. The size
			// limit starts at 0, and jpg, gif and png start enabled.
			properties.setProperty("upload.uppersize", "0");
			properties.setProperty("upload.img.jpg", "true");
			properties.setProperty("upload.img.gif", "true");
			properties.setProperty("upload.img.png", "true");

			Properties p = SchdTools.loadBinProperties("adhoc-upload.properties");
			if(p != null)
			{
				properties.putAll(p);
			}
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
	}

	private void saveProperties()
	{
		try
		{
			SchdTools.saveBinProperties(properties, "adhoc-upload.properties");
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Builds the list from every "upload.img.<type>" key whose value reads as true; for example
	 * "upload.img.png=true" yields "png". The order follows Properties key iteration and is not
	 * fixed.
	 */
	public String[] getUploadEnableFileTypes()
	{
		ArrayList list = new ArrayList();
		for(Iterator iter = properties.keySet().iterator(); iter.hasNext(); )
		{
			String key = (String)iter.next();
			if(key.startsWith("upload.img.") && CSUtil.getBoolean(properties.getProperty(key), false))
			{
				list.add(key.substring("upload.img.".length()));
			}
		}
		return (String[])list.toArray(new String[0]);
	}

	public int getUploadUpperSize()
	{
		return CSUtil.parseInt(properties.getProperty("upload.uppersize"), 0);
	}	

	public void setUploadUpperSize(int size)
	{
		properties.setProperty("upload.uppersize", String.valueOf(size));
		saveProperties();
	}
	
	public boolean isUploadEnable(String type)
	{
		return CSUtil.getBoolean(properties.getProperty("upload.img." + type), false);
	}
	
	/**
	 * The type is appended to the key exactly as given, so "PNG" and "png" are separate entries.
	 */
	public void setUploadEnable(String type, boolean flag)
	{
		properties.setProperty("upload.img." + type, String.valueOf(flag));
		saveProperties();
	}
}
