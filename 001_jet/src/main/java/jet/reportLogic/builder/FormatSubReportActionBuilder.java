/*
 * Builds the editing action that formats a subreport with its connection and parameter settings.
 * The constructor packs the seven settings into a list, and build() unpacks them by position into
 * a single SubReportAction.prepareToFormat call appended to the shared action.
 */
package jet.reportLogic.builder;

import java.util.LinkedList;
import java.util.List;

import jet.report.JetRptSubReport;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.SubReportAction;
import jet.reportset.JetRptReport;

public class FormatSubReportActionBuilder extends EditingActionBuilder
{
	private JetRptReport 	report;
	private JetRptSubReport subReport;
	/**
	 * Holds, in this order, uri, isDbAuto, username, pwd, paramList, keyList and valueList. The
	 * casts at indexes 0 to 6 in build() depend on this order, so adding or reordering an entry
	 * means changing both places.
	 */
	private List 			arguments;
	
	public FormatSubReportActionBuilder(Object report , 
			                            Object subReport , 
			                            String uri ,  
			                            String isDbAuto , 
			                            String username , 
			                            String pwd , 
			                            List   paramList , 
			                            List   keyList , 
			                            List   valueList )
	{
		this.report = (JetRptReport)report;
		this.subReport = (JetRptSubReport)subReport;
		
		arguments = new LinkedList();
		arguments.add(uri);
		arguments.add(isDbAuto);
		arguments.add(username);
		arguments.add(pwd);
		arguments.add(paramList);
		arguments.add(keyList);
		arguments.add(valueList);
	}
	
	@Override
	public Action build()
	{
    	SubReportAction subReportAction = new SubReportAction();
    	subReportAction.prepareToFormat(report , 
    			                        subReport , 
    			                        (String)arguments.get(0) , 
    			                        (String)arguments.get(1) , 
    			                        (String)arguments.get(2) , 
    			                        (String)arguments.get(3) , 
    			                        (List)arguments.get(4) , 
    			                        (List)arguments.get(5) , 
    			                        (List)arguments.get(6));
    	this.getAction().addAtomicAction(subReportAction);
		return this.getAction();
	}
}
