/*
 * Builds trees of JNode objects that describe the data a web report designer can use: data
 * sources, business-logic handles and their nested categories, dimensions, measures and details,
 * the fields bound to a crosstab or chart, and dynamic formulas and measures. Report-side trees
 * read from the DesignService taken from the DHTMLService instance, while catalog trees read from
 * a CatalogAPI client. Most element nodes get a "sql" child whose text is a one-character data
 * type code from DataTools. Errors from the services are mostly logged and lead to a skipped or
 * empty subtree instead of an exception. getDefaultSetting supplies the matching properties that
 * map each node type string to a tag name and images.
 */
package jet.webreport.service.builder;

import chart.ChartDefinition;

import com.mirevo.util.JDLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.api.BLNodeInformation;
import jet.api.CatalogAPI;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.FlyFormulaInfo;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Measure;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.DataTools;
import jet.webreport.beans.DHTMLFlyResourceScope;
import jet.webreport.service.ComponentKit;
import jet.webreport.service.DataKit;
import jet.webreport.service.FlyResourceScopeImpl;
import jet.webreport.util.JNode;

/**
 * Holds no tree state between calls, so one instance can build several trees; only rptSheet
 * depends on which constructor was used.
 */
public final class ResourceTreeBuilder {
	
	/**
	 * Node type strings; getDefaultSetting keys its ".tag" and image properties by these same
	 * strings, so a new type needs entries there too.
	 */
	public static final String TYPE_DATASOURCE = "datasource";
	public static final String TYPE_COMPONENT = "component";
	public static final String TYPE_HANDLE = "handle";

	public static final String TYPE_CATEGORY = "category";
	public static final String TYPE_DIMENSION = "dimension";
	public static final String TYPE_MEASURE = "measure";
	public static final String TYPE_DETAIL = "detail";
	
	public static final String TYPE_SQLTYPE = "sql";

	/**
	 * Types under the dynamic branch: the roots, the "add" entries, and the formula or measure
	 * items split by whether they have a syntax error and whether the report uses them.
	 */
	public static final String TYPE_DYNAMIC = "dynamic";
	public static final String TYPE_DYNAMIC_FORMULA_ROOT = "dynamic.formula.root";
	public static final String TYPE_DYNAMIC_FORMULA_ADD = "dynamic.formula.add";
	public static final String TYPE_DYNAMIC_FORMULA = "dynamic.formula";
	public static final String TYPE_DYNAMIC_FORMULA_ERROR = "dynamic.formula.error";
	public static final String TYPE_DYNAMIC_FORMULA_USED = "dynamic.formula.used";
	public static final String TYPE_DYNAMIC_FORMULA_USED_ERROR = "dynamic.formula.used.error";
	public static final String TYPE_DYNAMIC_MEASURE_ROOT = "dynamic.measure.root";
	public static final String TYPE_DYNAMIC_MEASURE_ADD = "dynamic.measure.add";
	public static final String TYPE_DYNAMIC_MEASURE = "dynamic.measure";
	public static final String TYPE_DYNAMIC_MEASURE_ERROR = "dynamic.measure.error";
	public static final String TYPE_DYNAMIC_MEASURE_USED = "dynamic.measure.used";
	public static final String TYPE_DYNAMIC_MEASURE_USED_ERROR = "dynamic.measure.used.error";

	private DHTMLService dhtmlService = DHTMLService.getInstance();
	/**
	 * Read once when the builder is created, from the service instance obtained just above; every
	 * DesignService call in this class goes through it.
	 */
	private DesignService designService = dhtmlService.ds;
	
	/**
	 * Set only by the one-argument constructor and read only by buildComponentDSTree when a
	 * component source is given, so that path needs this constructor.
	 */
	private DHTMLRptSheet rptSheet;
	
	public ResourceTreeBuilder() {
	}
	
	public ResourceTreeBuilder(DHTMLRptSheet rptSheet) {
		this();
		this.rptSheet = rptSheet;
	}

	/**
	 * Builds root, then one datasource node per name from getAllBLNames, then one handle node per
	 * business-logic name that the same call stored in rcMap under that data source. If listing
	 * fails, the empty root is returned; a data source with no rcMap entry still appears, with no
	 * children.
	 */
	public JNode buildReportDSTree(String reportSetName, String reportName, String reSourceKey) {
		JNode jTree = new JNode("root");
		
		HashMap rcMap = new HashMap();
		List nameList = null;
		try{
			nameList = designService.getAllBLNames(reportSetName, rcMap);
		}catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			return jTree;
		}
		
		Iterator itrReSourceName = nameList.iterator();
		while (itrReSourceName.hasNext()) {
			String sourceName = (String) itrReSourceName.next();
			JNode dsNode = new JNode(TYPE_DATASOURCE, sourceName, sourceName, null);
			jTree.addChild(dsNode);

			Vector rcNames = (Vector) rcMap.get(sourceName);
			if(rcNames==null){
				continue;
			}
			int size = rcNames.size();
			for(int i=0;i<size;i++){
				String blName = (String) rcNames.get(i);
				JNode blNode = this.buildHandleNode(reportSetName, reportName, reSourceKey, blName);
				dsNode.addChild(blNode);
			}
		}
		return jTree;
	}

	/**
	 * With a null blName, adds a handle node for each business logic used by the report's sheets;
	 * otherwise adds only the named one. Handles whose lookup fails come back null and are left
	 * out, so the root can be empty.
	 */
	public JNode buildReportDSTree(String reportSetName, String reportName, String reSourceKey, String blName) {
		JNode jTree = new JNode("root");
		
		if (blName == null) {// all the resource
			Vector rcNames = getUsedRcNames(reportSetName,reportName, reSourceKey);
			Iterator itrUsedRc = rcNames.iterator();
			while (itrUsedRc.hasNext()) {
				String name = (String) itrUsedRc.next();
				JNode blNode = buildHandleNode(reportSetName, reportName, reSourceKey, name);
				if (blNode != null) {
					jTree.addChild(blNode);
				}
			}
		} else {
			JNode blNode = this.buildHandleNode(reportSetName,reportName, reSourceKey, blName);
			if(blNode != null){
				jTree.addChild(blNode);
			}
		}
		return jTree;
	}

	/**
	 * Gathers the names for every sheet key of the report under dsKey; a sheet whose lookup throws
	 * is logged and skipped, so the result keeps the names from the other sheets in first-seen
	 * order.
	 */
	private Vector getUsedRcNames(String reportSetName,String reportName, String dsKey) {
		Vector result = new Vector();

		String[] sheetKeys = DataKit.getReportEngineKeys(designService, reportSetName,reportName, dsKey);
		int len = sheetKeys.length;
		for (int i = 0; i < len; i++) {
			try {
				Vector rcName = designService.getRCNameForUsedDataSet(reportSetName,reportName, sheetKeys[i]);
				// Each of a sheet's names is appended only when it is not yet in the result.
				for (int j = 0; j < rcName.size(); j++) {
					if (!result.contains(rcName.get(j))) {
						result.add(rcName.get(j));
					}
				}
			} catch (Exception e) {
				if (JDLog.isError(2)) {
					JDLog.error(2, e);
				}
			}
		}

		return result;
	}

	/**
	 * Returns null when the business logic can't be loaded. The handle node's text is the display
	 * name, or the plain name when that is null or empty, and its children are the element
	 * subtrees followed by one dynamic node scoped to this report and business logic.
	 */
	private JNode buildHandleNode(String reportSetName, String reportName, String dataSourceName, String blName){
		JBusinessLogic bl = null;
		try {
			bl = designService.getBusinessLogicFromName(reportSetName,reportName, blName, dataSourceName);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			return null;
		}
		
		String bName = bl.getName();
		String bDisplayName = bl.getDisplayName();
		if (bDisplayName == null || bDisplayName.length() == 0) {
			bDisplayName = bName;
		}
		String comment = bl.getComment();
		JNode blNode = new JNode(TYPE_HANDLE, bDisplayName, blName, comment);

		BLNode[] blChildren = bl.getBLChildren();
		for (int i = 0; i < blChildren.length; i++) {
			JNode childNode = buildBLNode(reportSetName,reportName, dataSourceName, blName, blChildren[i]);
			if (childNode != null) {
				blNode.addChild(childNode);
			}
		}
		
		DHTMLFlyResourceScope scope = new DHTMLFlyResourceScope();
		scope.setReportName(reportName);
		scope.setBLName(blName);
		blNode.addChild(this.buildDynamicNode(reportSetName, reportName, scope));

		return blNode;
	}

	/**
	 * Like buildHandleNode, but with a null data source and no "add" entries in the dynamic lists.
	 * The formula and measure roots are added directly under the handle. Each is shown unless the
	 * matching parameter is exactly "false"; a missing key, a null map or any other value keeps
	 * it. For example, DY_MEASURE="false" with no DY_FORMULA gives only the formula root.
	 */
	public JNode buildCubeNode(String reportSetName, String reportName, String blName, HashMap parameters) {

		boolean hasFormula = true;
		boolean hasMeasure = true;

		if(parameters != null) {
			if(parameters.get("DY_FORMULA")!=null && parameters.get("DY_FORMULA").equals("false")) {
				hasFormula = false;
			}
			if(parameters.get("DY_MEASURE")!=null && parameters.get("DY_MEASURE").equals("false")) {
				hasMeasure = false;
			}
		}

		JBusinessLogic bl = null;
		try {
			bl = designService.getBusinessLogicFromName(reportSetName,reportName, blName, null);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			return null;
		}

		String bName = bl.getName();
		String bDisplayName = bl.getDisplayName();
		if (bDisplayName == null || bDisplayName.length() == 0) {
			bDisplayName = bName;
		}
		String comment = bl.getComment();
		JNode blNode = new JNode(TYPE_HANDLE, bDisplayName, blName, comment);

		BLNode[] blChildren = bl.getBLChildren();
		for (int i = 0; i < blChildren.length; i++) {
			JNode childNode = buildBLNode(reportSetName,reportName, null, blName, blChildren[i]);
			if (childNode != null) {
				blNode.addChild(childNode);
			}
		}

		DHTMLFlyResourceScope scope = new DHTMLFlyResourceScope();
		scope.setReportName(reportName);
		scope.setBLName(blName);
		if(hasFormula) {
			blNode.addChild(this.buildFormulaNode(reportSetName, reportName, scope, false));
		}
		if(hasMeasure) {
			blNode.addChild(this.buildMeasureNode(reportSetName, reportName, scope, false));
		}

		return blNode;
	}

	/**
	 * Turns one business-logic element into a node, recursing into its children. Only element
	 * types 3, 4, 5 and 7 are handled; any other returns null and the callers drop it together
	 * with its subtree.
	 */
	private JNode buildBLNode(String reportSetName, String reportName, String dataSourceName, String blName, BLNode blnode) {
		String type = null;
		String bDisplayName = null;
		String prompt = "";
		String description = null;
		String bQualifiedName = null;
		BLNode[] blChildren = null;
		JNode bTreeNode = null;

		switch (blnode.getElementType()) {
			// Categories carry no prompt, so their description is just the comment.
			case 3: // category
				type = TYPE_CATEGORY;
				bDisplayName = ((Category) blnode).getDisplayName();
				blChildren = ((Category)blnode).getBLChildren();
				break;
			case 4: // dimension
				type = TYPE_DIMENSION;
				bDisplayName = ((Dimension) blnode).getDisplayName();
				prompt = ((Dimension) blnode).getPrompt();
				blChildren = ((Dimension) blnode).getBLChildren();
				break;
			case 5: // measure
				type = TYPE_MEASURE;
				bDisplayName = ((Measure) blnode).getDisplayName();
				prompt = ((Measure) blnode).getPrompt();
				blChildren = ((Measure) blnode).getBLChildren();
				break;
			// Details take no children here, so blChildren stays null and the recursion stops.
			case 7: // detail
				type = TYPE_DETAIL;
				bDisplayName = ((DetailInfo) blnode).getDisplayName();
				prompt = ((DetailInfo) blnode).getPrompt();
				break;
			default:
				return null;
		}
		// The description is the prompt and comment joined by combineDescription, and the node key
		// is the qualified name.
		description = combineDescription(prompt, blnode.getComment());
		bQualifiedName = blnode.getBLQualifyName();
		bTreeNode = new JNode(type, bDisplayName, bQualifiedName, description);

		// Every non-category node gets a "sql" child; if the SQL type lookup fails the error is
		// logged and the code stays 'u'.
		if (!TYPE_CATEGORY.equals(type)) {
			char DataType = 'u';
			try {
				DataType = DataTools.getDataType(designService.getDataSqlType(reportSetName,reportName, blName, blnode, dataSourceName));
			} catch (Exception e) {
				if (JDLog.isError(2)) {
					JDLog.error(2, e);
				}
			}
			JNode sqlNode = new JNode(TYPE_SQLTYPE);
			sqlNode.setText(new String(new char[]{DataType}));
			bTreeNode.addChild(sqlNode);
		}

		if (blChildren != null) {
			for (int i = 0; i < blChildren.length; i++) {
				JNode childNode = buildBLNode(reportSetName,reportName, dataSourceName, blName, blChildren[i]);
				if (childNode != null) {
					bTreeNode.addChild(childNode);
				}
			}
		}
		return bTreeNode;
	}
	
	/**
	 * componentSource wins over componentId; each counts as absent when null, empty or the text
	 * "null" in any case. Only the componentSource path reads rptSheet and sets subReportKey, so
	 * the id path passes a null key. When neither finds an object, a RuntimeException is logged,
	 * not thrown, and null is returned.
	 */
	public JNode buildComponentDSTree(String reportSetName, String reportName, String componentSource, String componentId){
		JNode node = null;
		
		JetRptObject component = null;
		String subReportKey = null;
		if(componentSource!=null && componentSource.length()>0 && !componentSource.equalsIgnoreCase("null")){
			component = this.rptSheet.getJetRptObject(componentSource);
			subReportKey = DToolkit.getSubReportKey(this.rptSheet,componentSource);
		}else if(componentId!=null && componentId.length()>0 && !componentId.equalsIgnoreCase("null")){
			component = (JetRptObject) designService.getReportSetById(reportSetName).getReport(reportName).nameToObject(componentId);
		}
		if(component != null){
			node = buildComponentNode(reportSetName,reportName,subReportKey,component);
		}else{
			RuntimeException e = new RuntimeException("JetRptObject is null");
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
		return node;
	}
	
	/**
	 * Component type names passed to ComponentKit when looking for the crosstab or chart that owns
	 * the chosen object; collectFieldNames handles the same two names.
	 */
	private static String[] parentComponentTypes = {"CTCrossTab","ChartPlatform"};
	/**
	 * Returns null when ComponentKit matches no object for these types. Otherwise builds root, one
	 * component node named by the matched object's display name (or its instance name when that is
	 * empty), and under it all dimension fields first and then all measure fields, in collection
	 * order and without removing duplicates.
	 */
	private JNode buildComponentNode(String reportSetName, String reportName, String subReportKey, JetRptObject component){
		JetRptObject parent = ComponentKit.getMatchedParentComponent(component,parentComponentTypes);
		if(parent == null){
			return null;
		}
		LinkedList dimensions = new LinkedList();
		LinkedList measures = new LinkedList();
		this.collectFieldNames(dimensions,measures,parent);
		
		JNode root = new JNode("root");
		String componentId = parent.getInstName();
		String componentName = parent.getDisplayName();
		if(componentName == null || componentName.length() == 0){
			componentName = componentId;
		}
		JNode componentNode = new JNode(TYPE_COMPONENT,componentName,componentId,componentName);
		root.addChild(componentNode);
		
		Iterator itrField = dimensions.iterator();
		while(itrField.hasNext()){
			String fieldId = (String) itrField.next();
			String fieldName = null;
			try{
				// A field's text is its display name from the design service; if that lookup
				// throws, the text after the last dot is used, for example "Sales.Amount" gives
				// "Amount", and an id with no dot is used whole because lastIndexOf returns -1.
				DataElementInfo fieldInfo = (DataElementInfo) designService.getRefDataElement(reportSetName,reportName, componentId, fieldId, subReportKey);
				fieldName = fieldInfo.getDisplayName();
			}catch(Exception e){
				fieldName = fieldId.substring(fieldId.lastIndexOf(".")+1);
			}
			JNode fieldNode = new JNode(TYPE_DIMENSION,fieldName,fieldId,fieldName);
			componentNode.addChild(fieldNode);
		}
		itrField = measures.iterator();
		while(itrField.hasNext()){
			String fieldId = (String) itrField.next();
			String fieldName = null;
			try{
				DataElementInfo fieldInfo = (DataElementInfo) designService.getRefDataElement(reportSetName,reportName, componentId, fieldId, subReportKey);
				fieldName = fieldInfo.getDisplayName();
			}catch(Exception e){
				fieldName = fieldId.substring(fieldId.lastIndexOf(".")+1);
			}
			JNode fieldNode = new JNode(TYPE_MEASURE,fieldName,fieldId,fieldName);
			componentNode.addChild(fieldNode);
		}
		
		return root;
	}
	
	/**
	 * Appends field names in place to the two lists. For a crosstab, row and then column fields
	 * become dimensions and summary fields become measures, skipping null names. For a chart,
	 * category and then series become dimensions and every indexed field name becomes a measure.
	 * Any other type adds nothing.
	 */
	private void collectFieldNames(LinkedList dimensions, LinkedList measures, JetRptObject component){
		String type = ComponentKit.getComponentType(component);
		
		if("CTCrossTab".equals(type)){
			CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(((JetRptCTCrossTab) component));
			
			int rowCount = ctInfo.getRowFldInfos().size();
			for(int i=0;i<rowCount;i++){
				String blCoulmnName = ctInfo.getRowFldInfo(i).get_blColumnName();
				if(blCoulmnName!=null){
					dimensions.add(blCoulmnName);
				}
			}
			int colCount = ctInfo.getColumnFldInfos().size();
			for(int i=0;i<colCount;i++){
				String blCoulmnName = ctInfo.getColumnFldInfo(i).get_blColumnName();
				if(blCoulmnName!=null){
					dimensions.add(blCoulmnName);
				}
			}
			int sumCount = ctInfo.getSummaryFldInfos().size();
			for(int i=0;i<sumCount;i++){
				String blColumnName = ctInfo.getSummaryFldInfo(i).get_blColumnName();
				if(blColumnName!=null){
					measures.add(blColumnName);
				}
			}
			return;
		}
		
		if("ChartPlatform".equals(type)){
			JetRptChartPlatform pChart = (JetRptChartPlatform) component;
			ChartDefinition cDef = pChart.getDefinition();
			String categoryName = cDef.getCategory();
			if(categoryName!=null){
				dimensions.add(categoryName);
			}
			categoryName = cDef.getSeries();
			if(categoryName!=null){
				dimensions.add(categoryName);
			}
			String[] value = cDef.getIndexedFieldNames();
			for(int i=0;i<value.length;i++){
				measures.add(value[i]);
			}
			return;
		}
		
	}
	
	/**
	 * Builds root, one datasource node per catalog data source and under each one handle node per
	 * view handle for nlsLang. The handle text falls back to the "name" string when "DisplayName"
	 * is null or blank after trimming, and the description joins "Prompt" and "Description". Each
	 * data source node is attached after its handles are filled in.
	 */
	public JNode buildCatalogDSTree(CatalogAPI client, String nlsLang) {
		JNode jTree = new JNode("root");
		
		String[] handleNames = null;
		String[] ds = client.getDataSources();
		for(int i=0;i<ds.length;i++){
			String dataSource = ds[i];
			JNode dsNode = new JNode(TYPE_DATASOURCE, dataSource, dataSource, null);
			handleNames = client.getBLViewHandles(dataSource, nlsLang);
			for(int j=0;j<handleNames.length;j++){
				String blHandle = handleNames[j];
				String bDisplayName = client.getString(blHandle,"DisplayName");
				if (bDisplayName == null || bDisplayName.trim().length() == 0) {
					bDisplayName = client.getString(blHandle,"name");
				}
				String description = combineDescription(client.getString(blHandle,"Prompt"),client.getString(blHandle,"Description"));
				JNode blNode = new JNode(TYPE_HANDLE, bDisplayName, blHandle, description);
				this.checkFlyFormulaSyntax(client,nlsLang,blHandle,blNode);
				dsNode.addChild(blNode);
			}
			jTree.addChild(dsNode);
		}
		
		return jTree;
	}
	
	/**
	 * Despite its name, this makes no syntax check: it adds one child node per element of the
	 * given handle, by element type 18, 19, 20 or 22, and skips other types. A null information
	 * array leaves the node unchanged.
	 */
	private void checkFlyFormulaSyntax(CatalogAPI client, String nlsLang, String blHandle, JNode node){
		BLNodeInformation[] infos = client.getBLNodeInformations(blHandle,nlsLang);
		if(infos==null){
			return;
		}
		for(int i=0;i<infos.length;i++){
			BLNodeInformation info = infos[i];
			JNode child = null;
			switch(info.getElementType()){
			case 18: // category
				child = buildCatalogCategoryNode(client, nlsLang, info, TYPE_CATEGORY);
				break;
			case 19: // dimension
				child = buildCatalogNode(client,nlsLang,info,TYPE_DIMENSION);
				break;
			case 20: // measure
				child = buildCatalogNode(client,nlsLang,info,TYPE_MEASURE);
				break;
			case 22: // detail
				child = buildCatalogNode(client,nlsLang,info,TYPE_DETAIL);
				break;
			default:
				break;
			}
			if(child != null){
				node.addChild(child);
			}
		}
	}

	/**
	 * Keyed by the element's own name, not by the catalog's qualified name. Calling
	 * checkFlyFormulaSyntax on its handle recurses, so categories nested at any depth are built.
	 */
	private JNode buildCatalogCategoryNode(CatalogAPI client, String nlsLang, BLNodeInformation node, String elementType){
		String handle = node.getHandle();
		String qName = node.getName();
		String displayName = node.getDisplayName();
		if (displayName == null || displayName.trim().length() == 0) {
			displayName = qName;
		}
		String description = node.getDescription();
		JNode jNode = new JNode(elementType, displayName, qName, description);
		this.checkFlyFormulaSyntax(client, nlsLang, handle, jNode);
		return jNode;
	}
	
	/**
	 * Keyed by the qualified name from the catalog. Each node gets a "sql" child with the type
	 * code mapped from the element's SQL type.
	 */
	private JNode buildCatalogNode(CatalogAPI client, String nlsLang, BLNodeInformation node, String elementType){
		String handle = node.getHandle();
		String qName = client.getBLNodeQualifyName(handle);
		String displayName = node.getDisplayName();
		if (displayName == null || displayName.trim().length() == 0) {
			displayName = qName;
		}
		String description = node.getDescription();
		int sqlType = node.getSqlType();
		char DataType = DataTools.getDataType(sqlType);
		// counting measures are always numeric
		if (TYPE_MEASURE.equals(elementType) && client.getString(handle, "AggregationFunction").indexOf("Count")!=-1) {
			DataType = 'n';
		}
		
		JNode jNode = new JNode(elementType, displayName, qName, description);
		
		JNode sqlNode = new JNode(TYPE_SQLTYPE);
		sqlNode.setText(new String(new char[]{DataType}));
		jNode.addChild(sqlNode);
		
		// A detail ends the recursion; dimensions and measures look one level down and add only
		// children of type 22, as detail nodes, ignoring other child types.
		if(elementType.equals(TYPE_DETAIL)){
			return jNode;
		}
		
		BLNodeInformation[] children = client.getBLNodeInformations(handle, nlsLang);
		for(int i=0;children!=null && i<children.length;i++){
			BLNodeInformation detail = children[i];
			if(detail.getElementType()==22){
				JNode child = this.buildCatalogNode(client, nlsLang, detail, TYPE_DETAIL);
				jNode.addChild(child);
			}
		}
		return jNode;
	}

	/**
	 * Groups the formula root and then the measure root under one dynamic node, both with their
	 * "add" entries.
	 */
	private JNode buildDynamicNode(String reportSetName, String reportName, DHTMLFlyResourceScope scope){
		JNode dyNode = new JNode(TYPE_DYNAMIC, "Dynamic Resource", "_Dynamic_Resource", "");
		JNode formulaNode = this.buildFormulaNode(reportSetName, reportName, scope,true);
		dyNode.addChild(formulaNode);
		JNode measureNode = this.buildMeasureNode(reportSetName, reportName, scope,true);
		dyNode.addChild(measureNode);
		return dyNode;
	}

	/**
	 * Builds the formula root, with an "<Add Formula...>" child first when isAddedNeeded is true,
	 * and then one node per dynamic formula in scope. A node's type combines two facts: whether
	 * checkFlyFormulaSyntax returned an error text, and whether the report uses the formula. Each
	 * node also gets an "atts" attribute and a "sql" child with its type code. Any exception ends
	 * the loop, is logged, and leaves the nodes built so far in place.
	 */
	private JNode buildFormulaNode(String reportSetName, String reportName, DHTMLFlyResourceScope scope, boolean isAddedNeeded) {
		JNode formulaNode = new JNode(TYPE_DYNAMIC_FORMULA_ROOT, "Formulas", "_Formulas", "");
		if(isAddedNeeded) {
			JNode addNode = new JNode(TYPE_DYNAMIC_FORMULA_ADD, "<Add Formula...>", "_Formulas_Add", "");
			formulaNode.addChild(addNode);
		}
		try{
			// Copies the business logic name, keyword and report name from the bean scope into the
			// implementation type that the design service calls take.
			FlyResourceScopeImpl flyScope = new FlyResourceScopeImpl();
			flyScope.setBLName(scope.getBLName());
			flyScope.setKeyword(scope.getKeyword());
			flyScope.setReportName(scope.getReportName());
			DisplayName[] dNames = designService.getFlyFormulaDisplayNames(reportSetName,flyScope);
			for(int i=0;dNames!=null && i<dNames.length;i++){
				String error = null;
				String attString = null;
				
				DisplayName dd = dNames[i];
				String qName = dd.getBlQualifiedDispName();
				FlyFormulaInfo formula = designService.getFlyFormulaInfo(reportSetName,flyScope, qName);
				// A non-null result means the expression has a syntax error; the bean scope, not
				// flyScope, is passed to this check.
				error = dhtmlService.checkFlyFormulaSyntax(reportSetName,scope,formula.getExpression());
				JNode fNode = null;
				boolean used = designService.isUsedFlyResource(reportSetName,flyScope, qName);
				if (error!=null) {
					if(used){
						fNode = new JNode(TYPE_DYNAMIC_FORMULA_USED_ERROR, dd.getBlDisplayName(), dd.getBlColumnName(), "");
						// The "atts" value is a script object literal, for example
						// {dyType:'formula',blCName:'F1',blQName:'Cat.F1',error:false,used:true}.
						// Names are inserted between single quotes, their quotes escaped.
						attString = "{dyType:'formula',blCName:'" + DHTMLUtil.escapeQuotation(dd.getBlColumnName())
								+ "',blQName:'" + DHTMLUtil.escapeQuotation(dd.getBlQualifiedDispName()) + "',error:true,used:true}";
						fNode.setAttribute("atts", attString);
					}else{
						fNode = new JNode(TYPE_DYNAMIC_FORMULA_ERROR, dd.getBlDisplayName(), dd.getBlColumnName(), "");
						attString = "{dyType:'formula',blCName:'" + DHTMLUtil.escapeQuotation(dd.getBlColumnName())
								+ "',blQName:'" + DHTMLUtil.escapeQuotation(dd.getBlQualifiedDispName()) + "',error:true,used:false}";
						fNode.setAttribute("atts", attString);
					}
				} else { // normal
					if(used){
						fNode = new JNode(TYPE_DYNAMIC_FORMULA_USED, dd.getBlDisplayName(), dd.getBlColumnName(), "");
						attString = "{dyType:'formula',blCName:'" + DHTMLUtil.escapeQuotation(dd.getBlColumnName())
								+ "',blQName:'" + DHTMLUtil.escapeQuotation(dd.getBlQualifiedDispName()) + "',error:false,used:true}";
						fNode.setAttribute("atts", attString);
					}else{
						fNode = new JNode(TYPE_DYNAMIC_FORMULA, dd.getBlDisplayName(), dd.getBlColumnName(), "");
						attString = "{dyType:'formula',blCName:'" + DHTMLUtil.escapeQuotation(dd.getBlColumnName())
								+ "',blQName:'" + DHTMLUtil.escapeQuotation(dd.getBlQualifiedDispName()) + "',error:false,used:false}";
						fNode.setAttribute("atts", attString);
					}
				}

				JNode out = new JNode(TYPE_SQLTYPE);
				// The type code comes from the display name's own SQL type, not from the formula
				// expression.
				out.setText(new String(new char[]{DataTools.getDataType(dd.getSqlType())}));
				fNode.addChild(out);
				formulaNode.addChild(fNode);
			}
		}catch(Exception e){
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
		return formulaNode;
	}

	/**
	 * Builds the measure root, with an "<Add Measure...>" child first when isAddedNeeded is true,
	 * and one node per dynamic measure in scope. No syntax check is made, so only the used and
	 * unused measure types occur, and "atts" carries no error flag. As with formulas, an exception
	 * stops the loop and keeps the nodes built so far.
	 */
	private JNode buildMeasureNode(String reportSetName, String reportName, DHTMLFlyResourceScope scope, boolean isAddedNeeded) {
		JNode measureNode = new JNode(TYPE_DYNAMIC_MEASURE_ROOT, "Measures", "_Measures", "");
		if(isAddedNeeded) {
			JNode addNode = new JNode(TYPE_DYNAMIC_MEASURE_ADD, "<Add Measure...>", "_Measures_Add", "");
			measureNode.addChild(addNode);
		}
		try{
			FlyResourceScopeImpl flyScope = new FlyResourceScopeImpl();
			flyScope.setBLName(scope.getBLName());
			flyScope.setKeyword(scope.getKeyword());
			flyScope.setReportName(scope.getReportName());
			DisplayName[] dNames = designService.getFlyMeasureDisplayNames(reportSetName,flyScope);
			
			for(int i=0;dNames!=null && i<dNames.length;i++){
				DisplayName dd = dNames[i];
				JNode mNode = null;
				String attString = null;

				boolean used = designService.isUsedFlyResource(reportSetName,flyScope, dd.getBlQualifiedDispName());
				if(used){
					mNode = new JNode(TYPE_DYNAMIC_MEASURE_USED, dd.getBlDisplayName(), dd.getBlColumnName(), "");
					attString = "{dyType:'measure',blCName:'" + DHTMLUtil.escapeQuotation(dd.getBlColumnName())
					+ "',blQName:'" + DHTMLUtil.escapeQuotation(dd.getBlQualifiedDispName())
					+ "',used:true}";
					mNode.setAttribute("atts", attString);
				}else{
					mNode = new JNode(TYPE_DYNAMIC_MEASURE, dd.getBlDisplayName(), dd.getBlColumnName(), "");
					attString = "{dyType:'measure',blCName:'" + DHTMLUtil.escapeQuotation(dd.getBlColumnName())
					+ "',blQName:'" + DHTMLUtil.escapeQuotation(dd.getBlQualifiedDispName())
					+ "',used:false}";
					mNode.setAttribute("atts", attString);
				}

				JNode out = new JNode(TYPE_SQLTYPE);
				out.setText(new String(new char[]{DataTools.getDataType(dd.getSqlType())}));
				mNode.addChild(out);
				measureNode.addChild(mNode);
			}
		}catch(Exception e){
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
		return measureNode;
	}

	/**
	 * Joins prompt and comment with a CRLF only when both are non-empty; for example "Total" and
	 * "Net sales" give "Total\r\nNet sales", null and "Net sales" give "Net sales", and two nulls
	 * give "".
	 */
	private String combineDescription(String prompt, String comment){
		if(prompt==null){
			prompt = "";
		}
		if(comment!=null && comment.length()>0){
			if(prompt.length()>0){
				prompt += "\r\n";
			}
			prompt += comment;
		}
		return prompt;
	}


	/**
	 * get default properties for ResourceTree.
	 *
	 * @param ps Properties
	 * @return Properties
	 */
	public static Properties getDefaultSetting(Properties ps) {
		// Fills in and returns the same Properties object; a fresh one is made only for null
		// input, and existing keys set below are overwritten.
		if (ps == null) { //avoid NullPointerException
			ps = new Properties();
		}

		//get images path
		String imgPath = ps.getProperty("images.path", "");

		//node attribute mapping
		ps.setProperty("node.name.map", "text");
		// Maps a node's text, value and tip to the property names "name", "value" and "desc".
		ps.setProperty("node.value.map", "value");
		ps.setProperty("node.desc.map", "tip");
		
		//tag name setting
		ps.setProperty("root.tag", "jTree");
		ps.setProperty("datasource.tag", "jTreeNode");
		ps.setProperty("bussdata.tag", "jTreeNode");
		ps.setProperty("component.tag", "jTreeNode");
		ps.setProperty("category.tag", "jTreeNode");
		ps.setProperty("handle.tag", "jTreeNode");
		ps.setProperty("dimension.tag", "jTreeNode");
		ps.setProperty("measure.tag", "jTreeNode");
		ps.setProperty("detail.tag", "jTreeNode");
		// "sql" children are written with their own tag, while every other node type shares
		// "jTreeNode".
		ps.setProperty("sql.tag", "dType");
		ps.setProperty("dynamic.tag", "jTreeNode");
		ps.setProperty(TYPE_DYNAMIC_FORMULA_ROOT+".tag", "jTreeNode");
		ps.setProperty(TYPE_DYNAMIC_FORMULA_ADD+".tag", "jTreeNode");
		ps.setProperty(TYPE_DYNAMIC_FORMULA_ERROR+".tag", "jTreeNode");
		ps.setProperty(TYPE_DYNAMIC_FORMULA_USED+".tag", "jTreeNode");
		ps.setProperty(TYPE_DYNAMIC_FORMULA_USED_ERROR+".tag", "jTreeNode");
		ps.setProperty(TYPE_DYNAMIC_FORMULA+".tag", "jTreeNode");
		ps.setProperty(TYPE_DYNAMIC_MEASURE_ROOT+".tag", "jTreeNode");
		ps.setProperty(TYPE_DYNAMIC_MEASURE_ADD+".tag", "jTreeNode");
		ps.setProperty(TYPE_DYNAMIC_MEASURE+".tag", "jTreeNode");
		ps.setProperty(TYPE_DYNAMIC_MEASURE_ERROR+".tag", "jTreeNode");
		ps.setProperty(TYPE_DYNAMIC_MEASURE_USED+".tag", "jTreeNode");
		ps.setProperty(TYPE_DYNAMIC_MEASURE_USED_ERROR+".tag", "jTreeNode");

		// Numbered names of the per-type attributes; a type's value for one of them is looked up
		// under "type.attributeName", as in "root.expandLevel".
		ps.setProperty("att.1", "contractImg");
		ps.setProperty("att.2", "expandImg");
		ps.setProperty("att.3", "enableDrag");
		ps.setProperty("att.4", "expandLevel");
		ps.setProperty("att.5", "resourcePath");

		// The root itself can't be dragged, and an expand level of 0 is set for it.
		ps.setProperty("root.enableDrag", "false");
		ps.setProperty("root.expandLevel", "0");
		ps.setProperty("root.resourcePath", imgPath);

		//resource element to image
		ps.setProperty("datasource.contractImg", imgPath + "bussdata.gif");
		ps.setProperty("datasource.expandImg", imgPath + "bussdata.gif");
		ps.setProperty("bussdata.contractImg", imgPath + "bussdata.gif");
		ps.setProperty("bussdata.expandImg", imgPath + "bussdata.gif");
		ps.setProperty("component.contractImg", imgPath + "query.gif");
		ps.setProperty("component.expandImg", imgPath + "query.gif");
		ps.setProperty("handle.contractImg", imgPath + "bussdata.gif");
		ps.setProperty("handle.expandImg", imgPath + "bussdata.gif");
		ps.setProperty("category.contractImg", imgPath + "branch_c.gif");
		ps.setProperty("category.expandImg", imgPath + "branch_o.gif");
		ps.setProperty("dimension.contractImg", imgPath + "dimension.gif");
		ps.setProperty("dimension.expandImg", imgPath + "dimension.gif");
		ps.setProperty("measure.contractImg", imgPath + "measure.gif");
		ps.setProperty("measure.expandImg", imgPath + "measure.gif");
		ps.setProperty("detail.contractImg", imgPath + "detail.gif");
		ps.setProperty("detail.expandImg", imgPath + "detail.gif");

		// Dynamic entries get only a collapsed image, while the other element types above set both
		// collapsed and expanded images.
		ps.setProperty("dynamic.contractImg", imgPath + "formula.gif");
		ps.setProperty(TYPE_DYNAMIC_FORMULA_ROOT+".contractImg", imgPath + "formula.gif");
		ps.setProperty(TYPE_DYNAMIC_FORMULA_ADD+".contractImg", imgPath + "addformula.gif");
		ps.setProperty(TYPE_DYNAMIC_FORMULA+".contractImg", imgPath + "formula.gif");
		ps.setProperty(TYPE_DYNAMIC_FORMULA_ERROR+".contractImg", imgPath + "errorformula.gif");
		ps.setProperty(TYPE_DYNAMIC_FORMULA_USED+".contractImg", imgPath + "insertedformula.gif");
		ps.setProperty(TYPE_DYNAMIC_FORMULA_USED_ERROR+".contractImg", imgPath + "inserterrorformula.gif");
		ps.setProperty(TYPE_DYNAMIC_MEASURE_ROOT+".contractImg", imgPath + "measure.gif");
		ps.setProperty(TYPE_DYNAMIC_MEASURE_ADD+".contractImg", imgPath + "newmeasure.gif");
		ps.setProperty(TYPE_DYNAMIC_MEASURE_ERROR+".contractImg", imgPath + "errormeasure.gif");
		ps.setProperty(TYPE_DYNAMIC_MEASURE_USED+".contractImg", imgPath + "insertedmeasure.gif");
		ps.setProperty(TYPE_DYNAMIC_MEASURE_USED_ERROR+".contractImg", imgPath + "inserterrormeasure.gif");
		ps.setProperty(TYPE_DYNAMIC_MEASURE+".contractImg", imgPath + "measure.gif");

		return ps;
	}
}
