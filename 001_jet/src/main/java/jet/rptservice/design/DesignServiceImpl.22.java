package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.connect.DbColDesc;
import jet.controls.JetProperty;
import jet.exception.ParseFormulaFailedException;
import jet.naming.EnumerationConstant;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;

public class DesignServiceImpl implements DesignService {
	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();

	/**
	 * Builds the candidate list for conditional formatting of the field objName. objName must name
	 * a JetRptField or the cast below throws. A field not bound to any data container fails with
	 * 250004.
	 */
	public DisplayName[] getColNamesForConditionFormat(String rptSetId, String rptName, String keyword, String objName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + keyword);
		}
		ReportViewCenter useStack = clearStack(clearReport(rptSetId, rptName), keyword);
		JetRptField rField = (JetRptField)useStack.getReportView().nameToObject(objName);
		DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
		JetRptDataContainer dataContainer = dcLogic.getBindDataContainer(rField);
		if (dataContainer == null) {
			throw new JRSInvalidParameterException(250004, new String[]{objName}, null);
		}
		// The data set is read with the generic container logic before it is swapped below for the
		// container's own logic.
		DataSet dataSet = dcLogic.getUsedDataSet(dataContainer);
		// Tables, crosstabs and section objects answer type and resource questions through their
		// own logic. Any other container keeps the generic logic.
		if (dataContainer instanceof JetRptNewTable) {
			dcLogic = ObjectLogicFactory.getTableLogic();
		} else if (dataContainer instanceof JetRptCTCrossTab) {
			dcLogic = ObjectLogicFactory.getCrosstabLogic();
		} else if (dataContainer instanceof JetRptSectionObject) {
			dcLogic = ObjectLogicFactory.getSectionObjectLogic();
		}
		boolean isTwoScan = false;
		int dataKind = dcLogic.getDataContainerType(dataContainer);
		// Only a container type of 2 switches to the two-scan resource list. Every other type uses
		// the one-scan list.
		if (dataKind == 2) {
			isTwoScan = true;
		}
		List availableRscs = dcLogic.getAvailableRscListForConditionFM(rField, isTwoScan);

		Vector ret = new Vector();
		Object filterObj = null;
		if (dataContainer instanceof JetRptCTCrossTab) {
			// crosstab resources come in pairs: resource name, then its condition string
			for (int i = 0; i < availableRscs.size(); i+=2) {
				// The element at i + 1 is the condition string and the element at i is the
				// resource name, so they are passed in the reverse of list order.
				filterObj = getBrowseFilters(useStack, dataSet, (String)availableRscs.get(i + 1), (String)availableRscs.get(i), isTwoScan);
				if (filterObj != null) {
					ret.add(filterObj);
				}
			}
		} else {
			for (int i = 0; i < availableRscs.size(); i++) {
				filterObj = fieldType(dataSet, (String)availableRscs.get(i), isTwoScan, useStack, -1, null);
				if (filterObj != null) {
					ret.add(filterObj);
				}
			}
			// Non-crosstab containers always get system fields of special types 1 and 12 appended
			// after their columns. Crosstabs get none.
			filterObj = getBrowseSortContainer(1);
			firstElement(dataSet, (DisplayName)filterObj);
			ret.add(filterObj);
			filterObj = getBrowseSortContainer(12);
			ret.add(filterObj);
			firstElement(dataSet, (DisplayName)filterObj);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., return: " + ret);
		}
		return (DisplayName[])ret.toArray(new DisplayName[0]);
	}
	
	private DisplayName getBrowseFilters(ReportViewCenter useStack, DataSet dataSet, String cfStr, String resName, boolean isTwoScan) throws JRScheduleException {
		Object filterObj = null;		
		filterObj = fieldType(dataSet, resName, isTwoScan, useStack, -1, null);
		((DisplayName)filterObj).setCFStr(cfStr);
		
		return (DisplayName)filterObj;
	}

	/**
	 * Builds an entry for a system field whose display, mapping and BL column names are all the
	 * same label. special must be a valid index into SYSTEM_FIELD_TYPE.
	 */
	private DisplayName getBrowseSortContainer(int special) {
		DisplayName ret = new DisplayName();
		ret.setDisplayName(EnumerationConstant.SYSTEM_FIELD_TYPE[special]);
		ret.setMappingName(EnumerationConstant.SYSTEM_FIELD_TYPE[special]);
		ret.setBlColumnName(EnumerationConstant.SYSTEM_FIELD_TYPE[special]);
		ret.setNameType(DisplayName.NAME_TYPE_SPECIALFIELD);
		ret.setSpecialFieldType(special);
		DbColDesc colDesc = null;
		// An unsupported special type is tolerated. The entry is still returned, just without an
		// SQL type being set.
		try {
			colDesc = JetRptSystemField.getColDescForType(special);
		} catch (JRUnSupportedSpecialTypeException e) {
		}
		if (colDesc != null) {
			ret.setSqlType(colDesc.getSqlType());
		}
		return ret;
	}

	/**
	 * Returns one entry per fly formula in the scope, in the order the logic lists them.
	 */
	public DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope scope) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: " + rptSetId + " scope: " + scope);
		}
		ReportViewCenter useStack = clearStack(clearReport(rptSetId, scope.getReportName()), scope.getKeyword());
		JetRptReport report = useStack.getReportView();
		OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		String[] clientName = getClientName(scope);
		Vector jetRptFlyFormulaList = onTheFlyFormulaMeasureLogic.getJetRptFlyFormulaList(new Scope(report, report.getUniverse(), clientName[0], clientName[1], clientName[2]));
		DisplayName[] ret = new DisplayName[jetRptFlyFormulaList.size()];
		for (int i = 0; i < jetRptFlyFormulaList.size(); i++) {
			ret[i] = getBurstingRSDProvidor((JetRptFlyFormula)jetRptFlyFormulaList.get(i));
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: "+ret);
		}
		return ret;
	}

	/**
	 * Narrows the scope's fly formulas to those whose SQL type fits the property propName of the
	 * object objName. Both names must resolve, or the lookups below fail.
	 */
	public DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope scope, String objName, String propName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: " + rptSetId + " scope: " + scope + " objName: " + objName + "propName: " + propName);
		}
		ReportViewCenter useStack = clearStack(clearReport(rptSetId, scope.getReportName()), scope.getKeyword());
		JetRptReport report = useStack.getReportView();
		JReportEngine engine = useStack.getReportViewEngine();
		JetRptObject object = (JetRptObject)report.nameToObject(objName);
		JetProperty property = object.nameToProperty(propName);
		DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
		int isControlChartProperty = dcLogic.getDataControlType(object, propName);
		DataSet dataSet = ReportTools.getDataSet(object);
		String[] clientName = getClientName(scope);
		// For control type 0, the data set and all three client names come from the parent
		// object's data set. The business logic name keeps the scope's value when that data set
		// has none.
		if (isControlChartProperty == 0) {
			// take the data source, query and business logic from the parent's data set
			dataSet = ReportTools.getDataSet((JetRptObject)object.getParent());
			clientName[0] = dataSet.getDataSourceName();
			clientName[1] = dataSet.getQueryName();
			JBusinessLogic jbl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
			if (jbl != null) {
				clientName[2] = jbl.getName();
			}
		}
		// With no data set there are no candidates, and an empty array is returned rather than
		// null.
		if (dataSet == null) {
			return new DisplayName[0];
		}
		int[] sqlTypeArr = property.getMatchingSqlType();
		OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		Vector jetRptFlyFormulaList = onTheFlyFormulaMeasureLogic.getJetRptFlyFormulaList(new Scope(report, report.getUniverse(), clientName[0], clientName[1], clientName[2]));
		Vector filteredList = new Vector(0);
		for (int i = 0; i < jetRptFlyFormulaList.size(); i++) {
			JetRptFlyFormula jetRptFlyFormula = (JetRptFlyFormula)jetRptFlyFormulaList.get(i);
			JetUFormula jetUFormula = jetRptFlyFormula.getJetUFormula();
			// A formula that clearEngine rejects is skipped without its SQL type being read.
			if (!clearEngine(engine, object, report.getUniverse(), clientName[0], clientName[1], jetUFormula)) {
				continue;
			}
			int sqlType = jetUFormula.getColDesc().getSqlType();
			boolean found = false;
			// A formula is kept only when its SQL type equals one of the property's matching
			// types. An empty matching array therefore yields an empty result.
			for (int j = 0; j < sqlTypeArr.length; j++) {
				if (sqlTypeArr[j] == sqlType){
					found = true;
					break;
				}
			}
			if (found) {
				filteredList.add(getBurstingRSDProvidor(jetRptFlyFormula));
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: "+filteredList);
		}
		return (DisplayName[])filteredList.toArray(new DisplayName[0]);
	}

	/**
	 * A null formula maps to a null entry.
	 */
	private DisplayName getBurstingRSDProvidor(JetRptFlyFormula burstingRSDProvidor) {
		if (burstingRSDProvidor == null) {
			return null;
		}
		DisplayName filterObj = new DisplayName();
		getBusinessLogic(burstingRSDProvidor, filterObj);

		return filterObj;
	}

	private void getBusinessLogic(JetRptFlyFormula burstingRSDProvidor, DisplayName filterObj) {
		if (burstingRSDProvidor == null) {
			return;
		}
		filterObj.setBlColumnName(burstingRSDProvidor.getBLQualifyName());
		filterObj.setBlDisplayName(burstingRSDProvidor.getDisplayName());
		filterObj.setBlQualifiedDispName(burstingRSDProvidor.getQualifiedDisplayName());
		filterObj.setFmlExp(burstingRSDProvidor.getFormulaExpression());
		filterObj.setNameType(DisplayName.NAME_TYPE_DYNAMIC_FORMULA);
		filterObj.setFromBl(true);
		// The SQL type comes from the formula's JetUFormula, not from the fly formula itself.
		filterObj.setSqlType(burstingRSDProvidor.getJetUFormula().getSqlType());
	}

	/**
	 * Builds a measure entry without any SQL type. getFlyMeasureDisplayNames sets both SQL types
	 * afterwards.
	 */
	private DisplayName getCFStr(JetRptFlyMeasure truePropertyValue) {
		if (truePropertyValue == null) {
			return null;
		}
		DisplayName filterObj = new DisplayName();
		getCSSFileName(truePropertyValue, filterObj);
		return filterObj;
	}

	private void getCSSFileName(JetRptFlyMeasure truePropertyValue, DisplayName filterObj) {
		if (truePropertyValue == null) {
			return;
		}
		filterObj.setBlColumnName(truePropertyValue.getBLQualifyName());
		filterObj.setBlDisplayName(truePropertyValue.getDisplayName());
		filterObj.setBlQualifiedDispName(truePropertyValue.getQualifiedDisplayName());
		filterObj.setBasedQualifiedDispName(truePropertyValue.getBasedFieldName());
		filterObj.setAggFunc(truePropertyValue.getAggFunction());
		filterObj.setNameType(DisplayName.NAME_TYPE_DYNAMIC_MEASURE);
		filterObj.setFromBl(true);
	}


	public DisplayName[] getFlyMeasureDisplayNames(String rptSetId, FlyResourceScope scope) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getFlyMeasureDisplayNames()..., rptSetId: " + rptSetId + " scope: " + scope);
		}
		ReportViewCenter useStack = clearStack(clearReport(rptSetId, scope.getReportName()), scope.getKeyword());
		JetRptReport report = useStack.getReportView();
		OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		String[] clientName = getClientName(scope);
		Scope jscope = new Scope(report, report.getUniverse(), clientName[0], clientName[1], clientName[2]);
		Vector jetRptFlyMeasureList = onTheFlyFormulaMeasureLogic.getJetRptFlyMeasureList(jscope);
		DisplayName[] ret = new DisplayName[jetRptFlyMeasureList.size()];
		for (int i = 0; i < jetRptFlyMeasureList.size(); i++) {
			JetRptFlyMeasure truePropertyValue = (JetRptFlyMeasure)jetRptFlyMeasureList.get(i);
			ret[i] =  getCFStr(truePropertyValue);
			JetUResourceEntity jetUFormula = finalize(report, jscope, clientName, truePropertyValue);
			// The base type must be stored first, because the next line reads it back through
			// getBaseSqlType. For example, the measure's SQL type is getFuncSqlType(aggFunction,
			// baseType).
			ret[i].setBaseSqlType(jetUFormula.getColDesc().getSqlType());
			ret[i].setSqlType(ObjectLogicFactory.getDataSetLogic().getFuncSqlType(truePropertyValue.getAggFunction(), ret[i].getBaseSqlType()));
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getFlyMeasureDisplayNames()..., return: "+ret);
		}
		return ret;
	}

	/**
	 * Removes a fly formula or measure only when nothing uses it. An unknown name fails with
	 * 250004, and one in use fails with 250034 before anything is deleted.
	 */
	public BLNode removeFlyResource(String rptSetId, FlyResourceScope scope, String resName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.removeFlyResource()..., rptSetId: " + rptSetId + " scope: " + scope + "resource: " + resName);
		}
		ReportViewCenter useStack = clearStack(clearReport(rptSetId, scope.getReportName()), scope.getKeyword());
		JetRptReport report = useStack.getReportView();
		OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		String[] clientName = getClientName(scope);
		Scope jscope = new Scope(report, report.getUniverse(), clientName[0], clientName[1], clientName[2]);
		BLNode flyEntity = onTheFlyFormulaMeasureLogic.getBLNode(jscope, resName);
		if (flyEntity == null) {
			throw new JRSInvalidParameterException(250004, new String[]{resName}, null);
		}
		// A resource counts as used when its BL qualified name is a BL column of the report body's
		// data containers, or when another fly resource refers to it.
		if (getCategories(report.getRptBody(), flyEntity.getBLQualifyName(), true) || getCategory(jscope, flyEntity)) {
			throw new JRScheduleException(250034, new String[]{flyEntity.getName()}, null);
		}
		// Anything that is not a JetRptFlyFormula is deleted as a measure.
		if (flyEntity instanceof JetRptFlyFormula) {
			onTheFlyFormulaMeasureLogic.delOnTheFlyFormula(jscope, resName);
		} else {
			onTheFlyFormulaMeasureLogic.delOnTheFlyMeasure(jscope, resName);
		}
		// Runs only after a successful delete.
		NAME_TYPE_DETAILINFO(rptSetId, scope.getReportName());	
		return flyEntity;
	}

	/**
	 * Applies the same two tests as removeFlyResource, so true here is exactly the case where
	 * removal throws 250034.
	 */
	public boolean isUsedFlyResource(String rptSetId, FlyResourceScope scope, String resName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.isUsedFlyResource()..., rptSetId: " + rptSetId + " scope: " + scope + "resource: " + resName);
		}
		ReportViewCenter useStack = clearStack(clearReport(rptSetId, scope.getReportName()), scope.getKeyword());
		JetRptReport report = useStack.getReportView();
		OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		String[] clientName = getClientName(scope);
		Scope jscope = new Scope(report, report.getUniverse(), clientName[0], clientName[1], clientName[2]);
		BLNode flyEntity = onTheFlyFormulaMeasureLogic.getBLNode(jscope, resName);
		if (flyEntity == null) {
			throw new JRSInvalidParameterException(250004, new String[]{resName}, null);
		}
		if (getCategories(report.getRptBody(), flyEntity.getBLQualifyName(), true) || getCategory(jscope, flyEntity)) {
			return true;
		}
		return false;
	}

	/**
	 * With isMaps true the name is matched against BL column names, otherwise against mapping
	 * names. Both callers pass true.
	 */
	private boolean getCategories(JetRptObject obj, String colName, boolean isMaps) {
		DataContainerInfoFactory dataContainerInfoFactory = DataContainerInfoFactory.newInstance();
		DataContainerInfo info = dataContainerInfoFactory.createDataContainerInfo(obj, true, false);
		if (isMaps) {
			if (info.getBlColumnNames(true).contains(colName)) {
				return true;
			}
		} else {
			if (info.getMappingNames(true).contains(colName)) {
				return true;
			}
		}
		return false;
	}

	// true when another fly formula or a fly measure references the given fly formula
	private boolean getCategory(Scope jetRptReport, BLNode jetRptFlyMeasureList) {
		// Only formulas can be referenced, so a measure always reports false.
		String name = "";
		if (jetRptFlyMeasureList instanceof JetRptFlyFormula) {
			name = ((JetRptFlyFormula)jetRptFlyMeasureList).getMappingName();
		} else {
			return false;
		}
		OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		Vector jetRptFlyFormulaList = onTheFlyFormulaMeasureLogic.getJetRptFlyFormulaList(jetRptReport);
		Vector jetRptFlyMeasureListL = onTheFlyFormulaMeasureLogic.getJetRptFlyMeasureList(jetRptReport);
		for (int i = 0; i < jetRptFlyFormulaList.size(); i++) {
			JetRptFlyFormula jetRptFlyFormula = (JetRptFlyFormula)jetRptFlyFormulaList.elementAt(i);
			// The formula itself is skipped so that it does not count as its own reference.
			if (jetRptFlyFormula.equals(jetRptFlyMeasureList)) {
				continue;
			}
			JetUFormula jetUFormula = jetRptFlyFormula.getJetUFormula();
			// Formula references are matched against the upper-cased mapping name. Measure
			// references below compare ignoring case instead.
			if (jetUFormula.formulainfo.refFormula.contains(name.toUpperCase())) {
				return true;
			}
		}
		for (int i = 0; i < jetRptFlyMeasureListL.size(); i++) {
			JetRptFlyMeasure jetRptFlyMeasure = (JetRptFlyMeasure)jetRptFlyMeasureListL.elementAt(i);
			if (jetRptFlyMeasure.getRefMappingName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	public DisplayName addFlyFormula(String rptSetId, FlyResourceScope scope, FlyFormulaInfo info) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.addFlyFormula()..., rptSetId: " + rptSetId + " scope: " + scope + "info: " + info);
		}
		ReportViewCenter useStack = clearStack(clearReport(rptSetId, scope.getReportName()), scope.getKeyword());
		// Additions go to the report from getOriReportView, while the read and removal methods use
		// getReportView.
		JetRptReport report = useStack.getOriReportView();
		OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		String[] clientName = getClientName(scope);
		Scope cscope = new Scope(report, report.getUniverse(), clientName[0], clientName[1], clientName[2]);
		JetRptFlyFormula jetRptFlyFormula = null;
		try {
			onTheFlyFormulaMeasureLogic.addOnTheFlyFormula(cscope, info.getDisplayName(), info.getExpression());
		} catch (ParseFormulaFailedException e1) {
			throw new JRScheduleException(e1);
		} catch (DisplayNameAlreadyExistsException e1) {
			throw new JRScheduleException(e1);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.addFlyFormula()..., return: "+jetRptFlyFormula);
		}
		return getBurstingRSDProvidor(jetRptFlyFormula);
	}

	public DisplayName addFlyMeasure(String rptSetId, FlyResourceScope scope, FlyMeasureInfo info) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.addFlyMeasure()..., rptSetId: " + rptSetId + " scope: " + scope + "info: " + info);
		}
		ReportViewCenter useStack = clearStack(clearReport(rptSetId, scope.getReportName()), scope.getKeyword());
		// Like addFlyFormula, this adds to the report from getOriReportView.
		JetRptReport report = useStack.getOriReportView();
		OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		String[] clientName = getClientName(scope);
		Scope cscope = new Scope(report, report.getUniverse(), clientName[0], clientName[1], clientName[2]);
		JetRptFlyMeasure jetRptFlyMeasure = null;
		try {
			onTheFlyFormulaMeasureLogic.addOnTheFlyMeasure(cscope, info.getDisplayName(),info.getBasedResource(), info.getFunction());
		} catch (DisplayNameAlreadyExistsException e) {
			throw new JRScheduleException(e);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.addFlyMeasure()..., return: "+jetRptFlyMeasure);
		}
		return getCFStr(jetRptFlyMeasure);
	}

}
