/*
 * Keeps the action name and its parameters in one Properties map, the name under jrd.action.
 */
package jet.webreport;

import java.util.Properties;

public class ActionParameterImpl implements ActionParameter {
    private static final long serialVersionUID = 3487490187403049989L;

    public static final transient String ACTION = "jrd.action";

    private Properties parameters;

    public ActionParameterImpl(String action) {
        parameters = new Properties();
        setParameter(ACTION, action);
    }

    public String getActionName() {
        return parameters.getProperty(ACTION);
    }

    public Properties getAllParameters() {
        return parameters;
    }

    /**
     * Uses put, so values may be any object, as openReport stores a UserInfo; getProperty then
     * returns null for a non-string value.
     */
    public void setParameter(String key, Object value) {
        parameters.put(key, value);
    }

    public String toString() {
        return parameters.toString();
    }
}
