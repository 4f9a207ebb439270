/*
 * Holds one data container name, an integer action code with its value map, and three string
 * arrays of group panel instance names, group-by names and group-by display names. All of these
 * are fixed at construction and read back through getters.
 */
package jet.rptservice.engine.infocenter;

import java.util.Map;

public class InnerDrillPathInfo{

    private int  actionOp;
    private Map actionValue;
    private String dataContainerName;
    private String[] groupPanelInstNames;
    private String[] groupByDisplayNames;
    private String[] groupByNames;

    /**
     * Mind the argument order: groupByNames comes before groupByDisplayNames here, while the field
     * declarations list them the other way round.
     */
    public InnerDrillPathInfo(String dataContainerName, int actionOp, Map actionValue, String[] groupPanelInstNames, String[] groupByNames, String[] groupByDisplayNames)
    {
        // The map and arrays are stored as passed, and the getters return these same references,
        // so changes made by the caller or a reader are seen by both.
        this.actionOp = actionOp;
        this.actionValue = actionValue;
        this.dataContainerName = dataContainerName;
        this.groupPanelInstNames = groupPanelInstNames;
        this.groupByNames = groupByNames;
        this.groupByDisplayNames = groupByDisplayNames;

    }
    public int getActionOp()
    {
        return actionOp;
    }

    public Map getActionValue()
    {
        return actionValue;
    }

    public String getDataContainerName()
    {
        return dataContainerName;
    }

    public String[] getGroupPanelInstNames()
    {
        return groupPanelInstNames;
    }

    public String[] getGroupByDisplayNames()
    {
        return groupByDisplayNames;
    }

    public String[] getGroupByNames()
    {
        return groupByNames;
    }
}
