package jet.rptservice.design;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;
import java.security.acl.Permission;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.design.validation.RSDValidationContext;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.TreeIterater;

/**
 *	Implementation of DesignService.
 */

public class DesignServiceImpl 
    implements DesignService {
    
    private final int ALIGNMENT_HOR_STR_NAMES = 0;
    
    /**
     * Returns the entries of tb whose mapping name resolves to a DataElementInfo whose upper-cased
     * reference mapping name differs from this panel's group-by name. Names that resolve to
     * anything else are dropped. If the condition below fails, an empty table is returned.
     */
    private Hashtable addDisplayName(JetRptReport rptObject, JetRptDataSet ds, JetRptGroupPanel groupPanel,
                                    Hashtable tb) {
        Enumeration e = tb.keys();
        String mappingName = null;
        Hashtable existTb = new Hashtable();
        String cv = null; 
        // The group-by name is the change-by object name when the group is changed by another
        // object, otherwise the bound column name.
        if (groupPanel.groupBy.isChangeByOther())
        	cv = groupPanel.groupBy.getChangeByObjectName();
        else
        	cv = ((JetColumnName)groupPanel.groupBy).get();
        Vector temp = new Vector();
        temp = addEngineListener(groupPanel, temp);
        Vector names = addJoinName(groupPanel);
        // Filtering runs when no nested DB field declares a group-by field, when none of them uses
        // this panel's group-by name, or when that name is also grouped by an enclosing panel.
        if ((temp.size() == 0) || (!temp.contains(cv))||(temp.contains(cv))&&(names.contains(cv))) 
        {
	        while (e.hasMoreElements()) 
	        {
	            Object object = e.nextElement();
	            mappingName = (String)object;
	            BLNode node = addDataContainer(rptObject, ds, mappingName);
	            if (node instanceof DataElementInfo)
	            {
		            String s = ((DataElementInfo)node).getRefMappingName().toUpperCase();
		            if (cv.compareTo(s) != 0)
		            	existTb.put(mappingName, tb.get(mappingName));
	        	}
	        }
        }
        return existTb;
    }
    
    private Vector addElement(JetRptDataContainer container) {
    	Vector children = container.getChildren();
    	Vector element = new Vector();
    	JetRptObject object = null;
    	for (int i = 0; i < children.size(); i++) {
    		object = (JetRptObject)children.elementAt(i);
    		if(object instanceof JetRptDBField)
    			element.add(object);
    	}
    	return element;
    }

    /**
     * Adds to temp, upper-cased, every non-blank group-by field of DB fields held directly in data
     * containers of this panel, recursing into nested group panels. The same vector is filled and
     * returned, so callers should pass a fresh one.
     */
    private Vector addEngineListener(JetRptGroupPanel groupPanel,Vector temp) {

    	Vector panelChildren = groupPanel.getChildren();
    	JetObject obj = null;
    	for (int i = 0; i < panelChildren.size(); i++) 
    	{
    		obj = (JetObject)panelChildren.elementAt(i);
    		if (obj instanceof JetRptDataContainer) 
    		{
    			//found data field container
    			JetRptDataContainer container = (JetRptDataContainer)obj;
    			//collect the group-by fields of its DB fields
    			Vector v = addElement(container);
    			for(int j=0;j<v.size();j++)
    			{
    				String col = ((JetRptDBField)v.elementAt(j)).getGroupByFld();
       				if((col != null) && (col.trim().length() != 0))
       				{
    					temp.add(col.toUpperCase());
       				}
    			}
    		} 
    		else if (obj instanceof JetRptGroupPanel)
    			temp = addEngineListener((JetRptGroupPanel) obj, temp);
    	}
    	return temp;
    }
    
    /**
     * Walks every ancestor up to a null parent and collects the upper-cased group-by name of each
     * enclosing group panel. The panel passed in is not included.
     */
    private Vector addJoinName(JetRptGroupPanel groupPanel) {
    	Vector names = new Vector();
    	//collect the group-by names of all enclosing group panels
    	JetRptObject rptobj = (JetRptObject)groupPanel.getParent();
    	while(true)
    	{
    		if(rptobj == null)
    			break;
    		if(rptobj instanceof JetRptGroupPanel)
    		{
				String cv1 = null;
				if (((JetRptGroupPanel)rptobj).groupBy.isChangeByOther())
		        	cv1 = ((JetRptGroupPanel)rptobj).groupBy.getChangeByObjectName();
		        else
		        	cv1 = ((JetColumnName)((JetRptGroupPanel)rptobj).groupBy).get();
				names.add(cv1.toUpperCase());
    		}
			rptobj = (JetRptObject)rptobj.getParent();
    	}
		return names;
    }

    /**
     * Removes from tb, in place, at most the first entry whose reference mapping name equals the
     * header field's column name, then returns the same table.
     */
    private Hashtable addOnTheFlyFormula(JetRptReport rptObject, JetRptDataSet ds,
                                            JetRptCTHdDBField crossTabHeaderDBField, Hashtable tb) {
        Enumeration e = tb.keys();
        String mappingName = null;
        while (e.hasMoreElements()) 
        {
            Object object = e.nextElement();
            mappingName = (String)object;
            BLNode node = addDataContainer(rptObject, ds, mappingName);
            if (node instanceof DataElementInfo)
            {
	            String s = ((DataElementInfo)node).getRefMappingName().toUpperCase();
	            if(crossTabHeaderDBField.columnName.get().compareTo(s) == 0)
	            {
	            	tb.remove(mappingName);
	            	break;
	            }
        	}
	    }
        return tb;
    }

    /**
     * Maps each visible measure's qualified business-logic name to its display name. Returns null
     * when no engine is found for the report set id, and an empty table when the query has no
     * business logic.
     */
    private Hashtable addOnTheFlyMeasure(String reportSetId, JetRptDataSet ds) 
    {
	    	Hashtable tb = new Hashtable();
		    JetUQueriable queryEntity = null;
		    JetUUniverse universe = null;
	        universe = ds.getCurrentUniverse();
	        queryEntity = universe.getQueriableByResourceName(ds.getDataSourceName(),ds.getQueryName());
	        JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queryEntity);
	        
	        if (bl == null)
	            return tb;
	        JRptSetEngine engine = ALIGNMENT_HOR_STR_NAMES(reportSetId); 
	    	if(engine == null)
	    	{
	    	    Tools.logTrace(6,"invalid report set id: "+reportSetId);
	    		return null;
	    	}

	    	BasicValidationService service;
	        ActionValidator validator = new ActionValidator();
	        AccessController control = getBlColumnName(engine);
			
	        BLNode[] blRoot = bl.getBLChildren();
	        for (int i = 0; i < blRoot.length; i++) 
	        {
	        BLNode root = blRoot[i];
	            TreeIterater iter = new TreeIterater(root, false);
	            Object obj = null;
	            String blColumnName = null;
	            while ((obj = iter.next()) != null) 
	            {
	                if (!(obj instanceof BLNode))
	                    continue;
	                BLNode bLNode = (BLNode)obj;
					try {
		                blColumnName = bLNode.getBLQualifyName();
		            	// A node that is not visible hides its whole subtree, so the branch is
		            	// skipped rather than just the node.
		            	if (!control.hasPermission(blColumnName, Permissions.P_VISIBLE)) {
		                    iter.skipBranch();
		                    continue;
		                }
					} catch (InvalidResource e1) {
						JRLog.error(1, e1.getMessage(), e1);
						continue;
					}
	
	                // only measures are collected
	                if (bLNode.getElementType() != 4)
	                    continue;
	                // For RSD-backed engines, a measure is kept only if its reference mapping name
	                // validates against the data set's bind info. Otherwise it is logged and
	                // omitted.
	                if(engine.isRsd() || engine.isBurstingRsd())
	                {
	                    String refs = ((DataElementInfo)bLNode).getRefMappingName().toUpperCase();
	                    RSDValidationContext ctx = addParameters(engine,ds.getName(),new String[]{refs});
       	            	service = new BasicValidationService(ctx, validator);
	                    try
	                    {
	           	            service.validate();
	                    } 
	                    catch (ValidationException exec) 
	                    {
	                        Tools.logTrace(6,"mapping name " + refs + " don't in rsd.");
	                    	continue;
	                    }

	                }
	                DataElementInfo info = (DataElementInfo)bLNode;
	                tb.put(bLNode.getBLQualifyName(), info.getDisplayName());
	            }
	        }
	        return tb;
    }    
	
    /**
     * RSD checks and the bursting provider come from the main engine when a sub engine is given.
     * The bursting key is 0 for a main engine and the sub engine's RSD key otherwise. Non-bursting
     * bind info is read from the engine passed in. Returns null when the main engine is neither
     * RSD nor bursting RSD.
     */
    private RSDValidationContext addParameters(JRptSetEngine engine, String dsName,String[] mappingName)
    {
	    JRptSetEngine rptSetEngine;
	    if(engine instanceof JSubRptSetEngine)
	    	rptSetEngine = ((JSubRptSetEngine)engine).getMainRptSetEngine();
	    else 
	        rptSetEngine = engine;
        RSDValidationContext ctx = null;
        if(rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd())
        {
        	String[][] bindInfo = null;
        	if(rptSetEngine.isBurstingRsd())
            {
            	int key = 0;
            	if(engine instanceof JSubRptSetEngine)
            		key = engine.getRSDKey();
                bindInfo = rptSetEngine.getBurstingRSDProvidor().getReportSetEnv(key).getResultSetProvidor(dsName).getBindInfo();
            }
            else
            {
                bindInfo =(String[][])engine.getRSDInfoForRptSet().getBindInfo().get(dsName);
            }
            
            ctx = new RSDValidationContext(dsName, bindInfo, mappingName);
        }
	    
	    return ctx;
	}
    
    
    private BLSecurityValidationContext addScheduleListeners(JRptSetEngine engine, String[] mappingName,Permission pm) 
	{
    	String userName = engine.getUserName();
		String rptFile = engine.getUniverse().getFullFileName();
		// When the universe has no file name, the report set file is used only for bundled report
		// sets; otherwise rptFile stays null.
		if(rptFile == null)
		{
			JetRptReportSet reportSet = engine.getReportSet();
			if(reportSet.isBoundled())
				rptFile = reportSet.getFullFileName();
		}
		AccessController ac = AccessControllerFactory.createAccessController(userName,rptFile);
    	BLSecurityValidationContext ctx = new BLSecurityValidationContext(ac, mappingName, pm);
		
		return ctx;
	}

    /**
     * Returns an empty array when the query has no business logic. Returns null when the container
     * is neither a crosstab header DB field nor a group panel, or has no business-logic column
     * name. The data set is resolved before the type check, so every container goes through that
     * lookup.
     */
    @Override
    public HierarchyInfo[] getHierarchy(JetRptObject container) {        
        DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataSet rds = (JetRptDataSet)dataContainerLogic.getUsedDataSet(
                                dataContainerLogic.getDataContainer(container, true));
        JetUQueriable queryEntity = null;
        JetUUniverse universe = rds.getCurrentUniverse();
        queryEntity = universe.getQueriableByResourceName(rds.getDataSourceName(),rds.getQueryName());
        JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queryEntity);
        if (bl == null)
            return new HierarchyInfo[0];
        String blColumnName = null;
        if (!(container instanceof JetRptCTHdDBField) && !(container instanceof JetRptGroupPanel)) {
            return null;
        } else if (container instanceof JetRptCTHdDBField) {
            blColumnName = ((JetRptCTHdDBField)container).blColumnName.get();
        } else if (container instanceof JetRptGroupPanel) {
            blColumnName = ((JetRptGroupPanel)container).blColumnName.get();
        }
        if (blColumnName == null)
            return null;
        return bl.getHierarchyContainer().getHierarchies(blColumnName);
    }

	@Override
	public String[] getMappingNamesInDataSet(String reportSetId, String reportId, String dataSetName, String userName) throws JRScheduleException {
	        ReportViewCenter viewCenter = clearReport(reportSetId, reportId);
	        viewCenter = clearStack(viewCenter, userName);

	        DataSetCenter dsCenter = viewCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
	        if(dsCenter == null)
	        	return new String[0];
	        
	        // Mapping-name kind 0 is the list isDbFiled searches and kind 2 the list isFormula
	        // searches; kind-0 names come first in the result. Duplicates are not removed.
	        String[] dbFieldNames = dsCenter.getMappingNames(0);
	        String[] formulaNames = dsCenter.getMappingNames(2);
	        JetRptDataSet dataSet = dsCenter.getDataSet();
	        Vector fields = new Vector();
	        
	        for(int i=0; dbFieldNames != null && i<dbFieldNames.length; i++)
	        {
	        	addSpecialFiedls(fields, dataSet, dbFieldNames[i], false);
	        }
	        for(int i=0; formulaNames != null && i<formulaNames.length; i++)
	        {
	        	addSpecialFiedls(fields, dataSet, formulaNames[i], false);
	        }
	        return (String[]) fields.toArray(new String[0]);
	    } 	
    
	@Override
	public String[] getMappingNamesInDataSetForFilter(String reportSetId, String reportId, String dataSetName, boolean includeSummaries, String userName) throws JRScheduleException {
	        ReportViewCenter viewCenter = clearReport(reportSetId, reportId);
	        viewCenter = clearStack(viewCenter, userName);

	        DataSetCenter dsCenter = viewCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
	        if(dsCenter == null)
	        	return new String[0];
	        
	        String[] dbFieldNames = dsCenter.getMappingNames(0);
	        String[] formulaNames = dsCenter.getMappingNames(2);
	        JetRptDataSet dataSet = dsCenter.getDataSet();
	        Vector fields = new Vector();
	        
	        for(int i=0; dbFieldNames != null && i<dbFieldNames.length; i++)
	        {
	        	addSpecialFiedls(fields, dataSet, dbFieldNames[i], true);
	        }
	        for(int i=0; formulaNames != null && i<formulaNames.length; i++)
	        {
	        	addSpecialFiedls(fields, dataSet, formulaNames[i], true);
	        }
	        if(includeSummaries)
	        {
		        // Summary keys are upper-case resource names, added in Hashtable order, which is
		        // unspecified.
		        Hashtable hashtable = asList(dsCenter.getDataSet());
		        Enumeration summaryNames = hashtable.keys();
		        while(summaryNames.hasMoreElements())
		        	fields.add(summaryNames.nextElement());
	        }
	        return (String[]) fields.toArray(new String[0]);
	    } 	

	/**
	 * Returns for the <code>componentName</code> the list of names mapping fields
	 * for the dataset binded with aforesaid component;
	 * also contains summaries for the dataset if <code>includeSummaries = true</code>.
	 * If the component doesn't support browsing or has no mapping fields, returns an empty Array (String[0]).
	 */	
		@Override
		public String[] getMappingNamesInComponentForFilter(String reportSetId, String reportId, String componentName, boolean includeSummaries, String userName) throws JRScheduleException {
	        ReportViewCenter viewCenter = clearReport(reportSetId, reportId);
	        viewCenter = clearStack(viewCenter, userName);
	        
	        JetObject component = viewCenter.getReportView().nameToObject(componentName);
	        if (!ReportTools.supportBrowseAction(component))
	        {
	        	if(JRLog.isTrace(5))
	        		JRLog.trace(5, "can't get mapping in component, object: " + component);
	        	return new String[0];
	        }
	        MappingFieldContainer mappingFields = viewCenter.getMappingFieldContainer(componentName);
	        if(mappingFields == null)
	        	return new String[0];
	        
	        // When no data set is found for the component, addSpecialFiedls adds nothing, so the
	        // result is empty even if mapping fields exist.
	        DataSet dataSet = ReportTools.getDataSet((JetRptObject) viewCenter.getReportView().nameToObject(componentName));
	        String[] dbFieldNames = (String[]) mappingFields.getDbFieldNames().toArray(new String[0]);
	        String[] formulaNames = (String[]) mappingFields.getFormulaNames(0).toArray(new String[0]);
	        Vector fields = new Vector();
	        
	        for(int i=0; dbFieldNames != null && i<dbFieldNames.length; i++)
	        {
	        	addSpecialFiedls(fields, dataSet, dbFieldNames[i], true);
	        }
	        for(int i=0; formulaNames != null && i<formulaNames.length; i++)
	        {
	        	addSpecialFiedls(fields, dataSet, formulaNames[i], true);
	        }
	        if(includeSummaries)
	        {
		        Hashtable hashtable = asList((JetRptDataSet) dataSet);
		        Enumeration summaryNames = hashtable.keys();
		        while(summaryNames.hasMoreElements())
		        	fields.add(summaryNames.nextElement());
	        }
	        return (String[]) fields.toArray(new String[0]);
	    } 
		
	/**
	 * Adds fieldName only if it resolves in dataSet. Resolved resource entities are skipped when
	 * they are media fields, or when excludeAggregates is set and aggFunc is true. Resolved
	 * non-entity resources are always added.
	 */
	private void addSpecialFiedls(Vector fields, DataSet dataSet, String fieldName, boolean excludeAggregates){
	        	if(dataSet == null)
	        		return;
	        	Object resource = dataSet.getResourceByName(fieldName);

	        	if (resource != null){
	        		if(resource instanceof JetUResourceEntity && !((JetUResourceEntity)resource).isMediaField()){
	        			if(excludeAggregates && aggFunc((JetUResourceEntity) resource)){
	        				return;
	        			}
	        			fields.addElement(fieldName);
	        		}else if (! (resource instanceof JetUResourceEntity)){
	        			fields.addElement(fieldName);
	        		}
	        	}
	}
	
	/**
	 * True for array columns and for CLOB, BLOB, LONGVARBINARY, VARBINARY and BINARY types.
	 * Entities that are not DB fields, parameters or formulas keep type -1 and give false.
	 */
	private boolean aggFunc(JetUResourceEntity res){
		if(res.getColDesc().isArray()){
			return true;
		}
		else {
			int t = -1;
			if ( res instanceof JetUDBField) {
				t = ((JetUDBField)res).getSqlType() ;		
			}else if (res instanceof JetUParameter) {
				t = ((JetUParameter)res).getValue().getSqlType();
			}else if (res instanceof JetUFormula) {
				t = ((JetUFormula)res).getSqlType(); 				
			}
			switch (t) {
				case Types.CLOB:
				case Types.BLOB:
				case Types.LONGVARBINARY:
				case Types.VARBINARY:
				case Types.BINARY:
					return true;
			}
			return false;
		}
	}
		
	/**
	 * Returns for the <code>componentName</code> the list of names mapping fields
	 * for the dataset binded with aforesaid component.
	 * If the component doesn't support browsing or has no mapping fields, returns an empty Array (String[0]).
	 */	
		@Override
		public String[] getMappingNamesInComponent(String reportSetId, String reportId, String componentName, String userName) throws JRScheduleException {
	        ReportViewCenter viewCenter = clearReport(reportSetId, reportId);
	        viewCenter = clearStack(viewCenter, userName);
	        JetObject component = viewCenter.getReportView().nameToObject(componentName);
	        if (!ReportTools.supportBrowseAction(component))
	        {
	        	if(JRLog.isTrace(5))
	        		JRLog.trace(5, "can't get mapping in component, object: " + component);
	        	return new String[0];
	        }
	        MappingFieldContainer mappingFields = viewCenter.getMappingFieldContainer(componentName);
	        if(mappingFields == null)
	        	return new String[0];
	        
	        DataSet dataSet = ReportTools.getDataSet((JetRptObject) viewCenter.getReportView().nameToObject(componentName));
	        String[] dbFieldNames = (String[]) mappingFields.getDbFieldNames().toArray(new String[0]);
	        String[] formulaNames = (String[]) mappingFields.getFormulaNames(0).toArray(new String[0]);
	        Vector fields = new Vector();
	        for(int i=0; dbFieldNames != null && i<dbFieldNames.length; i++)
	        {
	        	addSpecialFiedls(fields, dataSet, dbFieldNames[i], false);
	        }
	        for(int i=0; formulaNames != null && i<formulaNames.length; i++)
	        {
	        	addSpecialFiedls(fields, dataSet, formulaNames[i], false);
	        }
	        return (String[]) fields.toArray(new String[0]);
	    } 	
	
	@Override
	public boolean isDbFiled(String reportSetId, String dataSetName, String fieldName) {
		JRptSetEngine engine = ALIGNMENT_HOR_STR_NAMES(reportSetId);
		DataSetCenter dsCenter = engine.getReportSetCenter().getDataSetCenter(dataSetName);
		if(dsCenter == null)
        	return false;
        
        String[] dbFieldNames = dsCenter.getMappingNames(0);
        if(dbFieldNames != null)
        {
	        for(int i=0; i<dbFieldNames.length; i++)
	        {
	        	if(fieldName.equalsIgnoreCase(dbFieldNames[i]))	
	        		return true;
	        }
        }
        return false;
	}

	@Override
	public boolean isFormula(String reportSetId, String dataSetName, String fieldName) {
		JRptSetEngine engine = ALIGNMENT_HOR_STR_NAMES(reportSetId);
		DataSetCenter dsCenter = engine.getReportSetCenter().getDataSetCenter(dataSetName);
		if(dsCenter == null)
        	return false;
        
        String[] formulaNames = dsCenter.getMappingNames(2);
        if(formulaNames != null)
        {
	        for(int i=0; i<formulaNames.length; i++)
	        {
	        	if(fieldName.equalsIgnoreCase(formulaNames[i]))	
	        		return true;
	        }
        }
        return false;
	}
	
	/**
	 * Keeps summaries whose group-by field is blank or, once upper-cased, equals the panel's
	 * group-by value as returned.
	 */
	private String[] applyStyleNls(JetRptGroupPanel groupPanel, Hashtable tb){
		Vector sumArray = new Vector();
		Enumeration e = tb.keys();
		while(e.hasMoreElements())
		{
			String name = (String)(e.nextElement());
			JetUSummary sumObj = (JetUSummary) tb.get(name);
			String refMappingName = sumObj.getGroupByFld().toUpperCase();
			if((refMappingName == null) ||(refMappingName.trim().length() == 0)||refMappingName.equals(groupPanel.groupBy.get()))
				sumArray.add(name);
		}
		return (String[])sumArray.toArray(new String[0]);
	}
    
    /**
     * Collects only summaries, keyed by upper-case resource name. A null data set or universe
     * yields an empty table.
     */
    private Hashtable asList(JetRptDataSet dataSet) {
        if (dataSet == null)
            return new Hashtable();
        Hashtable tb = new Hashtable();
        String dataSourceName = dataSet.getDataSourceName();
        String queryName = dataSet.getQueryName();
		JetUUniverse universe = dataSet.getCurrentUniverse();
		
        if (universe == null)
            return new Hashtable();
        Vector tempV = universe.getAvailableResourceEntitys(dataSourceName, queryName);
        int size = tempV.size();
        JetUResourceEntity resource = null;
        for (int i = 0; i < size; i++) {
            resource = (JetUResourceEntity)tempV.elementAt(i);
            if (resource instanceof JetUSummary)
                tb.put(resource.getResourceNameInUpperCase(), resource);
        }
        return tb;
    }		

	/**
	 * Returns the table keys only, in unspecified Hashtable order.
	 */
	private String[] append(Hashtable tb){
		Vector sumArray = new Vector();
		Enumeration e = tb.keys();
		while(e.hasMoreElements())
		{
			String name = (String)(e.nextElement());
			sumArray.add(name);
		}
		return (String[])sumArray.toArray(new String[0]);
	}

	/**
	 * Returns for the <code>groupPanelName</code> list of available names of summaries.
	 * If component which binded to <code>groupPanelName</code> isn't group band or 
	 * groupPnael is null then return empty String[0]
	 *
	 *	@method.param	reportSetId		id of Report Set 
	 *	@method.param	dataSetName		name of data set
	 *	@method.param	groupPanelName	name of binded GroupPanel
	 *	@retval	String[]
	 */		
	@Override
	public String[] getAvailableSumNamesForGroup(String reportSetId, String dataSetName, String groupPanelName) {

		JRptSetEngine engine = ALIGNMENT_HOR_STR_NAMES(reportSetId);
		DataSetCenter dsCenter = engine.getReportSetCenter().getDataSetCenter(dataSetName);
		if(dsCenter == null)
        	return new String[0];
        
		// The panel is looked up in the current view of the report set's current report, not in a
		// report chosen by the caller.
		JRSReportEngine reportEngine = engine.getReportEngine(engine.getReportSet().getCurReportId());
		
		String viewName = reportEngine.getReport().getCurViewName();
		JetRptObject _gpobj = (JetRptObject) reportEngine.getReportCenter().getReportViewCenter(viewName).getReportView().nameToObject(groupPanelName);	
		Hashtable hashtable = asList(dsCenter.getDataSet());
		if (_gpobj instanceof JetRptGroupPanel) {
			return applyStyleNls((JetRptGroupPanel)_gpobj, hashtable);
		} else {
			return new String[0];
		}
	}
	
	/**
	 * Returns for dataset with <code>dataSetName</code> name for all summaries.
	 *
	 *	@method.param	dataSetName		name of data set
	 *	@retval	String[]
	 */		
	@Override
	public String[] getAllSumMappingName(String reportSetId, String reportId, String dataSetName, String userName) throws JRSInvalidParameterException {
		ReportViewCenter viewCenter = clearReport(reportSetId, reportId);
		viewCenter = clearStack(viewCenter, userName);
		DataSetCenter dsCenter = viewCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
		if(dsCenter == null)
        	return new String[0];
        
		return append(asList(dsCenter.getDataSet()));
	}



    /**
     * Throws 250001 when the named object is not a section. Returns each DB field column name
     * once, matched case-sensitively, in order of first occurrence among the section's
     * descendants.
     */
    @Override
    public Vector getBrowseSortRange(String reportSetId, String reportId, String userName, 
            String objectName) throws JRScheduleException {
        ReportViewCenter viewCenter = clearReport(reportSetId, reportId);
        viewCenter = clearStack(viewCenter, userName);
        JetObject section = viewCenter.getReportView().nameToObject(objectName);
        
        if(!(section instanceof JetRptSectionObject))
            throw new JRSInvalidParameterException(250001, new String[]{objectName}, null);
        
        Vector fields = new Vector();
        Vector blColumName = new Vector();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(section, JetRptDBField.class, fields);
        for (int i = 0; i < fields.size(); i++) 
        {
            JetRptDBField field = (JetRptDBField)fields.elementAt(i);
            String name = field.columnName.get();
            if(!blColumName.contains(name))
        	blColumName.add(name);
        }
        
        return blColumName;
    }
    

}
