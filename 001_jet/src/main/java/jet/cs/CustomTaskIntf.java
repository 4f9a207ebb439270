/*
 * Adds property-based setup to TaskIntf; init may throw any exception while it reads the
 * properties.
 */
package jet.cs;

import java.util.Properties;

/**
 * A task class that users register with CustomTaskManager: the server makes it, gives it the
 * task's properties and saves it back through toProperties.
 */
public interface CustomTaskIntf extends TaskIntf
{
    void init(Properties props) throws Exception;

    Properties toProperties(Properties props);
}
