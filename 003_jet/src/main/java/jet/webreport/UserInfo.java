/*
 * Declares a user's id, country and language as read-only, and encoding, browser type and
 * resolution as settable. The user's customized preferences come back as one Properties.
 */
package jet.webreport;

import java.util.Properties;

/**
 * Contract of the server's UserInfo, as its implementations (UserInfoImpl) hold it and its callers use it.
 */
public interface UserInfo
{
	public String getUserID();

	public String getCountry();

	public String getLanguage();

	public String getEncoding();

	public void setEncoding(String encoding);

	public int getBrowserType();

	public void setBrowserType(int browserType);

	public int getResolution();

	public void setResolution(int resolution);

	public Properties getAllCustomizedPreferences();
}
