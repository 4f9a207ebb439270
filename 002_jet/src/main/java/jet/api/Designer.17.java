package jet.api;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetObject;
import jet.naming.EnumerationConstant;
import jet.report.JetRptColAttr;
import jet.report.JetRptColGrpOption;
import jet.report.JetRptColGrpOptionList;
import jet.report.JetRptColumns;
import jet.report.JetRptPageEnd;
import jet.report.JetRptReportPanel;
import jet.reportLogic.builder.ChangeZOrderBuilder;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/**
 * Designer engine API. Contains methods to create and design reports.
 * <p>Examples for the syntax can be found under the individual methods below.
 */
public class Designer extends API{


	/**
	 * Returns null when the handle is unknown, the name is not among the report's resource names
	 * or is blank, or no column matches. Only the name checks record an error. Matching ignores
	 * case.
	 */
	public DisplayNameInfo getDisplayName(
			String reportName,
			String resourceName){
		JetObject obj = getObj(reportName);
		if (obj != null){
			// The membership check runs before the blank check, so an unusable name reports
			// "cannot be used" rather than "invalid".
			if (!Z(getAllResourceNames(reportName), resourceName)){
				setError("getDisplayName(\""+ reportName +"\",\""+ resourceName + "\"): " +
						"Mapping name \"" + resourceName + "\" of DBField cannot be used in current query." + '\n');
				return null;				
			}
			if (resourceName == null || 
					resourceName.trim().length() == 0){
				setError("getDisplayName(\""+ reportName +"\",\""+ resourceName + "\"): " +
						"Mapping name \"" + resourceName + "\" is invalid." + '\n');
				return null;				
			}	
			
			if (obj instanceof JetRptReport){
				// Data sets are searched in order, and the first column whose resource name
				// matches wins.
				Vector resourceSets = destroyHandles((JetRptReport)obj);
				if(resourceSets != null){					
					JetRptDataSet res;
					DisplayNameInfo inf = null;
					for(int i=0; i<resourceSets.size(); i++){
						res = (JetRptDataSet) resourceSets.get(i);
						Vector v = res.getResourceAttrs();
						if(v != null){
							JetRptColAttr rpt = null;
							for(int n=0; n<v.size(); n++){
								rpt = (JetRptColAttr)v.elementAt(n);
								if(rpt.resourceName.get().equalsIgnoreCase(resourceName)){
									inf = new DisplayNameInfo(rpt.resourceName.get(), 
											rpt.displayName.get(),	rpt.sort.get(), 
											rpt.filter.get(), rpt.drill.get(), rpt.search.get());
									// The flag records whether the display name is driven by
									// another object, so updateDisplayName can keep that link.
									inf.setFormulaed(rpt.displayName.isChangeByOther());	
									return inf;															
								}
							}
						}				
					}
				}
		}else if (obj != null && obj instanceof JetRptReportPanel ){
			JetRptReportPanel panel = (JetRptReportPanel)obj;
			Vector v0 = panel.getDataSource().getChildren();
			JetRptColumns columns = null;

			Object child1;
			// There is no break, so if several JetRptColumns children exist, the last one is used.
			for(int c=0; c<v0.size(); c++){
				child1 = (Object)v0.elementAt(c);
				if(child1 instanceof JetRptColumns){
 					columns = (JetRptColumns)child1;
				}
			}
			if(columns != null){
				Vector v1 = columns.getChildren();
				JetRptColAttr attr = null;
				DisplayNameInfo inf = null;
				for(int n=0; n<v1.size(); n++){
					attr = (JetRptColAttr)v1.elementAt(n);
					if(attr.resourceName.get().equalsIgnoreCase(resourceName)){
						inf = new DisplayNameInfo(attr.resourceName.get(), 
								attr.displayName.get(),	attr.sort.get(), 
								attr.filter.get(), attr.drill.get(), attr.search.get());	
						inf.setFormulaed(attr.displayName.isChangeByOther());	
						return inf;															
					}
				}
			}
		  }
		}
		return null;
	}
	
	/**
	 * Finds the data set of the report that holds the resource named in the display name info.
	 */
	private JetRptDataSet displayName (JetRptReport  obj, DisplayNameInfo disInfo){
		Vector resourceSets = destroyHandles(obj);
		JetRptDataSet res = null;
		if(resourceSets != null && resourceSets.size() > 0){
			for(int i=0; i<resourceSets.size(); i++){
				res = (JetRptDataSet) resourceSets.get(i);
				Vector v =res.getResourceAttrs(); 
				JetRptColAttr rpt;
				for(int n=0; v != null && n<v.size(); n++){
					rpt = (JetRptColAttr)v.elementAt(n);
					if(rpt.resourceName.get().equalsIgnoreCase(disInfo.I)){
						return res;
					}
				}
				
				// Reset so that a data set without the name is not returned. The method yields
				// null when no data set holds it.
				res = null;
			}
		}
		return res;
	}	
	
	
	/**
	 * Sets meta-info for column 
	 * <p>Example:
	 * <p> designer.updateDisplayName("MyReport1", <i>DisplayNameInfo</i>);
	 *
	 * @param reportName String: Name of the report in question (unique report handle)
	 * @param disInfo DisplayNameInfo: the meta-info, keyed by the mapping name of the DBField
	 */
	public void updateDisplayName(String reportName, DisplayNameInfo disInfo){
		String dbName = disInfo.I;
		String displayName = disInfo.Z;
		boolean sort = disInfo.C;
		boolean filter = disInfo.B;
		boolean drill = disInfo.D;
		boolean searchable = disInfo.F;

		JetObject obj = getObj(reportName);
		if (obj != null){								
			if (!Z(getAllResourceNames(reportName), dbName)){
				setError("updateDisplayName(\""+ reportName +"\",\"" + disInfo.toString() + "\"): " +
					"Mapping name \"" + dbName + "\" of DBField cannot be used in current query." + '\n');
				return;				
			}
			if (displayName == null || 
					displayName.trim().length() == 0){
				setError("updateDisplayName(\""+ reportName +"\",\"" + disInfo.toString() + "\"): " +
					"The display name can not be null. " + '\n');
				return;				
			}	
			if (obj instanceof JetRptReport){
				JetRptDataSet res = displayName((JetRptReport)obj, disInfo);
				if (res != null) {
					Vector v1 = res.getResourceAttrs();
					// When this returns false, the method returns and no column attribute is
					// changed.
					if(!createNamingSystem(dbName, displayName, v1)) {
						return;
					}					
					JetRptColAttr attr = null;
					for(int numX=0; numX<v1.size(); numX++){
						attr = (JetRptColAttr)v1.elementAt(numX);
						if(attr.resourceName.get().equalsIgnoreCase(dbName)){				
							// The formula link is refreshed when the caller asks for it or the
							// column already has one. The display name must then be one of the
							// data set's formula names. Otherwise an error is recorded, but the
							// plain settings below are still applied.
							if (disInfo.isFormulaed() || attr.displayName.isChangeByOther()) {		
								Vector vf = ObjectLogicFactory.getDataSetLogic().getFormulaNames(res, 0);
								String[] fNames = new String[vf.size()];
								vf.copyInto(fNames);
								if (Z(fNames, displayName)) {
									attr.displayName.setChangeByObject(displayName);
								} else {
									setError("updateDisplayName(\""+ reportName +"\",\"" + disInfo.toString() + "\"): Formula name \"" + displayName + "\" not exists in current report.\n");	
								}
							}
							// Applied whether or not the formula check above succeeded.
							attr.displayName.set(displayName);
							attr.sort.set(sort);
							attr.filter.set(filter);
							attr.drill.set(drill);
							attr.search.set(searchable);

							Vector groupby_columns = ((JetRptReport)obj).getGroupbys();
							// A null group-by list is treated the same as an empty one.
							int sizegb = (groupby_columns == null ? 0 : groupby_columns.size());

							Hashtable htblSort = disInfo.I();
							JetRptColGrpOptionList opList = null;
							JetRptColGrpOption option;
							String colName;	
							boolean status = true;	
							Vector exgNames = new Vector();					
							if(sizegb > 0 ){			
								createHandles(groupby_columns, v1);
	
								if (this.dataSource(htblSort, groupby_columns, exgNames) == false && htblSort.size() > 0){
									String msg = "updateDisplayName(\""+ reportName +"\",\"" + disInfo.toString() + "\"): ";
									for(int num=0; num<exgNames.size(); num++){
										msg = msg + "The Group Name \"" + (String)exgNames.get(num) + "\" is not exist in " +
												reportName + '.';  
									}
									I(msg);					
								}
								opList = new JetRptColGrpOptionList();
								for(int j=0; j<sizegb; j++){
									option = new JetRptColGrpOption();
									colName = (String)groupby_columns.get(j);
									option.setGroupName(colName);
									// Each group defaults to sorting on. Only groups found in
									// htblSort take the table's value, which must be a Boolean.
									status = true;
									if(dataSet(colName, htblSort) == true){
										status = (Boolean)htblSort.get(colName);									
									}
									option.setSortOn(status);
									opList.add(option);
								}
							}else{
								if(htblSort.size() > 0){
									I("updateDisplayName(\""+ reportName +"\",\"" + disInfo.toString() + "\"): " +
																	"Can't get Group Name in " + reportName + '.');
								}					
							}
							// With no group-bys, opList stays null, so the column's group options
							// are set to null.
							attr.setGroupOptions(opList);
							return;
						}	
					}							
					// Reached when no column in the data set matches dbName, after the naming step
					// has already run.
					I("updateDisplayName(\"" + reportName + "\",\"" + disInfo.toString() + ")\"): The Display Name not exists which it's resource name is \""+ dbName +"\" in report " + reportName + '.' + '\n');								
				}
			}else if (obj instanceof JetRptReportPanel ){		//panel	
				JetRptReportPanel panel = (JetRptReportPanel)obj;
				Vector v0 = panel.getDataSource().getChildren();
				JetRptColumns columns = null;
				
				Object child1;
				for(int c=0; c<v0.size(); c++){
					child1 = (Object)v0.elementAt(c);
					if(child1 instanceof JetRptColumns){
						 columns = (JetRptColumns)child1;
					}
				}
				if(columns != null){
					Vector v1 = columns.getChildren();
					if(!createNamingSystem(dbName, displayName, v1)) {
						return;
					}		
					JetRptColAttr attr = null;
					for(int numX=0; numX<v1.size(); numX++){
						attr = (JetRptColAttr)v1.elementAt(numX);
						if(attr.resourceName.get().equalsIgnoreCase(dbName)){				
							if (disInfo.isFormulaed() || attr.displayName.isChangeByOther()) {
								// Panels check against the report-level formula list, not a data
								// set's formula names.
								String[] allFNames = getFormulas(reportName);
								if (Z(allFNames, displayName)) {
									attr.displayName.setChangeByObject(displayName);
								} else {
									setError("updateDisplayName(\""+ reportName +"\",\"" + disInfo.toString() + "\"): Formula name \"" + displayName + "\" not exists in current report.\n");	
								}
							}								
							attr.displayName.set(displayName);
							attr.sort.set(sort);
							attr.filter.set(filter);
							attr.drill.set(drill);
							attr.search.set(searchable);							
							
							Vector groupby_columns = ((JetRptReportPanel)obj).getGroupbys();
							int sizegb = (groupby_columns == null ? 0 : groupby_columns.size());

							Hashtable htblSort = disInfo.I();
							JetRptColGrpOptionList opList = null;
							JetRptColGrpOption option;
							String colName;	
							boolean status = true;	
							Vector exgNames = new Vector();					
							if(sizegb > 0 ){			
								createHandles(groupby_columns, v1);
	
								if (this.dataSource(htblSort, groupby_columns, exgNames) == false && htblSort.size() > 0){
									String msg = "updateDisplayName(\""+ reportName +"\",\"" + disInfo.toString() + "\"): ";
									for(int num=0; num<exgNames.size(); num++){
										msg = msg + "The Group Name \"" + (String)exgNames.get(num) + "\" is not exist in " +
												reportName + '.';  
									}
									I(msg);					
								}
								opList = new JetRptColGrpOptionList();
								for(int j=0; j<sizegb; j++){
									option = new JetRptColGrpOption();
									colName = (String)groupby_columns.get(j);
									option.setGroupName(colName);
									status = true;
									if(dataSet(colName, htblSort) == true){
										status = (Boolean)htblSort.get(colName);									
									}
									option.setSortOn(status);
									opList.add(option);
								}
							}else{
								if(htblSort.size() > 0){
									I("updateDisplayName(\""+ reportName +"\",\"" + disInfo.toString() + "\"): " +
											"Can't get Group Name in " + reportName + '.');
								}					
							}
							attr.setGroupOptions(opList);
							return;
						}	
					}							
					I("updateDisplayName(\"" + reportName + "\",\"" + disInfo.toString() + ")\"): The Display Name not exists which it's resource name is \""+ dbName +"\" in report " + reportName + '.' + '\n');						
				}
			}
		}
		setError("updateDisplayName(\"" + reportName + ")\"): Illegal report " + reportName + '.' + '\n');
	}		

	/**
	 * Sets Z-Order of an object in a report (when laying out objects in a report they are assigned a Z-Order value)
	 * <p>Example:
	 * <p> designer.changeZOrder("MyTable", 10);
	 *
	 * @param reportName String: handle of the object in question
	 * @param order int: new Z-Order value
	 * @return Boolean: Returns true if successful.
	 */
	public boolean changeZOrder(String reportName, int order) {
		clearMsg();
		JetObject obj = getObj(reportName);
		boolean rtn = false;
		if (obj != null) {
			// The Z-order is applied within the report returned for this handle. If there is none,
			// the method returns false without recording an error.
			JetRptReport report = C(reportName);
			if (report != null && report instanceof JetRptReport){
				new ChangeZOrderBuilder(report, obj, order).build().doAction();
				rtn = true;
			}
		} else {
			setError("setZOrder(\"" + reportName + "," + order + "\"): Illegal handle " + reportName + '.');
		}
		return rtn;	
		
	}	
	
	/**
	 * Returns the index after the last child, or before it when the last child is a page end;
	 * -1 when there are no children.
	 */
	public int getDefaultIndex(String reportName) {
		int rtn = -1;
		JetObject obj = getObj(reportName);
		// Example: 5 children with a page end last gives 4, so a new object lands before the page
		// end. Without a trailing page end it gives 5.
		Vector children = obj.getChildren();
		if (children != null && children.size() > 0) {
			rtn = children.size();
			if (children.get(rtn-1) instanceof JetRptPageEnd) {
				rtn--;
			}
		}
		return rtn;
	}

	
	/**
	 * Check whether the report exists or not.
	 */
	public boolean isReportExist(String reportSetHandle, String reportName) throws DesignerErrorException{
		JetObject obj = getObj(reportSetHandle);
		String errMsg;
		// A handle that is not a report set throws, unlike a missing report, which just returns
		// false.
		if (obj != null && obj instanceof JetRptReportSet){
			JetRptReport report = ((JetRptReportSet)obj).getReport(reportName);
			if (report != null){
				return true;
			}
			return false;
		}else{
			errMsg = "isReportExist(\"" + reportSetHandle + "," + reportName + "\"): void reportset handle " + reportSetHandle; 
			throw new DesignerErrorException (errMsg);
		}
	}

	/**
	 * Converts an API group info into the report logic group info.
	 */
	private jet.reportLogic.objectInfo.GroupInfo doAction(GroupInfo gi) {
		// Null in gives null out.
		if(gi == null) return null;
		SpecGroupInfo spInfo = gi.J;
		boolean maxN = gi.C;
		int level = 1;
		boolean others = gi.D;
		
		if(spInfo != null){
			String[] value = spInfo.getSpecifiedDes();
			if(value != null && value.length > 0) {
				level = 2;
			}
		}
		
		jet.reportLogic.objectInfo.GroupInfo rtn = new jet.reportLogic.objectInfo.GroupInfo(gi.getBLName(),
			gi.getGroupBy(), gi.getGroupOrder(), null);

		SortInfo[] sinfo = gi.getSortInfo();
		if (sinfo!=null && sinfo.length > 0){
			Vector sortInfos = new Vector();
			SortInfo s;
			for (int l=0;l<sinfo.length;l++){
				s = sinfo[l];
				try {
					sortInfos.add(closeReportSet(s));
				} catch (Exception dee){
					I(dee);
				}
			}
			rtn.setSortInfos(sortInfos);
		}			
				
		AdvanceOption avDO = new AdvanceOption();
		
		if(maxN) {
			avDO.setSelectN(gi.B);
		}
		avDO.setSelectType(doubleValue(gi.getSelectType()));
		avDO.setSelectN(gi.getSelectN());
		// The keep-others setting and the other-group name are copied only when keeping others is
		// on. Otherwise the AdvanceOption defaults stay.
		if(others){
			avDO.setKeepOthers(gi.D);
			avDO.setOtherName(gi.F);
		}
		rtn.setAdvOption(avDO);
		return rtn;
		
	}

	/**
	 * Only 0 to 2 index the name table. Any other value, such as 5 or -1, falls back to the name
	 * at index 0.
	 */
	private String doubleValue(int selectTypeValue){
		if(selectTypeValue >= 0 && selectTypeValue <= 2) {
			return EnumerationConstant.SELECTTYPE_STR_NAMES[selectTypeValue];
		}
		return EnumerationConstant.SELECTTYPE_STR_NAMES[0];
	}
	
}
