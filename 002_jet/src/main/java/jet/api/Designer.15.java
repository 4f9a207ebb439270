package jet.api;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetObject;
import jet.css.JCSSException;
import jet.exception.UserException;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptChartLabel;
import jet.report.JetRptColAttr;
import jet.report.JetRptColGrpOption;
import jet.report.JetRptColGrpOptionList;
import jet.report.JetRptColumns;
import jet.report.JetRptDataSource;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartLegend;
import jet.reportLogic.builder.ApplyCSSStyleActionBuilder;
import jet.reportLogic.builder.CreateChartActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.builder.SetCSSORStyleGroupBuilder;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.UpgradeUtil;

public class Designer extends API{

	String B;
	protected CatalogAPI catapi;

/**
 * Builds a chart from chartInfo, adds the optional legend and labels, then inserts it under the
 * object for chartHandle. Returns the new qualified handle, or null after setting an error. The
 * handle must resolve to both an enclosing report and an object.
 */
public String insertChart(String chartHandle, ChartInfo chartInfo)
	throws DesignerErrorException {
		clearMsg();
		JetRptReport rpt=C(chartHandle);
		if(rpt==null){
			setError("insertChart(): void parent handle: "+chartHandle);
			return null;
		}
		JetObject jet = getObj(chartHandle);
		if(jet==null){
			setError("insertChart(): void parent handle: "+chartHandle);
			return null;
		}
		jet.report.chart.JetRptChartPlatform rc = null;
    	CreateChartActionBuilder builder =
	        new CreateChartActionBuilder(chartInfo.getDefinition(),
	        		doAction(chartInfo.getCategoryGroupInfo()),
	        		doAction(chartInfo.getSeriesGroupInfo()), null, false);
    	// The first object the create-chart action returns is taken as the chart. The label
    	// positions below are worked out from its iNWidth and iNHeight.
    	rc = (jet.report.chart.JetRptChartPlatform)builder.build().doAction().get(0);
    	rc.getPaper().resetDefault(rc);
    	rc.styleInherit.set(chartInfo.isStyleInherit());
    	
    	JetRptChartLegend legend = rc.getLegend();
    	if(legend != null){
    		legend.setEditable();
    		ChartLegendInfo chartLegendInfo = chartInfo.getChartLegendInfo();
    		if(chartLegendInfo != null){    
    			int unit = chartLegendInfo.C;	
    			// Codes outside 0 to 4 give convertUnitToInch a null result, and that null is set
    			// as the placement.
    			legend.placement.set(convertUnitToInch(unit));
				legend.iNX = -1;
				legend.iNY = -1;
				legend.iNHeight = -1;
				legend.iNWidth = -1;    			
				if(chartLegendInfo.I != null && chartLegendInfo.I.length() != 0){//instname
					legend.setInstName(chartLegendInfo.I);
				}
    		}	    
    	}
    	ChartLabelInfo chartLabelInfo = chartInfo.getChartLabelInfo();
    	if(chartLabelInfo != null){    
    		// When label info exists, all three labels are added. Text and geometry are set only
    		// when the matching text is non-null. Instance names are set only when non-empty.
    		JetRptChartLabel head = new JetRptChartLabel();
    		head.setEditable();
    		head.location.set("HeadNote");
			rc.add(head);
    		if(chartLabelInfo != null){    		
    			if(chartLabelInfo.Z != null){
    				head.text.set(chartLabelInfo.Z);
					head.iNX = 0;
					head.iNY = 0;	    				
					// The head spans the full width and the top sixteenth. For a 320x160 chart it
					// is 320x10 at (0,0).
					head.iNWidth = rc.iNWidth;
					head.iNHeight = rc.iNHeight/16;
    			}
				if(chartLabelInfo.I != null && chartLabelInfo.I.length() != 0){
					head.setInstName(chartLabelInfo.I);
				}
    		}
			
			JetRptChartLabel left = new JetRptChartLabel();
			left.setEditable();
			left.location.set("LeftNote");
			rc.add(left);
    		if(chartLabelInfo != null){    		
    			if(chartLabelInfo.B != null){
    				left.text.set(chartLabelInfo.B);
					left.iNX = 0;
					// Multiplying before dividing keeps the integer result closer to exact:
					// 100*7/8 is 87, while 100/8*7 is 84. For a 320x160 chart the left label sits
					// at y=10 and is 20 wide and 140 high.
					left.iNY = rc.iNHeight/16;	    				
					left.iNWidth = rc.iNWidth/16;
					left.iNHeight = rc.iNHeight*7/8;
    			}
				if(chartLabelInfo.C != null && chartLabelInfo.C.length() != 0){
					left.setInstName(chartLabelInfo.C );
				}
    		}
    		
			JetRptChartLabel foot = new JetRptChartLabel();
			foot.setEditable();
			foot.location.set("FootNote");
			rc.add(foot);
			if(chartLabelInfo != null){    		
				if(chartLabelInfo.F != null){
					foot.text.set(chartLabelInfo.F);
					foot.iNX = 0;
					// For a 320x160 chart the foot label sits at y=150 and is 320x10.
					foot.iNY = rc.iNHeight*15/16;	    				
					foot.iNWidth = rc.iNWidth;
					foot.iNHeight = rc.iNHeight/16;
				}
				if(chartLabelInfo.D != null && chartLabelInfo.D.length() != 0){
					foot.setInstName(chartLabelInfo.D);
				}
			}
    	}    	
		if(rc != null){
	        //Insert the object into chart.
	        try{        	
	        	// If insertion throws, the method returns null before any handle is registered.
	        	new InsertOtherObjectActionBuilder(rpt, jet, rc, getDefaultIndex(chartHandle), 0, 0).build().doAction();	        	
	        	covertJTreeNodeToSimpleNode(rc);
	        	
	        	String handle = rc.getQualifyName();
	        	handles.put(handle,rc);
	        	createHandles(rc, handle);
	        	return handle;
	        }catch(Exception e){
	        	I(e);
	        	return null;
	        }
		}else{
			setError("insertChart(): void chart information: "+chartInfo);			
			return null;
		}
}
    
    /**
     * Maps placement codes 0 to 4 to Auto, Top, Right, Bottom and Left. Any other code returns
     * null.
     */
    private static String convertUnitToInch(int unit){
    	String inch=null;
        switch(unit){//Auto, Top, Right, Bottom, Left
        case 0:
        	inch = "Auto";
        	break;
        case 1:
        	inch = "Top";
        	break;
        case 2:
        	inch = "Right";
        	break;
        case 3:
        	inch = "Bottom";
        	break;
        case 4:
        	inch = "Left";
        	break;
        }
        return inch;
    }
	
	/**
	 * A null or empty viewName selects the report's current view. Returns false when the handle is
	 * not a report, the view is not found, or the action throws.
	 */
	public boolean setStyle(String handle, String viewName, String cssName){
		clearMsg();
		JetObject jet = getObj(handle);
		if(jet==null||!(jet instanceof JetRptReport)){
			setError("setStyle("+handle+", "+viewName+", "+cssName+"\"): "+
									"Illegal view name "+viewName+'.');
			return false;  
		}
		JetRptReport rpt=(JetRptReport)getObj(handle); 
		JetRptView jrv=null; 
		if(viewName==null||viewName.length()==0){
			jrv=rpt.getCurrentViewObject();
		}else{
			jrv=rpt.getViewObject(viewName);
		}
		if(jrv==null){
			setError("setStyle("+handle+", "+viewName+", "+cssName+"\"): "+
									"Illegal report handle: "+handle+'.');
			return false;  
		}
		try{
			new SetCSSORStyleGroupBuilder(rpt, jrv, cssName).build().doAction();
			return true;
		}catch(Exception e){
			I(e);
			return false;     
		}		
	}

	/**
	 * Object handles that resolve to nothing are skipped. Returns false when none resolve. Only a
	 * JCSSException from the action is caught.
	 */
	public boolean setStyle(String handle, String[] objHandles, String cssName, boolean needSync) {
		clearMsg();
		JetObject jet = getObj(handle);
		if(jet==null||!(jet instanceof JetRptReport)){
			setError("setStyle(): Illegal report handle: "+handle+'.');
			return false;  
		}
		JetRptReport rpt=(JetRptReport)getObj(handle);
		Vector obj=new Vector(); 
		String str="setStyle warning:\n";
		for(int i=0;i<objHandles.length;i++){
			JetObject jjet=getObj(objHandles[i]);
			if(jjet!=null){
			  obj.add(jjet);
			}else{
				str += "void handle :" + objHandles[i]+".\n";
			}
		}
		if(obj.size()>0){
			try{
				new ApplyCSSStyleActionBuilder(rpt,obj,cssName,needSync).build().doAction();
				return true;
			}catch(JCSSException jcss){
				I(jcss);
			}
		}
		return false;
	}
	
	/**
	 * Returns the report enclosing the handle's object, or null for an unknown handle.
	 */
	JetRptReport C(String handle) {
		JetObject xref = this.getObj(handle);
		if (xref != null) {
			return JetRptReport.getReport(xref);
		} else {
			return null;
		}
	}

	/**
	 * Returns the report panel enclosing the handle's object, or null for an unknown handle.
	 */
	JetRptReportPanel B(String handle) {
		JetObject xref = this.getObj(handle);
		if (xref != null) {
			return JetRptReportPanel.getReportPanel(xref);
		} else {
			return null;
		}
	}
	
	/**
	 * Walks up through getParent, starting with the object itself, to the first
	 * JetRptSectionObject. Returns null if there is none or the handle is unknown.
	 */
	JetRptSectionObject copyInto(String parent) {
		JetObject xref = this.getObj(parent);
		JetObject parent1 = null;
		for (JetObject p = xref; p != null; p = (JetObject) p.getParent()) {
			if (p instanceof JetRptSectionObject) {
				parent1 = p;
				break;
			}
		}
		if (!(parent1 instanceof JetRptSectionObject)) {
			return null;           
		} else {
			return (JetRptSectionObject) parent1;
		}
	}
	
	public boolean setDefaultFormat(String handle){

		JetRptObject obj=(JetRptObject)getObj(handle);
		if(obj!=null){
			DataSet dataset = ReportTools.getDataSet(obj);
			if(dataset!=null){
				ObjectLogicFactory.getDataSetLogic().setDataFormat(
						dataset, obj);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Does the same data-format step as setDefaultFormat. Returns false when the object has no
	 * data set.
	 */
	private boolean covertJTreeNodeToSimpleNode(JetRptObject rcc){
		DataSet dataset = ReportTools.getDataSet(rcc);
		if(dataset!=null){
			ObjectLogicFactory.getDataSetLogic().setDataFormat(
						dataset, rcc);
			return true;
		}
		return false;
	}
	
	/**
	 * Gives the data set's source name when a report encloses the handle. Otherwise it gives the
	 * enclosing panel's source name. Returns an empty string when neither applies.
	 */
	private String create(String jo) {
		JetRptReport rrb = C(jo);
		String resourceName="";
		if(rrb!=null){
			if (rrb instanceof JetRptReport) {
				DataSet dataset = ReportTools.getDataSet((JetRptObject) getObj(jo));
				if(dataset!=null){
					resourceName=dataset.getDataSourceName();
				}
			} else if (rrb instanceof JetRptReportPanel) {
				resourceName=((JetRptReportPanel)rrb).getDataSource().sourceName.get();
			}
		}else{
			JetRptReportPanel rrbp = B(jo);
			if(rrbp instanceof JetRptReportPanel){			
				resourceName=((JetRptReportPanel)rrbp).getDataSource().sourceName.get();
			}
		}		
		return resourceName;
	}
	
	/**
	 * Only a report panel with no parent, or a report set, is saved. Other handles write nothing.
	 * The file path is saveRptPath, plus a separator if it lacks one, then
	 * getReportHandle(reportName), then ".clx".
	 */
	public boolean saveSelfContainedReport(String reportHandle, 
			String saveRptPath, String reportName)
		throws IOException, WriteFailureException, FMLFileException, 
		ReadFailureException, UniverseFileException {

		try {
			JetRptObject jro=(JetRptObject)handles.get(reportHandle);
			JetRptReportSet rrs=null;
			if((jro instanceof JetRptReportPanel)&&(jro.getParent()==null)
				|| (jro instanceof JetRptReportSet)){
				if (jro instanceof JetRptReportPanel) {
					JetRptReportPanel rrp = (JetRptReportPanel) jro;
					int keyb4= rrp.key.get();
					rrp.beforeSave();
					// beforeSave may change the panel key. When it does, the level is set to 2
					// before the upgrade, and a UserException from that is ignored.
					if( keyb4!= rrp.key.get()){
						try{				
							rrp.setLevel(2);
						} catch(UserException e){	   				   	
						}
					}
					rrs = UpgradeUtil.upgradeRpt(rrp);
				}else if(jro instanceof JetRptReportSet){
					rrs=(JetRptReportSet)jro;
				} 
				rrs.setBoundUniverse(this.catapi.S);
				if (!saveRptPath.endsWith(File.separator)) {
					saveRptPath = saveRptPath + File.separatorChar;
				}
				reportName = saveRptPath + getReportHandle(reportName) + ".clx";
				ReportLoader.save(rrs, "", reportName);
			}
			return true;
		} catch (Exception e) {
			I(e);
			return false;
		}
	}
	
	/**
	 * Adds a column attribute to a report panel that is not a JetRptReport. The title must not be
	 * blank. The id must pass the resource-name check, and it must not equal any existing column's
	 * resource name, ignoring case. The id is stored upper-cased.
	 */
	public void addDisplayName(String report, 
			DisplayNameInfo displayNameInfo) {
		String id=displayNameInfo.I;
		String title=displayNameInfo.Z ;
		if(title==null||title.trim().length()==0){
			this.setError("addDisplayName(\""+
				report+"\",\""+displayNameInfo.toString()+"\"): "+
				"The display name can not be null. \n");
			return;
		}else{
			boolean sort=displayNameInfo.C ;
			boolean filter=displayNameInfo.B ;
			boolean drill=displayNameInfo.D ;
			boolean search=displayNameInfo.F;
			JetObject jet = getObj(report);                	
			if(jet==null||!(jet instanceof JetRptReportPanel)||(jet instanceof JetRptReport)){
				this.setError("addDisplayName(\""+
					report+"\",\""+displayNameInfo.toString()+"\"): "+
					"Illegal report "+report+".\n");
				return;  
			}
			if(!Z(getAllResourceNames(report), id)){
				this.setError("addDisplayName(\""+
					report+"\",\""+displayNameInfo.toString()+"\"): "+
					"Mapping name \""+id+"\" of DBField cannot be used in current query.\n");
				return;                	
			}			
			JetRptReportPanel rc = (JetRptReportPanel)jet;
			JetRptDataSource dataElement = rc.getDataSource();
			Vector childElements =dataElement.getChildren();
			JetRptColumns columns =null;
			// If several JetRptColumns children exist, the last one is used.
			for (int i = 0; i < childElements.size(); i++) {
				Object obj =childElements.elementAt(i);
				if(obj instanceof JetRptColumns){
					columns = (JetRptColumns)obj;
				}            
			}
			// A missing Columns child is created and registered under its qualified name.
			if(columns == null){
				columns = new JetRptColumns();
				columns.setInstName("Columns");
				dataElement.add(columns);                
				String reportName = columns.getQualifyName();
				handles.put(reportName, columns);
			}
			Vector childEls =columns.getChildren();	    	
			if(!this.createNamingSystem(id,title,childEls)){
				return;
			}                
			JetRptColAttr rca =null;
			for(int i=0;i<childEls.size();i++){
				rca = (JetRptColAttr)childEls.elementAt(i);
				if((rca.resourceName.get().equalsIgnoreCase(id))){
					this.setError("addDisplayName(\""+
						report+"\",\""+displayNameInfo.toString()+"\"): "+
						"The Resource Name \""+id + "\" has existed in "+report+'.');
					return;                        
				}
			}
			rca = new JetRptColAttr();
			rca.resourceName.set(id.toUpperCase());
			// If the formula name is not found, an error is set, but the column is still added
			// with the title.
			if(displayNameInfo.isFormulaed()){
				if(Z(getFormulas(report),title)){
					rca.displayName.setChangeByObject(title); //change by object
				}else{
					this.setError("addDisplayName(\""+report+"\",\""+displayNameInfo.toString()+"\"): "+
						"Formula name \""+title+"\" not exists in current report.\n");
				}
			}
			rca.displayName.set(title);
			rca.setInstName(id.toUpperCase());
			rca.sort.set(sort);
			rca.filter.set(filter);
			rca.drill.set(drill);
			rca.search.set(search);                
			Vector sGroupbys=((JetRptReportPanel)jet).getGroupbys();
			int iGroupByLength = (sGroupbys == null ? 0 : sGroupbys.size());
			Hashtable htGroupOptions =displayNameInfo.I();
			JetRptColGrpOptionList jagol =null;
			JetRptColGrpOption jago =null;		      //Used to store COLUMNS's GroupOption
			String selName=null;
			Vector allCorrectGroups = new Vector();	
			// Every group-by gets an option. Unmatched group names only produce a message, and the
			// column is still added. With no group-bys the group options stay null.
			if(iGroupByLength > 0){
				createHandles(sGroupbys, childEls);
				if(!dataSource(htGroupOptions, sGroupbys, allCorrectGroups)){
					if(htGroupOptions.size() > 0){
						String errorHead = "addDisplayName(\""+ report+"\",\""+displayNameInfo.toString()+"\"): ";
						for(int i = 0; i < allCorrectGroups.size(); i ++){
							errorHead = errorHead + "The Group Name \"" + (String)allCorrectGroups.get(i) + "\" is not exist in "+ report+'.';			
						}
						this.I(errorHead);
					}
				}        	
				jagol = new JetRptColGrpOptionList();
				for (int i = 0; i < iGroupByLength; i++) {
					jago = new JetRptColGrpOption();
					selName = (String) sGroupbys.get(i);
					jago.setGroupName(selName); 
					boolean bSort = true;
					// Sort stays on unless this check holds. When it holds, the Boolean stored
					// under the group name is used.
					if(dataSet(selName, htGroupOptions)){
						bSort = ((Boolean)htGroupOptions.get(selName)).booleanValue();
					}                        	
					jago.setSortOn(bSort);
					jagol.add(jago);
				}
			} else if(htGroupOptions.size() > 0){
				this.I("addDisplayName(\""+ report+"\",\""+displayNameInfo.toString()+"\"): "+
					"Can't get Group Name in "+report+'.');	    			
			}
			rca.setGroupOptions(jagol);
			columns.add(rca);
			String reportName = rca.getQualifyName();
			handles.put(reportName, rca);
		}
	}
}
