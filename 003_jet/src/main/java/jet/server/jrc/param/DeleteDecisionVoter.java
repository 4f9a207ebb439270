/*
 * Each voter answers with an int vote on whether the given object may be deleted; the second form
 * also says whether it is a catalog.
 */
package jet.server.jrc.param;

import jet.server.api.RptServerException;

/**
 * Contract of the server's DeleteDecisionVoter, as its implementations (ScheduleVotor, ActiveScheduledTaskVotor, ResultVersionVotor…) hold it and its callers use it.
 */
public interface DeleteDecisionVoter
{
	public int voteDelete(Object param) throws RptServerException;

	public int voteDelete(Object param, boolean isCatalog) throws RptServerException;
}
