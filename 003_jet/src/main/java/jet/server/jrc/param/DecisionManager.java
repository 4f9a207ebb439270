/*
 * Collects delete voters and combines their votes into a single decision on whether a parameter
 * file may be removed. The constructor registers five voters, covering the scheduler, completed
 * tasks, dynamic and stored result versions, and active scheduled tasks. Each decision passes the
 * name to each voter's matching voteDelete overload.
 */
package jet.server.jrc.param;

import java.util.ArrayList;
import java.util.List;

import jet.server.api.RptServerException;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRSchedulingService;
import jet.server.jrserver.JRRptServer;

public class DecisionManager {

	private List voters;
	private JRRptServer rptServer;
	
	/**
	 * rptServer must already be set, and its scheduling and data services must be the JR
	 * implementations, because each one is cast.
	 */
	private void addDefaultVoters(){
		
		addDeleteVoters(new ScheduleVotor(((JRSchedulingService)rptServer.getSchedulingService()).getScheduler()));
		
		addDeleteVoters(new CompletedTaskVotor(((JRDataService)rptServer.getDataService()).getDatabase()));
		
		addDeleteVoters(new DynamicResultVersionVotor(((JRDataService)rptServer.getDataService()).getDatabase()));
		
		addDeleteVoters(new ResultVersionVotor(((JRDataService)rptServer.getDataService()).getDatabase()));
		
		addDeleteVoters(new ActiveScheduledTaskVotor((JRSchedulingService)rptServer.getSchedulingService()));
	
	}
	
	
	public DecisionManager(JRRptServer rptServer) {
		super();
		this.rptServer = rptServer;
		addDefaultVoters();
	}
	
	public boolean decideDelete(String paramName, boolean unused) throws RptServerException{
		
		if(voters != null){
			
			// Voters are asked from last added to first, and the first -1 vote ends the loop with
			// false. A null list, or no -1 vote, gives true.
			for(int i = voters.size() -1;i >= 0;i--){
				
				if(((DeleteDecisionVoter)voters.get(i)).voteDelete(paramName,unused) == -1)
					return false;
			}
		}
		
		return true;
	}
	
	public boolean decideDelete(String paramName) throws RptServerException{
		
		if(voters != null){
			
			for(int i = voters.size() -1;i >= 0;i--){
				
				if(((DeleteDecisionVoter)voters.get(i)).voteDelete(paramName) == -1)
					return false;
			}
		}
		
		return true;
	}
	
	public void addDeleteVoters(DeleteDecisionVoter voter){
		
		if(voters == null)
			voters = new ArrayList();
		
		voters.add(voter);
	}
	public List getDeleteVoters() {
		return voters;
	}
	/**
	 * Replacing the list drops the default voters, and a null list makes every decision true.
	 */
	public void setDeleteVoters(List voters) {
		this.voters = voters;
	}
	public JRRptServer getRptServer() {
		return rptServer;
	}
	public void setRptServer(JRRptServer rptServer) {
		this.rptServer = rptServer;
	}
}
