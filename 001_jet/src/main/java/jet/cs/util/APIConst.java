package jet.cs.util;

import jet.cs.CSUtil;

/**
 * Constants of the client API.
 */
public class APIConst
{
    /** The display name under which the publish task class is registered with CustomTaskManager. */
    public static final String P_TASK_PUBLISH = CSUtil.P_TASK_PUBLISH;

    /** The display name under which a task that publishes an analysis is registered. */
    public static final String TASK_PUBLISH_ANALYSIS_DISPLAY_NAME = "Publish Analysis";

    /**
     * The Excel word-wrap choices, at the index of the word-wrap type the exporters read: 0 keeps
     * each cell's own wrap, 1 wraps none, 2 wraps every text.
     */
    public static final String[] WordWrapID = {"As in report", "No wrap", "Wrap all"};
}
