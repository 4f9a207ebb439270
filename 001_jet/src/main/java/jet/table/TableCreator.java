/*
 * Builds the laid-out output of one table template while a report runs. The constructor gives the
 * table its own ExecuteEnv and a flow layout manager. init must run before doLayout, because it
 * creates the OrganizeData that organizes the rows, the TableCreater that produces the data-stream
 * table, and, when the caller has a table-of-contents node, a TOC entry. doLayout places the
 * produced table at the space manager's current position; once the state code reaches 0, finish
 * copies subreport return values into main-report parameters.
 */
package jet.table;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.dataengine.api.DSException;
import jet.datastream.DSTableObject;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSubReturnValue;
import jet.report.table.JetRptNewTable;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public class TableCreator extends ContainerCreator {

	private JetRptNewTable table;
	private TableCreater tableCreater;
	public OrganizeData organizeData;
	private int parameterKey = -1;

	public TableCreator(JetRptNewTable table, ExecuteEnv env2) {
		this.table = table;
		env = new ExecuteEnv(env2);
		env.setRptEngine( env2.engine);
		env.setNeedNLS(env.isNeedNLS());
		layoutManager = new BasicFlowLayoutManager();
		// Key that the outer environment assigns to this table; doLayout stamps it on every
		// DSTableObject it returns.
		parameterKey = env2.getParameterKey(table);	
	}
	public void init(LayoutManager lm) throws JRScheduleException, JRStopEngineException{
    	
		layoutManager.setEnv (env);

		organizeData = new OrganizeData(table, env);
		organizeData.ini(lm.getCurrentRecord());
		groupRootIdx = organizeData.getGroupRootIdx();
		// treeCount is static, so it counts group trees created by every TableCreator instance,
		// not just this one; getGTNum reads that shared total.
		if(organizeData.isTreeCreated ()) treeCount++;
		organizeData.organize();
		tableCreater = new TableCreater(table, env, layoutManager.spaceManager,
			layoutManager,organizeData);

		//TOC
		if(lm.currentNode != null){
			TOCNode tocTree = organizeData.getTocTree ();
			
			tocTree.setPage(env.engine.communicator.getCurPageNum());
			
			tocTree.setObjType(table.getObjectType ());
			String name  = (String)table.getPropertyByName("Name_").getObject();
			tocTree.setValue(name);
				 		 
			String anchor ;
			// The TOC display value is AnchorDispValue unless that is empty or the literal "NULL",
			// in which case Name_ is used; for example, an empty anchor makes the node show the
			// table name.
			if (!((String)table.getPropertyByName("AnchorDispValue").getObject()).equals("") ){
				anchor  =  (String)table.getPropertyByName("AnchorDispValue").getObject ();
			} else anchor = null;
			
			if(anchor == null || anchor .equals ("NULL"))
				tocTree.setNodeDisplayValue(name);
			else
				tocTree.setNodeDisplayValue (anchor);		
		
			// The node is always configured, but it is attached to the parent TOC node only when
			// TOCAnchor is true.
			if (((JetBoolean) table.getPropertyByName("TOCAnchor")).booleanValue ()){
				lm.currentNode.add(tocTree);
			}
		
			
				
		}				

		
	}
	static int treeCount = 0;
	public static int getGTNum ()  {return treeCount; }
	private int groupRootIdx = -1;
	
	public JRVisiableResult doLayout(boolean lookAhead) throws UserException, JRScheduleException, DSException, JRStopEngineException {
				
			DSTableObject dsTable = tableCreater.createDSTable(lookAhead);
			if(dsTable != null){
				dsTable.setX(layoutManager.spaceManager.getX());
				dsTable.setY(layoutManager.spaceManager.getY());
				dsTable.setGroupTreeIDX(groupRootIdx);
				dsTable.setParameterKey(parameterKey);
			}
			stateCode = tableCreater.getStateCode();		
			
			// In look-ahead mode, state 3 parks the table in layoutManager.currentComp and returns
			// null instead of the result.
			if(lookAhead && stateCode == 3){
				layoutManager.currentComp = dsTable;
				return null;
			}else{
				// Security is updated only for tables that have an inline panel key, since
				// isPublic means that key is null.
				if(!isPublic ()){					 
					env.getReportCreator().updateSecurity(this);
					
				}
				// Return values are pushed to the main report only when the state code is 0, so
				// that happens at most once per completed table.
				if (stateCode == 0) finish();
				return dsTable;
			}
		}

    public JRObjectTemplate getTemplate() {
        return table;
    }

	public String getAUL() {
		return tableCreater.getInlinePanelKey();
	}
	public boolean isPublic() {
		return tableCreater.getInlinePanelKey() == null;
	}
	
	/**
	 * For each JetRptSubReturnValue child, the value is looked up under the upper-cased sub column
	 * name, first as an engine parameter and otherwise as a return value at the subreport index.
	 * It is then written to the main parameter named sNMainColumn, which is not upper-cased; if no
	 * such parameter exists, the value is dropped.
	 */
	public void finish() throws JRStopEngineException{
		Vector children = table.getChildren(); 
		int i, cnt = children.size();		
		for (i  = 0; i < cnt; i++)
		{
			Object o = children.elementAt(i);
			if (o instanceof JetRptSubReturnValue)
			{
				JetRptSubReturnValue subV = (JetRptSubReturnValue)o;
				DbValue v = null;
				
				String sNSubColumn = subV.sNSubColumn.toUpperCase();
				
				Object param = env.engine.getParameter(sNSubColumn);
				if (param != null)
					v = ((ParamDesc)param ).getValue();
				else
					v = env.engine.getReturnValue(sNSubColumn , organizeData.getSubIdx());
				
				param = env.engine.getParameter(subV.sNMainColumn );
				if(param != null)
					((ParamDesc)param).set(v);
			}
		}
	}

}
