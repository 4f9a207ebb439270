/*
 * doing may throw; getContent supplies the component shown while the task runs.
 */
package guitools.toolkit;

import java.awt.Component;

/**
 * A long task run while a component shows its progress: doing does the work, cancel asks it to
 * stop.
 */
public interface DoingObject
{
    public Component getContent();

    public void doing() throws Exception;

    public void cancel();
}
