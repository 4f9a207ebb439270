/*
 * Describes one user's locale, encoding, browser type, screen resolution and free-form
 * preferences; only the user ID is fixed at construction and everything else can be changed
 * through setters.
 */
package jet.webreport;

import java.util.Properties;

public final class UserInfoImpl implements UserInfo {

    private static final long serialVersionUID = -208098178912243845L;

    private String userId;

    /**
     * Locale defaults are country US and language en until a setter replaces them.
     */
    private String country = "US";

    private String language = "en";

    private String encoding = "UTF-8";

    /**
     * Browser type starts at 0 and resolution at 96; the code gives these numbers no further
     * meaning.
     */
    private int browserType = 0;

    private int resolution = 96;

    /**
     * Created once per instance and never replaced, so getAllCustomizedPreferences hands out the
     * same live Properties that setCustomizedPreference writes into.
     */
    private Properties customizedPreferences;

    public UserInfoImpl(String userId) {
        this.userId = userId;
        customizedPreferences = new Properties();
    }

    public String getUserID() {
        return userId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public int getBrowserType() {
        return browserType;
    }

    public void setBrowserType(int browserType) {
        this.browserType = browserType;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public Properties getAllCustomizedPreferences() {
        return customizedPreferences;
    }

    /**
     * Properties.setProperty goes through Hashtable.put, which throws NullPointerException for a
     * null name or value.
     */
    public void setCustomizedPreference(String name, String value) {
        customizedPreferences.setProperty(name, value);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("{");
        buf.append("user=").append(userId).append(" ");
        buf.append("country=").append(country).append(" ");
        buf.append("language=").append(language).append(" ");
        buf.append("encoding=").append(encoding).append(" ");

        buf.append("browser=").append(browserType).append(" ");
        buf.append("resolution=").append(resolution).append(" ");

        buf.append("preference=").append(customizedPreferences);

        buf.append("}");

        return buf.toString();
    }
}
