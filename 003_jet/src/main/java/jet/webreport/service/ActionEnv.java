package jet.webreport.service;

/**
 * the action environment
 */
public interface ActionEnv {
    /**
     * Get channel id
     * 
     * @return the channel id
     */
    public String getChannelID();

    /**
     * Get report id
     * 
     * @return the report id
     */
    public String getReportID();

    /**
     * Returns the active sheet id. The environment built by openReport returns null here.
     */
    public String getActiveSheetID();

    /**
     * Get an object by key
     * 
     * @return the object registered under the key.
     */
    public Object getObject(String key);
}
