package jet.cs.util;

import jet.cs.CSUtil;

/**
 * Constants of the client API.
 */
public class APIConst
{
    /** The display name under which the publish task class is registered with CustomTaskManager. */
    public static final String P_TASK_PUBLISH = CSUtil.P_TASK_PUBLISH;
}
