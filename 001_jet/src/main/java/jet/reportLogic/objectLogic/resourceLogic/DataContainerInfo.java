/*
 * Holds one node of a tree of data-container descriptions and gathers resource names from it, such
 * as formula names, database fields, mapping fields and parameters, optionally from the whole
 * subtree. Each public getter starts from this node's own list, read from its ParseResource engine
 * or its own vectors, and then walks the children depth-first. While walking, it merges their
 * entries without duplicates in the order they are first seen. Query parameters come from the
 * report universe for the node's dataset. When a node inherits data, the lookup walks up the
 * parent chain to the first node that does not inherit. The full parameter table built for that
 * node is cached in queryParameters.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

public class DataContainerInfo {

	/**
	 * The parent link and the children vector form the tree that every recursive getter walks;
	 * addChild refuses a child that is already present.
	 */
	private DataContainerInfo parent;
	private Vector children = new Vector();

	private JetRptDataSet dataSet;

	/**
	 * When true, buildQueryParameters returns null for this node, and the query-parameter lookups
	 * search the ancestors instead.
	 */
	protected boolean inherit = false;
	/**
	 * The value -1 makes buildQueryParameters return null; any other value is passed on to
	 * ParseResource.
	 */
	protected int datasetType = -1;
	
	protected JetRptDataContainer container = null;

	protected ParseResource parseEngine = null;

	protected Vector mappingFlds = new Vector();
	protected Vector blColumnNames = new Vector();
	
	protected Vector namesInReturnValue = new Vector();
	
	protected Vector groupParams = new Vector();
	
	protected String uQueryName = null;
	protected String dataSourceName = null;
	protected String modelingName = null;
	/**
	 * A lazily built cache filled by parseQueryParameters. It also stays null after a build that
	 * yields nothing, so getQueryParameters retries the build on each call in that case.
	 */
	protected Hashtable queryParameters = null;
	Hashtable cachedParams = null;

	Hashtable paramTable;	

	public DataContainerInfo( JetRptDataContainer c ) {
		container = c;
	}

	/**
	 * Builds the full ParseResource parameter table for this node's dataset and stores it in the
	 * cache; an inheriting node gets null.
	 */
	protected void parseQueryParameters( String queryName , String uSQLText , String whereFilter ) {
		queryParameters = buildQueryParameters( dataSet , inherit , queryName , uSQLText , whereFilter , true);
	}
	
	/**
	 * Returns null when inherit is set, when datasetType is -1, when there is no dataset or no
	 * data source or query name, or when the query kind yields no parameter names. Otherwise it
	 * returns either a ParseResource parameter table or a map from upper-cased name to parameter
	 * description.
	 */
	private Hashtable buildQueryParameters( JetRptDataSet ds , boolean inherit , String queryName , String uSQLText , String whereFilter , boolean buildParams ) {
		Hashtable queryParameters = null;

		if ( inherit )
			return queryParameters;
			
		// The universe is looked up through this object's container even when the dataset passed
		// in belongs to another node.
		JetUUniverse universe = JetRptReport.getReport( container ).getReportset().getUniverse();
		
		Vector allParams = new Vector();	
	
		if ( datasetType == -1 || ds == null)
			return queryParameters;

		String whereportionString = null;
		String wherePortionName = null;
		String[] strs = null;
		// These locals hide the fields of the same name, so the fields are not changed by this
		// method.
		String dataSourceName = ds.getDataSourceName();
		String uQueryName = ds.getQueryName();
		    
		if (dataSourceName == null || uQueryName == null)
			return queryParameters;

		IParseParametersForQuery paramQueryObj=null;
		// If the parser cannot be created, the error is logged and null is returned.
		try {
			paramQueryObj = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dataSourceName, uQueryName);				
		} catch (DSException e) {
			JRLog.error(3 , 3215001, e);
			return queryParameters;
		}
		// The query kinds are tried in order. A DSException in any branch is logged and leaves
		// strs null, and so does a query that matches no kind, so the method then returns null.
		if (paramQueryObj.isSQLQuery()) { //SQL query
			try {
				if (wherePortionName != null)
				    	strs = paramQueryObj.getParameterNamesInSqlQueryByWherePortionName(wherePortionName, whereFilter);
				    else
					    	strs = paramQueryObj.getParameterNamesInSqlQueryByWherePortionString(whereportionString, whereFilter);
			} catch (DSException e1) {
				JRLog.error(3 , 3215002, e1);
			}
		} else if (paramQueryObj.isProcedureQuery()) {//procedure query
			strs = paramQueryObj.getParameterNamesInProcedureQuery();
		} else if (paramQueryObj.isUDSQuery()) {//UDS query
			try {
				strs = paramQueryObj.getParameterNamesInUDSQuery();
			} catch (DSException e) {
				JRLog.error(3 , 3215007, e);
			}
		} else if (paramQueryObj.isHDSQuery()) {//HDS query
			try {
				strs = paramQueryObj.getParameterNamesInHDSQuery();
			} catch (DSException e) {
				JRLog.error(3 , 3215007, e);
			}
		}	 
			
		if (null == strs)
			return queryParameters;
			
		// Repeated names are dropped, so ["A","B","A"] becomes [A, B].
		for (int i=0; i<strs.length; i++) {
			if ( !allParams.contains(strs[i]) )
				allParams.addElement(strs[i]);//return the params in this query
		}			
		
		// With buildParams true, ParseResource resolves the names against the universe. With it
		// false, only names that the dataset resolves to a JetUParameter are kept, so "custId"
		// maps to its description under the key "CUSTID".
		if ( buildParams ) {
			ParseResource pr = new ParseResource(universe, dataSourceName, uQueryName, allParams, new Vector(), new Vector(), false, datasetType);
	  		pr.initialize();
	  		queryParameters = pr.getParamsBuff();
		}
		else {
			queryParameters = new Hashtable();
			if ( ds != null ) {
				for ( int i = 0 ; i <allParams.size() ; i++ ) {
					Object tmpResource = ds.getResourceByName( (String)allParams.elementAt( i ) );
					if ( ! ( tmpResource instanceof JetUParameter ) )
						continue;
					queryParameters.put( ( (String)allParams.elementAt( i ) ).toUpperCase() , ((JetUParameter)tmpResource).getParamDesc() );	
				}
			} 
		}
		return queryParameters;		
	}

	/**
	 * The result starts with this node's own formula names. With bRecursion set, it then takes
	 * each descendant's names that are not already present, depth-first.
	 */
	public Vector getFmlNames(boolean bRecursion){
		Vector names = new Vector();
		if (parseEngine != null)
			names= parseEngine.getFmlNames();
		if (bRecursion){
			Vector childrens = getChildren();
			for (int i=0;i<childrens.size();i++){
				DataContainerInfo child = (DataContainerInfo)childrens.elementAt(i);
				collectFmlBlNames(child,bRecursion,names,false);
			}
		}
		return names;
	}

	/**
	 * bCol chooses between the engine's formula BL names (true) and its formula names (false); a
	 * node without an engine adds nothing but its children are still visited.
	 */
	private void collectFmlBlNames(DataContainerInfo dcInfo,boolean bRecursion,Vector supportVec,boolean bCol){
		Vector childNames = new Vector();
		if (dcInfo.parseEngine!= null){
			if (bCol)
				childNames= dcInfo.parseEngine.getFmlBlNames();
			else
				childNames= dcInfo.parseEngine.getFmlNames();
			addAllUnique(supportVec,childNames);
		}
		if (bRecursion){
			Vector childrens = dcInfo.getChildren();
			for (int i=0;i<childrens.size();i++){
				DataContainerInfo child = (DataContainerInfo)childrens.elementAt(i);
				collectFmlBlNames(child,bRecursion,supportVec,bCol);
			}
		}
	}

	/**
	 * Same walk as getFmlNames, but it collects the engine's formula BL names.
	 */
	public Vector getFmlBlColNames(boolean bRecursion){
		Vector names = new Vector();
		if (parseEngine != null)
			names= parseEngine.getFmlBlNames();
		if (bRecursion){
			Vector childrens = getChildren();
			for (int i=0;i<childrens.size();i++){
				DataContainerInfo child = (DataContainerInfo)childrens.elementAt(i);
				collectFmlBlNames(child,bRecursion,names,true);
			}
		}
		return names;
	}

	/**
	 * This node's database field names come first, then any new names from the descendants when
	 * bRecursion is set.
	 */
	public Vector getDbFields(boolean bRecursion){
		Vector fldNames = new Vector();

		if (parseEngine != null)
			fldNames= parseEngine.getHtDbFieldNames();

		if (bRecursion){
			Vector children = getChildren();
			for (int i=0;i<children.size();i++){
				DataContainerInfo child = (DataContainerInfo)children.elementAt(i);
				collectDbFieldNames(child,bRecursion,fldNames,false);
			}
		}
		return fldNames;
	}

	/**
	 * Shared by getDbFields (bCol false) and getDbFieldBlColNames (bCol true) to pick which engine
	 * list is merged.
	 */
	private void collectDbFieldNames(DataContainerInfo dcInfo,boolean bRecursion,Vector supportVec,boolean bCol){
		Vector dbFieldNames = new Vector();
		if (dcInfo.parseEngine != null){
			if (bCol)
				dbFieldNames = dcInfo.parseEngine.getHtDbFieldBlNames();
			else
				dbFieldNames = dcInfo.parseEngine.getHtDbFieldNames();
			addAllUnique(supportVec,dbFieldNames);
		}
		if (bRecursion){
			Vector children = dcInfo.getChildren();
			for (int i=0;i<children.size();i++){
				DataContainerInfo child = (DataContainerInfo)children.elementAt(i);
				collectDbFieldNames(child,bRecursion,supportVec,bCol);
			}
		}
	}

	/**
	 * Collects the database field entries themselves rather than their names; deduplication relies
	 * on their equals.
	 */
	public Vector getEntityForDbFields(boolean bRecursion){
		Vector fldNames = new Vector();

		if (parseEngine != null )
			fldNames = parseEngine.getHtDbFields();

		if (bRecursion){
			Vector children = getChildren();
			for (int i=0;i<children.size();i++){
				DataContainerInfo child = (DataContainerInfo)children.elementAt(i);
				collectDbFields(child,bRecursion,fldNames);
			}
		}
		return fldNames;
	}

	private void collectDbFields(DataContainerInfo dcInfo,boolean bRecursion,Vector supportVec){
		Vector dbFields = new Vector();
		if (dcInfo.parseEngine != null){
			dbFields = dcInfo.parseEngine.getHtDbFields();
			addAllUnique(supportVec,dbFields);
		}
		if (bRecursion){
			Vector children = dcInfo.getChildren();
			for (int i=0;i<children.size();i++){
				DataContainerInfo child = (DataContainerInfo)children.elementAt(i);
				collectDbFields(child,bRecursion,supportVec);
			}
		}
	}

	/**
	 * Appends only the source elements that the target does not already contain, keeping the
	 * source order. Duplicates already in the target are left as they are.
	 */
	private void addAllUnique(Vector target,Vector source){
		Object tempObj;
		for (int i=0;i<source.size();i++){
			tempObj = source.get(i);
			if (!target.contains(tempObj))
				target.addElement(tempObj);
		}
	}

	/**
	 * A copy of the engine's returnValueParams vector is returned, extended with children's names.
	 */
	public Vector getParamNamesInReturnValue(boolean bRecursion){
		Vector params = new Vector();
		if (parseEngine != null)
			params = new Vector(parseEngine.returnValueParams);

		if (bRecursion){
			Vector children = getChildren();
			for (int i=0;i<children.size();i++){
				DataContainerInfo child = (DataContainerInfo)children.elementAt(i);
				collectReturnParams(child,bRecursion,params);
			}
		}
		return params;
	}

	/**
	 * Merges each descendant's returnValueParams into supportVec, skipping entries that are
	 * already present.
	 */
	private void collectReturnParams(DataContainerInfo dcInfo,boolean bRecursion,Vector supportVec){
		Vector childReturnValue = new Vector();
		if (dcInfo.parseEngine != null){
			childReturnValue = dcInfo.parseEngine.returnValueParams;
			addAllUnique(supportVec,childReturnValue);
		}
		if (bRecursion){
			Vector children = dcInfo.getChildren();
			for (int i=0;i<children.size();i++){
				DataContainerInfo child = (DataContainerInfo)children.elementAt(i);
				collectReturnParams(child,bRecursion,supportVec);
			}
		}
	}

	/**
	 * Defaults forInherit to true, so query parameters are resolved through the inheritance chain
	 * and the cached table.
	 */
	public Hashtable getParameters(boolean bRecursion, boolean bincludeQueryParam){
		return getParameters(bRecursion, bincludeQueryParam, true);
	}

	/**
	 * Starts from this node's engine parameter table, then copies in each descendant's table, so a
	 * later entry with the same key replaces an earlier one. Query parameters, if requested, are
	 * copied last and so win over engine parameters.
	 */
	public Hashtable getParameters(boolean bRecursion, boolean bincludeQueryParam, boolean forInherit){
		Hashtable parameters = new Hashtable();

		if (parseEngine != null)
			parameters = parseEngine.getParamsBuff();

		if (bRecursion){
			Vector children = getChildren();
			for (int i=0;i<children.size();i++){
				DataContainerInfo child = (DataContainerInfo)children.elementAt(i);
				collectParams(child,bRecursion,parameters);
			}
		}

		if ( bincludeQueryParam ){
			Hashtable queryParameters = null;
			// forInherit true gathers the cached ParseResource tables into a fresh table.
			// Otherwise parameter descriptions are gathered straight into parameters, which makes
			// the putAll below copy that table into itself.
			if ( forInherit )
				queryParameters = getQueryParameters( this , bRecursion , new Hashtable() , true );
			else
				queryParameters = getDirectQueryParameters( this , bRecursion , parameters , true );
			putAll( parameters , queryParameters );
		}

		return parameters;
	}

	/**
	 * Merges query parameters into supportVector and returns it. With needFindInherit set, it
	 * first finds the node whose dataset actually applies.
	 */
	public Hashtable getQueryParameters(DataContainerInfo dcInfo,boolean bRecursion,Hashtable supportVector, boolean needFindInherit){
		Hashtable queryParameters = null;
		DataContainerInfo usedDCInfo = dcInfo;		
		DataContainerInfo dataSetDCInfo = null;
		
		if ( needFindInherit ){
			boolean tmpInherit = dcInfo.inherit;			
			// The loop stops at the first container whose inherit is false and uses it.
			while ( usedDCInfo != null && usedDCInfo.inherit ) {
				tmpInherit = usedDCInfo.inherit; //walk up the parent chain while data is inherited
				dataSetDCInfo = usedDCInfo;	
	
				usedDCInfo = usedDCInfo.getParent();
			}
		}
		// After the walk, usedDCInfo is the first non-inheriting node, starting at dcInfo. For
		// example, if C inherits from B and B does not inherit, B's table is used. If every node
		// up to the root inherits, usedDCInfo is null and dataSetDCInfo is the topmost inheriting
		// node.
		if ( usedDCInfo != null ) {
			// The table is built at most once per node while the build succeeds; later calls reuse
			// the cached table.
			if ( usedDCInfo.queryParameters == null )
				usedDCInfo.parseQueryParameters(null, null, null);
			
			queryParameters = usedDCInfo.queryParameters;
			if ( queryParameters != null )
				putAll(supportVector,queryParameters);
		}else if( dataSetDCInfo != null ){
			JetRptDataContainer container = dataSetDCInfo.container;
			JetRptDataSet ds = null;				
			
			ds = (JetRptDataSet)ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container);
			
			// This runs on the current object, so its own container and datasetType are used here.
			queryParameters = buildQueryParameters( ds , false , null , null , null, true );
			if ( queryParameters != null )
				putAll(supportVector,queryParameters);						
		}

		// Children are visited with needFindInherit false, so each child is used as it is; an
		// inheriting child adds nothing because its build returns null.
		if (bRecursion){
			Vector children = dcInfo.getChildren();
			for (int i=0;i<children.size();i++){
				DataContainerInfo child = (DataContainerInfo)children.elementAt(i);
				getQueryParameters(child,bRecursion,supportVector,false);
			}
		}
		
		return supportVector;
	}
	
	/**
	 * Follows the same inheritance walk as getQueryParameters, but builds uncached
	 * name-to-description maps (buildParams false) on each call.
	 */
	public Hashtable getDirectQueryParameters(DataContainerInfo dcInfo,boolean bRecursion,Hashtable supportVector, boolean needFindInherit){
		Hashtable queryParameters = null;
		DataContainerInfo usedDCInfo = dcInfo;		
		DataContainerInfo dataSetDCInfo = null;
		
		if ( needFindInherit ){
			boolean tmpInherit = dcInfo.inherit;			
			while ( usedDCInfo != null && usedDCInfo.inherit ) {
				tmpInherit = usedDCInfo.inherit; //walk up the parent chain while data is inherited
				dataSetDCInfo = usedDCInfo;	
	
				usedDCInfo = usedDCInfo.getParent();
			}
		}
		if ( usedDCInfo != null ) {
			
			// After a walk, usedDCInfo.inherit is false. A child reached by recursion keeps its
			// own flag, so an inheriting child yields null here.
			queryParameters = usedDCInfo.buildQueryParameters(usedDCInfo.dataSet , usedDCInfo.inherit , null , null , null, false);
			if ( queryParameters != null )
				putAll(supportVector,queryParameters);

		}else if( dataSetDCInfo != null ){
			JetRptDataContainer container = dataSetDCInfo.container;
			JetRptDataSet ds = null;				
			
			ds = (JetRptDataSet)ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container);
			
			queryParameters = buildQueryParameters( ds , false , null , null , null, false );				
			if ( queryParameters != null )
				putAll(supportVector,queryParameters);						
							
		}

		if (bRecursion){
			Vector children = dcInfo.getChildren();
			for (int i=0;i<children.size();i++){
				DataContainerInfo child = (DataContainerInfo)children.elementAt(i);
				getDirectQueryParameters(child,bRecursion,supportVector,false);
			}
		}
		
		return supportVector;
	}
	
	/**
	 * Copies each descendant's engine parameter table into supportVec; for the same key, a later
	 * node overwrites an earlier one.
	 */
	private void collectParams(DataContainerInfo dcInfo,boolean bRecursion,Hashtable supportVec){

		Hashtable childParam = new Hashtable();
		if (dcInfo.parseEngine != null){
			childParam =  dcInfo.parseEngine.getParamsBuff();
			putAll(supportVec,childParam);
		}

		if (bRecursion){
			Vector children = dcInfo.getChildren();
			for (int i=0;i<children.size();i++){
				DataContainerInfo child = (DataContainerInfo)children.elementAt(i);
				collectParams(child,bRecursion,supportVec);
			}
		}
			
	}

	/**
	 * Copies every entry of the second table into the first, replacing existing keys. The keys
	 * must be Strings, or the cast throws ClassCastException.
	 */
	private void putAll(Hashtable src, Hashtable dst){
		Enumeration ht = dst.keys();
		String key;
		Object value;
		while (ht.hasMoreElements()){
			key = (String)ht.nextElement();
			value = dst.get(key);
			src.put(key,value);
		}
	}

	public Vector getMappingNames(boolean bRecursion){
		Vector names = new Vector();
		// The vector returned is a copy of the mappingFlds field, and recursion appends children's
		// names into it.
		names = new Vector(mappingFlds);
		if (bRecursion){
			Vector children = getChildren();
			for (int i=0;i<children.size();i++){
				DataContainerInfo child = (DataContainerInfo)children.elementAt(i);
				collectMappingFields(child,bRecursion,names);
			}
		}
		return names;
	}

	private void collectMappingFields(DataContainerInfo dcInfo, boolean bRecursion, Vector mappingVec){

		// Only mapping fields not yet present are added, so a name shared by parent and child
		// appears once.
		addAllUnique(mappingVec, dcInfo.mappingFlds);

		if (bRecursion){
			Vector children = dcInfo.getChildren();
			for (int i=0;i<children.size();i++){
				DataContainerInfo child = (DataContainerInfo)children.elementAt(i);
				collectMappingFields(child,bRecursion,mappingVec);
			}
		}
	}

	/**
	 * A child's BL column names are appended only when not yet present.
	 */
	public Vector getBlColumnNames(boolean bRecursion){
		Vector outColumns = new Vector();
		// Like getMappingNames, this returns a copy of the blColumnNames field, extended with children's names.
		outColumns = new Vector(this.blColumnNames);
		if (bRecursion){
			Vector children = getChildren();
			for (int i=0;i<children.size();i++){
				DataContainerInfo child = (DataContainerInfo)children.elementAt(i);
				collectBlColumnNames(child,bRecursion,outColumns);
			}
		}
		return outColumns;
	}

	private void collectBlColumnNames(DataContainerInfo dcInfo, boolean bRecursion, Vector blColumnsVec){

		addAllUnique(blColumnsVec, dcInfo.blColumnNames);

		if (bRecursion){
			Vector children = dcInfo.getChildren();
			for (int i=0;i<children.size();i++){
				DataContainerInfo child = (DataContainerInfo)children.elementAt(i);
				collectBlColumnNames(child,bRecursion,blColumnsVec);
			}
		}
	}

	/**
	 * Same walk as getDbFields, but it uses the engine's database field BL names.
	 */
	public Vector getDbFieldBlColNames(boolean bRecursion){
		Vector blFldNames = new Vector();

		if (parseEngine != null)
			blFldNames = parseEngine.getHtDbFieldBlNames();

		if (bRecursion){
			Vector children = getChildren();
			for (int i=0;i<children.size();i++){
				DataContainerInfo child = (DataContainerInfo)children.elementAt(i);
				collectDbFieldNames(child,bRecursion,blFldNames,true);
			}
		}
		return blFldNames;
	}

	/**
	 * The order is formula names, then database field names, then parameter keys. Parameters
	 * include query parameters resolved through inheritance, and duplicates across these groups
	 * are kept once.
	 */
	public Vector getAllResourcNames(boolean bRecursion){
		Vector allResourceNames = new Vector();

		addAllUnique(allResourceNames,getFmlNames(bRecursion));
		addAllUnique(allResourceNames,getDbFields(bRecursion));

		Hashtable ht = getParameters( bRecursion , true );
		Enumeration enum1 = ht.keys();
		Object obtmp = null;
		while (enum1.hasMoreElements()){
			obtmp = enum1.nextElement();
			if (!allResourceNames.contains(obtmp)){
				allResourceNames.add(obtmp);
			}
		}
		return allResourceNames;
	}

	public Vector getChildren() {
		return this.children;
	}

	/**
	 * Membership is tested with contains, so adding the same child twice leaves one entry.
	 */
	protected void addChild(DataContainerInfo child) {
		if (!this.children.contains(child)){
			this.children.addElement(child);
		}
	}

	public JetRptDataSet getDataSet() {
		return this.dataSet;
	}

	protected void setDataSet(JetRptDataSet ds) {
		this.dataSet = ds;
	}

	public boolean isInheritData() {
		return this.inherit;
	}

	public DataContainerInfo getParent() {
		return this.parent;
	}

	protected void setParent(DataContainerInfo p) {
		this.parent = p;
	}

	/**
	 * Recurses through the public method, so each child returns its own deduplicated subtree list,
	 * which is merged after this node's mapping fields.
	 */
	public Vector getResourceNames(boolean recursive){
		Vector resources = new Vector();

		addAllUnique(resources,mappingFlds);
		
		if (recursive){
			Vector children = getChildren();
			for (int i=0;i<children.size();i++){
				DataContainerInfo child = (DataContainerInfo)children.elementAt(i);
				// The children's names are appended after this container's mapping names.
				addAllUnique(resources,child.getResourceNames(recursive));
			}
		}

		return resources;
	}

	public  JetRptDataContainer getDataContainer(){
		return container;
	}
}
