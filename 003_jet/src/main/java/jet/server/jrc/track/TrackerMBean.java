/*
 * Under standard MBean naming, DumpInterval is a read-write long attribute and Dump is a
 * read-write boolean attribute.
 */
package jet.server.jrc.track;

/**
 * Management view of the task tracker: whether, and how often, it dumps the tasks' status.
 */
public interface TrackerMBean
{
	public long getDumpInterval();

	public void setDumpInterval(long interval);

	public void setDump(boolean dump);

	public boolean isDump();
}
