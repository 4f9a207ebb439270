package jet.rptservice.design;

import com.mirevo.util.JRLog;
import java.sql.Types;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.report.JetRptColAttr;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.util.GetValueTools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.util.IntKeyHashtable;
import jet.util.ReportFormat;

public class DesignServiceImpl implements DesignService {
	@Override
	public DisplayNameInformation getDisplayNameInfomationInDataSet(
			String sessionId, String repid, String dataSet , String sRptApiLevel )
			throws JRScheduleException {
		if (JRLog.isTrace(6))
			 JRLog.trace(6 ,"DesignServiceImpl.getDisplayNameInfomationInDataSet()..., rptSetId: "+ sessionId +" rptName: " + repid + " dataSetName: "+dataSet+ " engineKeyword: "+sRptApiLevel);
		
		ReportViewCenter rptViewCenterStack = clearStack(clearReport(sessionId,
				repid), sRptApiLevel);

		// An unknown data set name yields no center and is reported as error 250009 with that
		// name.
		DataSetCenter dsCenterStack = rptViewCenterStack.getReportViewEngine()
				.getReportSetCenter().getDataSetCenter(dataSet);
		// Check if input parameters are valid
		if (dsCenterStack == null)
			throw new JRSInvalidParameterException(250009, new String[] { dataSet }, null);

		JetRptDataSet ds = dsCenterStack.getDataSet();
		DisplayNameInformation dni = new DisplayNameInformation();
		if (ds.hasDisplayName()) {
			// Display name information
			dni.setActionLimitedByDisplayName(true);
		} else
			dni.setActionLimitedByDisplayName(false);
		// Set default Alphabetic order property
		dni.setAlphabeticOrder(ds.isAlphabeticOrder.get());
		// Get All BL column names, Rpt DBField is included.
		boolean isBLRpt = ds.fromBl();
		
		Vector fields = null;
		Vector formulas = null;
		DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
		// The naming chosen here, BL column names or plain names, must match the isBLRpt flag
		// passed to fieldType so that the lookups succeed.
		if (isBLRpt) {
		fields = dataSetLogic.getBlColumnNamesForDbField(ds);
		formulas  = dataSetLogic.getBlColumnNamesForFml(ds);
		} else {
			fields = dataSetLogic.getDbFieldNames(ds);
			formulas  = dataSetLogic.getFormulaNames(ds);
		}
		
		Hashtable fmlsTable = ResourceTool.classfyFmlNames(ds
				.getCurrentUniverse(), ds.getDataSourceName(), ds.getQueryName(),
				isBLRpt, formulas);
		// Only the formulas classified under key 104 are kept. If that key is absent, formulas
		// becomes null and the formula loop is skipped.
		Integer integer = new Integer(104);
		formulas = (Vector) fmlsTable.get(integer);
		// get all condition formula name
		Vector v = get(ds);
			
		JRptSetEngine rse = rptViewCenterStack.getReportViewEngine()
				.getRptSetEngine();
		// Values are fetched once for all driving objects and shared by every field. formulainfo
		// looks them up by the upper-cased object name.
		Hashtable hashtable = new Hashtable(0);
		try {
			hashtable = GetValueTools.getFormulaValueList(rse, ds,
					(String[]) v.toArray(new String[0]), 0,
					1);
		} catch (DSException e) {
			// A data engine failure is rethrown wrapped in JRScheduleException.
			throw new JRScheduleException(e);
		}
		if (fields != null) {
			for (int i = 0; i < fields.size() ; i ++){//DB  Field
					dni.addDisplayName(fieldType(ds,(String)fields.elementAt(i),isBLRpt,rptViewCenterStack,DisplayName.NAME_TYPE_DBFIELD,hashtable));
			}
		}
		if (formulas != null) {
			for (int i = 0;i < formulas.size() ;i ++){//Formula
				dni.addDisplayName(fieldType(ds,(String)formulas.elementAt(i),isBLRpt,rptViewCenterStack,DisplayName.NAME_TYPE_FORMULA,hashtable));
			}
		}
		
		if (JRLog.isTrace(6))
			 JRLog.trace(6 ,"End of DesignServiceImpl.getDisplayNameInfomationInDataSet(), return: "+ dni);
		return dni;
	}

	private DisplayName fieldType(DataSet ds, String fieldName,
			boolean isBLTrue, ReportViewCenter rpvcs, int nameType,
			Hashtable hashtable) throws JRScheduleException {
		BLNode node  = null;
		JetUResourceEntity dbField = null;
		String strName="";
		DisplayName displayName = new DisplayName();
		// Add the information of Dataset
		firstElement(ds,displayName);
		displayName.setFromBl(isBLTrue);
		// For BL names the type comes first from the node's class, then from element type 4, 5 or
		// 7; other element types keep the default. If the node is missing or not a
		// DataElementInfo, dbField stays null and null is returned.
		if (isBLTrue) {
			displayName.setBlColumnName(fieldName);
			node = addDataContainer(rpvcs.getReportView(), ds, fieldName);
			if (node != null && node instanceof DataElementInfo){
				displayName.setBlDisplayName(((DataElementInfo)node).getDisplayName());
				strName = ((DataElementInfo) node).getRefMappingName();
				if (node instanceof JetRptFlyFormula)
					displayName.setNameType(DisplayName.NAME_TYPE_DYNAMIC_FORMULA);
				else if (node instanceof JetRptFlyMeasure)
					displayName.setNameType(DisplayName.NAME_TYPE_DYNAMIC_MEASURE);
				else if (((DataElementInfo)node).getElementType() == 4 )
					displayName.setNameType(DisplayName.NAME_TYPE_DIMENSION);
				else if (((DataElementInfo)node).getElementType() == 5)
					displayName.setNameType(DisplayName.NAME_TYPE_MEASURE);
				else if (((DataElementInfo)node).getElementType() == 7)
					displayName.setNameType(DisplayName.NAME_TYPE_DETAILINFO);
				dbField = filter(rpvcs.getReportView(), ds,(DataElementInfo)node);
			}
		} else{
			strName = fieldName;
			dbField = 	ds.getCurrentUniverse().getDatabase(ds.getDataSourceName()).getResourceByName(strName);
		}
			
		// Mapping names are stored upper-case; formulainfo matches them against attribute resource
		// names ignoring case.
		String dimName = strName.toUpperCase();
		displayName.setMappingName(dimName);
		
		// find the column format
		Vector formats = ObjectLogicFactory.getDataSetLogic().getDataFormat(ds, fieldName, isBLTrue);
		displayName.setDataFormat(formats);

		if (ds.hasDisplayName()) {
			formulainfo(ds,dimName,displayName,rpvcs,formats,hashtable);
		}
		
		// formulainfo has already run at this point, but the DisplayName is discarded when no
		// entity is found (logged as 3215003) or when aggFunc rejects it.
		if (dbField == null){
			JRLog.error(3, 3215003, new CannotFindEntity(dimName));
			return null;
		}
		if (aggFunc(dbField)) return null;
		// format gives -1 for entities other than DB fields, parameters and formulas. The base SQL
		// type keeps the entity's own type. For BL measures the reported SQL type is then derived
		// from the aggregation function, so the two can differ.
		int dataType = format(dbField);
		displayName.putResourceProperties(dbField.getProperties());
		displayName.setBaseSqlType(dataType);
		if (isBLTrue && node instanceof MeasureInfo){
			dataType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(((MeasureInfo)node).getAggFunction(),dataType);
		}
			
		displayName.setSqlType(dataType);
		// Non-BL names get their type from the entity class, with parameters tested before DB
		// fields.
		if (isBLTrue == false){
		if (dbField instanceof  JetUParameter)
			displayName.setNameType(DisplayName.NAME_TYPE_PARAMETER);
		else if (dbField instanceof JetUDBField)
			displayName.setNameType(DisplayName.NAME_TYPE_DBFIELD);
		else if (dbField instanceof  JetUSummary)
			displayName.setNameType(DisplayName.NAME_TYPE_SUMMARY);
		else if (dbField instanceof  JetUFormula)
			displayName.setNameType(DisplayName.NAME_TYPE_FORMULA);
		}
		return displayName;
	}

	/**
	 * A fly formula carries its own JetUFormula, and a fly measure recurses on the field it is
	 * based on. Any other node is looked up by its ref mapping name in the data set's data source.
	 * A null node ends the recursion with null.
	 */
	private JetUResourceEntity filter( JetRptReport rpvcs  ,DataSet ds,DataElementInfo node){
		if (node  == null)
			return null;
		JetUResourceEntity  dbField = null;
		if (node instanceof JetRptFlyFormula)
			dbField= ((JetRptFlyFormula )node).getJetUFormula();
		else if (node instanceof JetRptFlyMeasure){
			DataElementInfo node1 = (DataElementInfo)addDetailInfo(rpvcs,ds
					,((JetRptFlyMeasure)node).getBasedFieldName());
			dbField = filter(rpvcs ,ds ,node1 );
		}
		else
			dbField = 	ds.getCurrentUniverse().getDatabase(ds.getDataSourceName()).getResourceByName(node.getRefMappingName());
		return dbField;
	}
	
	/**
	 * This resolves nodes like filter, but looks them up through Scope and the data source named
	 * by args[0]. Its parameters differ, so it does not override Object.finalize.
	 */
	private JetUResourceEntity finalize( JetRptReport rpvcs , Scope scope  , String [] args , DataElementInfo node){
		if (node  == null)
			return null;
		JetUResourceEntity  dbField = null;
		if (node instanceof JetRptFlyFormula)
			dbField= ((JetRptFlyFormula )node).getJetUFormula();
		else if (node instanceof JetRptFlyMeasure){
			DataElementInfo node1 = (DataElementInfo)scope.getBLNodeByQualifiedDisplayName(((JetRptFlyMeasure)node).getBasedFieldName());
			dbField = finalize(rpvcs , scope , args , node1 );
		}
		else
			dbField = rpvcs.getUniverse().getDatabase(args[0]).getResourceByName(node.getRefMappingName());
		return dbField;
	}
	/**
	 * A null data set leaves the DisplayName without data source, query and BL name.
	 */
	private void firstElement(DataSet ds , DisplayName displayName){
		if (ds == null)
			return ;
		displayName.setDatasourceName(ds.getDataSourceName());
		displayName.setQueryName(ds.getQueryName());
		// add the rpt Bl name to the information
		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(	ds);
		if (bl != null) {
			displayName.setBlName(bl.getName());
		}
	}
	/**
	 * -1 marks an entity with no known SQL type.
	 */
	private int format(JetUResourceEntity dbField){
		int dataType = -1;
		if (dbField instanceof  JetUDBField){
			 dataType =	((JetUDBField)dbField).getSqlType();
		}
		else if (dbField instanceof  JetUParameter){
			 dataType =	((JetUParameter)dbField).getValue().getSqlType();
		}
		else if (dbField instanceof  JetUFormula){
			 dataType =	((JetUFormula)dbField).getSqlType();
		}
		return dataType;
	}
	/**
	 * Add extend attribute to the information
	 * 
	 * @param ds
	 * @param dimName
	 * @param dn
	 */
	private void formulainfo(DataSet ds, String dimName, DisplayName dn,
			ReportViewCenter rpvcs, List formats, Hashtable hashtable)
			throws JRScheduleException {
		Tools.logTrace(6,
				"DesignServiTools.logTraceolAttributeInfo()...");

		// Only the first attribute whose resource name matches dimName, ignoring case, is applied,
		// because the break ends the loop.
		Vector v = ds.getResourceAttrs();
		for (int i = 0; v != null && i < v.size(); i++) {
			JetRptColAttr jcol = (JetRptColAttr) v.elementAt(i);
			if (dimName.compareToIgnoreCase(jcol.resourceName.get()) != 0)
				continue;
			// Format the value if exists
			String value = null;
			// A display name driven by another object takes the last value in that object's list.
			// Only CHAR, VARCHAR and LONGVARCHAR values are formatted; any other type, or an empty
			// list, leaves the display name null.
			if (jcol.displayName.isChangeByOther()) {
				JRptSetEngine rse = rpvcs.getReportViewEngine()
						.getRptSetEngine();
				Vector lValue = null;
				if (hashtable != null)
					lValue = (Vector) hashtable.get(jcol.displayName
							.getChangeByObjectName().toUpperCase());
				if (lValue != null && lValue.size() > 0) {
					DbValue dv = (DbValue)lValue.get(lValue.size() - 1);
					Locale lc = rse.getLocale();
					// The first character format is applied with the engine's locale.
					Vector f = ReportFormat.getMoreFormat(DbValue.CHAR_DESC);
					switch (dv.desc.getSqlType()) {
						case Types.CHAR:
						case Types.VARCHAR:
						case Types.LONGVARCHAR:			
							value = ReportFormat.getOneFormat(dv.desc.getSqlType(), (String)f.get(0), lc).format(dv);break;
						default : 
					}
				}
			} else
				value = jcol.displayName.get();
			dn.setDisplayName(value);
			dn.setCanSort(jcol.sort.get());
			dn.setCanSearch(jcol.search.get());
			dn.setCanFilter(jcol.filter.get());
			// Goto is allowed only when the attribute allows drill and the mapping list source is
			// not 3.
			dn.setCanGoto(jcol.drill.get()&& ds.getMappingListSrc() != 3);
			if(JRLog.isTrace(6))
				JRLog.trace(6,"displayName: "+value
					+" setCanGoto: "+jcol.drill.get()+ " && " + (ds.getMappingListSrc() != 3));
			break;
		}
		Tools.logTrace(6,
				"End of DesignServiceImpl.setColAttributeInfo().");
	}

	@Override
	public DisplayNameInformation getDisplayNameInfomationInComponent(
			String sessionId, String repid, String componentId , String sRptApiLevel )
			throws JRScheduleException {
		if (JRLog.isTrace(6))
			 JRLog.trace(6 ,"DesignServiceImpl.getDisplayNameInfomationInComponent()..., rptSetId: "+ sessionId +" rptName: " + repid + " compName: "+componentId+ " engineKeyword: "+sRptApiLevel);
		
		ReportViewCenter rptViewCenterStack = clearStack(clearReport(sessionId,
				repid), sRptApiLevel);
		JetObject obj = rptViewCenterStack.getReportView().nameToObject(
				componentId);
		JetRptDataContainer dataContainer = ReportTools.getDataContainer(
				(JetRptObject) obj, true);
		DataContainerInfo dataContainerInfo = DataContainerInfoFactory
				.newInstance().createDataContainerInfo(dataContainer, true, true);
		DataSet ds = ReportTools.getDataSet((JetRptObject)rptViewCenterStack.getReportView().nameToObject(componentId));

		DisplayNameInformation dni = new DisplayNameInformation();
		// A component without a data set yields empty information.
		if (ds==null) return dni;
		if (ds.hasDisplayName()) {
			// Display name information
			dni.setActionLimitedByDisplayName(true);
		} else
			dni.setActionLimitedByDisplayName(false);
		// Set default Alphabetic order property
		dni.setAlphabeticOrder(ds.isAlphabeticOrder());
		// Get All BL column names, Rpt DBField is included.
		boolean isBLTrue = false;
		// Data container type 2 is treated as BL; getAccessBlName applies the same test.
		int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(	ReportTools.getDataContainer((JetRptObject) obj, true));
		if (type == 2) {
			isBLTrue = true;
		}
		
		// Flag 0 gathers column names and flag 1 gathers formula names from the container and its
		// children, without duplicates.
		Vector colNames = free(rptViewCenterStack, dataContainerInfo, 0 ,isBLTrue);
		Vector formulas = free(rptViewCenterStack, dataContainerInfo, 1 ,isBLTrue);
		
		JRptSetEngine rse = rptViewCenterStack.getReportViewEngine()
				.getRptSetEngine();
		Vector v = get(ds);
		Hashtable hashtable = null;
		try {
			hashtable = GetValueTools.getFormulaValueList(rse, ds,
					(String[]) v.toArray(new String[0]), 0,
					1);
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}
		
		DisplayName displayName = null;		
		// Only key 104 formulas are kept, as in the data set variant.
		Hashtable fmlsTable = ResourceTool.classfyFmlNames(ds
				.getCurrentUniverse(), ds.getDataSourceName(), ds.getQueryName(),
			isBLTrue , formulas);
		Integer integer = new Integer(104);
		Vector _formulas = (Vector) fmlsTable.get(integer);		
		if (colNames != null) {
			for (int i = 0; i < colNames.size() ; i ++){//DB  Field				
				displayName = fieldType(ds,(String)colNames.elementAt(i),isBLTrue,rptViewCenterStack,DisplayName.NAME_TYPE_DBFIELD,hashtable);
				if (displayName != null)
					dni.addDisplayName(displayName);
			}
		} 
		if (_formulas != null) {
			for (int i = 0; i < _formulas.size() ; i ++) {//Formula				
				displayName = fieldType(ds,(String)_formulas.elementAt(i),isBLTrue,rptViewCenterStack,DisplayName.NAME_TYPE_FORMULA,hashtable);
				if (displayName != null)
					dni.addDisplayName(displayName);				
			}
		}
				
		//Dynamic formula in report
		JetRptReport rpt = JetRptReport.getReport(dataContainer);
		OnTheFlyFormulaMeasureLogic f = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		JBusinessLogic blOfDataSet = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(ds);
		String blName = "";

		if (blOfDataSet != null){
			blName = blOfDataSet.getName();
		}
		Vector z = f.getJetRptFlyFormulaList(new Scope(rpt , ds.getCurrentUniverse()
			, ds.getDataSourceName() , ds.getQueryName() , blName ));
		// A dynamic formula is added only when getCategories accepts its BL qualified name in the
		// report body and its formula type is 104. Its shown name is then replaced by the
		// qualified display name.
		for (int i = 0; i < z.size() ; i ++){
			JetRptFlyFormula rptFlyFormula = (JetRptFlyFormula)z.elementAt(i);
			if (!getCategories(rptViewCenterStack.getReportView()
								.getRptBody(),
								 rptFlyFormula.getBLQualifyName()
								,true)) continue;
			JetUFormula formula = rptFlyFormula.getJetUFormula();
			if (ReportTools.getFormulaType(ds.getCurrentUniverse(), ds.getDataSourceName(),formula) == 104){
				  displayName = fieldType(ds,rptFlyFormula.getBLQualifyName(),isBLTrue,rptViewCenterStack,DisplayName.NAME_TYPE_DYNAMIC_FORMULA,hashtable);
					if (displayName != null) {
					displayName.setDisplayName(rptFlyFormula.getQualifiedDisplayName());
					dni.addDisplayName(displayName);
					}
				}
		}
		// Group panels, but not report panels, also list the items from applyStyleNls as
		// summaries, always resolved as non-BL.
		if (obj instanceof JetRptGroupPanel && !(obj instanceof JetRptReportPanel)) {
			JetRptGroupPanel group = (JetRptGroupPanel) obj;
			Hashtable items = asList((JetRptDataSet) ds);
			String[] dataItems = applyStyleNls(group, items);
			for (int i = 0; i < dataItems.length; i ++)
				dni.addDisplayName(fieldType(ds, dataItems[i], false, rptViewCenterStack, DisplayName.NAME_TYPE_SUMMARY,hashtable));
		}  
		if (JRLog.isTrace(6))
			 JRLog.trace(6 ,"End ofDesignServiceImpl.getDisplayNameInfomationInComponent(), return: "+ dni);
		return dni;
	}

	/**
	 * The container's own names come first, then names from the containers below it that are not
	 * yet present.
	 */
	private Vector free(ReportViewCenter rptViewCenterStack,
			DataContainerInfo containerInfo, int flag , boolean isBLTrue) {
		Vector v = generateDrillPathInfo( containerInfo, flag,isBLTrue);
		fromBl(v, rptViewCenterStack, containerInfo, flag,isBLTrue);
		return v;
	}

	private void fromBl(Vector v, ReportViewCenter rptViewCenterStack,
			DataContainerInfo drillableObj, int flag , boolean isBLTrue) {

		// Containers the view center already holds are skipped, but their children are still
		// visited. The contains check keeps the root's names, already collected by free, from
		// being added twice.
		if (!rptViewCenterStack.containDataContainer(drillableObj
				.getDataContainer().getInstName())) {
			// if stack has already contained the data container, we surely have
			// already known the drill path.
			// generate drill path info with DataContainerInfo
			Vector drillPath = generateDrillPathInfo( drillableObj, flag ,isBLTrue);
			// add into v
			for (int i = 0; i < drillPath.size(); i++) {
				if (!v.contains(drillPath.elementAt(i))) {
					v.add(drillPath.elementAt(i));
				}
			}
		}
		// search its children
		Vector children = drillableObj.getChildren();
		for (int i = 0; i < children.size(); i++) {
			fromBl(v, rptViewCenterStack, (DataContainerInfo) children
					.elementAt(i), flag ,isBLTrue);
		}
	}

	private Vector generateDrillPathInfo( DataContainerInfo containerInfo,
			int flag ,boolean isBLTrue) {
		Vector v = new Vector();
		// Any flag other than 0 or 1 returns an empty Vector.
		switch (flag) {
		case 0: // DBField
			if (isBLTrue){
			v = containerInfo.getDbFieldBlColNames(false);
			}
			else{
				v = containerInfo.getDbFields(false);
			}
			break;
		case 1: // Formula
			
			if (isBLTrue){
			v = containerInfo.getFmlBlColNames(false);
			}
			else{
				v = containerInfo.getFmlNames(false);
			}
			break;
		default:
			break;
		}
		return v;
	}
	/**
	 * This collects the distinct names of objects that drive display names, in attribute order. It
	 * returns an empty Vector when there are no attributes.
	 */
	private Vector get(DataSet cds) {
		Vector to = new Vector(0);

		Vector v = cds.getResourceAttrs();
		for (int i = 0; v != null && i < v.size(); i++) {
			JetRptColAttr jcol = (JetRptColAttr) v.elementAt(i);
			if (jcol.displayName.isChangeByOther()) {
				String els = jcol.displayName.getChangeByObjectName();
				if (!to.contains(els)) {
					to.add(els);
				}
			}
		}
		return to;
	}
	private boolean getAccessBlName(JetRptObject obj){
		boolean isBLTrue = false;
		int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(	ReportTools.getDataContainer((JetRptObject) obj, true));
		if (type == 2) {
			isBLTrue = true;
		}
		return isBLTrue;
	}
	
	/**
	 * This maps each column index to the display names of the DB fields whose cell covers it. A
	 * component that is not a JetRptNewTable yields an empty table.
	 */
	@Override
	public IntKeyHashtable getTableDisplayNameInfomationInComponent(String sessionId,
			String repid, String componentId, String sRptApiLevel) throws JRScheduleException {

		IntKeyHashtable table = new IntKeyHashtable();
		ReportViewCenter rptViewCenter = clearStack(clearReport(sessionId, repid), sRptApiLevel);
		JetRptReport rpt = rptViewCenter.getReportView();
		JetObject obj = rpt.nameToObject(componentId);
		JetRptDataContainer dataContainer = ReportTools.getDataContainer((JetRptObject) obj, true);
		if (!(dataContainer instanceof JetRptNewTable)) return table;
		
		DataSet ds = ReportTools.getDataSet((JetRptObject)rpt.nameToObject(componentId));
		boolean fromBL = getAccessBlName((JetRptObject) obj);
		JetRptDBField field = null;
		JetRptTableCell cell = null;
		String singleCell = "";
		BLNode node = null;
		Vector fields = ((JetRptNewTable) dataContainer).getAllDbField();
		for (int i = 0; i < fields.size(); i++) {
			field = (JetRptDBField) fields.elementAt(i);
			JetObject vvt = (JetObject)field.getParent();
			if (vvt instanceof JetRptTableCell) {
				
				cell = (JetRptTableCell) vvt;
				singleCell = field.columnName.get();
				singleCell = "";
				// BL tables show the node's display name, which stays empty when the node cannot
				// be resolved; other tables show the column name.
				if (fromBL) {
					node = addDataContainer(rpt, ds, field.blColumnName.get());
					if (node  != null && node instanceof DataElementInfo) {
						singleCell = ((DataElementInfo) node).getDisplayName();
					}
				} else {
					singleCell = field.columnName.get();
				}
					
				// A cell spanning several columns adds its name under each column it covers. For
				// example, XIndex 2 with ColNum 3 puts the name under keys 2, 3 and 4.
				for (int j= cell.getXIndex(); j < cell.getXIndex() + cell.getColNum(); j ++) {
					Vector vv = (Vector)table.get(j);
					if (vv == null) {
						vv = new Vector();
						table.put(j, vv);
					}
					vv.add(singleCell);
				}
			}		
		}
		return table;
	}
}
