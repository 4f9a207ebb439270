/*
 * Extends the user data source contract with one setter that receives an EngSInfo instance.
 */
package jet.datasource;

import jet.bean.EngSInfo;

/**
 * A user data source that is given the engine's session information before it is asked for data.
 */
public interface JRUserInstanceDataSource extends JRUserDataSource {

    void setInstance(EngSInfo instance);
}
