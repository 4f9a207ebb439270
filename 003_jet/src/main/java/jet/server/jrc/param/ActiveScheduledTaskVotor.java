/*
 * Delete voter that blocks removing a parameter file while an active scheduled task still refers
 * to it. voteDelete returns -1 at the first record whose param file equals the name, ignoring
 * case. It returns 1 otherwise, including when the scheduler reports no active tasks, and the
 * two-argument form gives the same answer.
 */
package jet.server.jrc.param;

import java.util.Vector;

import jet.server.api.RptServerException;
import jet.server.jrc.JRSchedulingService;
import jet.server.jrserver.JRActiveTaskRecord;

public class ActiveScheduledTaskVotor implements DeleteDecisionVoter{

	private JRSchedulingService scheduler = null;

	public ActiveScheduledTaskVotor(JRSchedulingService service){
		this.scheduler = service;
	}
	
	public int voteDelete(Object paramName){
		Vector taskRecords = scheduler.getActiveScheduledTasks();
		if ( taskRecords != null ){
			for (int i=taskRecords.size()-1;i >= 0;i--){
				JRActiveTaskRecord record = (JRActiveTaskRecord)taskRecords.get(i);
				if (record != null){	
					String paramFile = record.getParamFile();
					if ( paramFile != null && paramFile.equalsIgnoreCase("" + paramName) ){
						return -1;
					}
				}
			}
		}
		return 1;
	}
	
	public JRSchedulingService getScheduler() {
		return scheduler;
	}
	
	public void setScheduler(JRSchedulingService scheduler) {
		this.scheduler = scheduler;
	}
	
	public int voteDelete(Object ID, boolean unused)
			throws RptServerException {
		return voteDelete(ID);
	}
	
}
