/*
 * Wraps a jet.cs.TaskSuccInfo and adds whether the run went to versioning, plus a Hashtable of
 * publish records.
 */
package jet.server.api;

import java.util.Hashtable;
import jet.cs.TaskSuccInfo;

/**
 * Contract of the server's TaskSuccessInfo, as its implementations (JRTaskSuccessInfo) hold it and its callers use it.
 */
public interface TaskSuccessInfo
{
	public TaskSuccInfo getSuccessInfo();

	public boolean hasToVersion();

	public Hashtable getPublishRecords();
}
