/*
 * Binds a branch of the report tree to a universe query and keeps its settings in two forms. The
 * first form is editable Jet properties, which exist only after setEditable. The second is
 * primitive fields (the bN, iN, sN, bF and cF fields), which the runtime getters and writePrim
 * read. toPrimitive, setInt, setPrimUnit and setChangeBy move values into the primitive fields by
 * looking up the numeric id of the property name in primIds. prepareResources walks the subtree to
 * gather referenced names, param links, sub-links and formula sections, then builds a UQueryEngine
 * from the data source held as the first child. It stores the engine's ORDER BY, group list,
 * formula-to-section pairs and column descriptions back into the design-time vectors.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetColumnable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datasource.LoadUserDataSourceException;
import jet.datastream.JRObjectResult;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.ie.WriterTool;
import jet.log.JRLogger;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UFileQueryEngine;
import jet.universe.engine.UPsqlQueryEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.MappingFldInvalidToQuery;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.TreeIterater;

public abstract class JetRptQueryComponent extends JetRptDataContainer {

	//--- Properties mapped to primitive properties
	public JetBoolean suppressEmpty;
	/**
	 * Editable counterparts of the primitive fields below. They stay null until setEditable calls
	 * initEditableProperties.
	 */
	public JetNumber recordsPerPage;
	public JetNumber maxPageNumber;
	public JetString queryName;
	public JetString report;
	public JetString sqlStatement;

	//--- Properties mapped to implementation classes
	public boolean bNSuppressEmpty = true;
	/**
	 * -1 is the default for both page limits, matching the defaults that initEditableProperties
	 * gives recordsPerPage and maxPageNumber.
	 */
	public int iNRecordsPerPage = -1;
	public int iNMaxPageNumber = -1;
	public String sNQueryName = "";
	public String sNReport = "";

	/**
	 * When bFSuppressEmpty is true, cFSuppressEmpty names what decides SuppressEmpty for each
	 * result, and bNSuppressEmpty serves only as the fallback passed to JRObjectResult.getBoolean.
	 */
	public boolean bFSuppressEmpty = false;
	public String cFSuppressEmpty;

	/**
	 * Set by setEditable. setSqlStatement writes through to sqlStatement only when this is true,
	 * since the property object does not exist before then.
	 */
	public boolean bEditable = false;

	//1 when created by the default constructor, 2 when created with a query name
	private short constructionMode;

	//--- Sql statement of query
	public String sNSqlStatement;

	//--- VDD conversion related data
	private boolean primPropsInitialized = false;
	/**
	 * Per-instance table returned by getPrimProp. On the first call the superclass table, extended
	 * with this class's entries, replaces the initial empty Hashtable.
	 */
	private Hashtable primProps = new Hashtable();
	/**
	 * Maps each property name this class handles to the id switched on in toPrimitive, setInt,
	 * setPrimUnit and setChangeBy. Names not found here are handed to the superclass.
	 */
	private static Hashtable primIds = new Hashtable();
	static
	{
		primIds.put("SuppressEmpty", new Integer(9));
		primIds.put("RecordsPerPage", new Integer(79));
		primIds.put("MaxPageNumber", new Integer(80));
		primIds.put("QueryName", new Integer(81));
		primIds.put("Report",new Integer(8));
		primIds.put("SQLStatement", new Integer(82));
	}

	//--- Design time properties
	public JetVector sortBy;
	public JetVector sortOrder;
	/**
	 * The fld vectors run in parallel: entry i of each holds the name, SQL type, precision, scale,
	 * nullable value and flag of the same database column, all as strings. The fml vectors do the
	 * same for formula columns.
	 */
	public JetVector fldColNames;
	public JetVector fldSqlTypes;
	public JetVector fldPrecisions;
	public JetVector fldScales;
	public JetVector fldNullables;
	public JetVector fldFlags;
	/**
	 * Filled from engine.getDbFldsBackIndex, with each int stored as its decimal string.
	 */
	public JetVector fieldsBackIndex;
	public JetVector fmlColNames;
	public JetVector fmlSqlTypes;
	public JetVector fmlPrecisions;
	public JetVector fmlScales;
	public JetVector fmlNullables;
	public JetVector fmlFlags;
	/**
	 * f2sFmlNames and f2sSecNames are parallel: entry i pairs a formula name with the instance
	 * name of one section that uses it, so a formula used in two sections appears twice.
	 */
	public JetVector f2sFmlNames;
	public JetVector f2sSecNames;

	/**
	* Number of order columns added to the sort order because of group panels
	*/
	public JetNumber sortBySvr;
	/**
	* Group elements: "REPORT" followed by the group by fields
	*/
	public JetVector groupOrder;

	//--- Data source and universe
	protected JetRptDataSource dataSource;
	/**
	 * Read from the first child data source at the start of prepareResources and used by the
	 * helpers it calls.
	 */
	protected JetUUniverse universe;

	//--- Variables related with prepareResources
	protected String strQueryName;
	protected String strSqlStmt;
	/**
	 * Created by initUQueryEngine. collectSortOrder and the rest of prepareResources call it, so
	 * it must exist before they run.
	 */
	protected UQueryEngine engine;
	private JetRptSystemVariable systemVariable = new JetRptSystemVariable();
	/**
	 * Working collections that resetPrepareState replaces with new instances on every
	 * prepareResources call, so nothing from an earlier run is carried over.
	 */
	private Vector referencedNames;
	private Vector mappingFields;
	private Vector subLinks;
	private Vector paramLinks;
	private Vector orderColumns;
	private Vector orderDirections;
	private Vector groupElements;
	/**
	 * Maps an upper-cased formula name either to a single JetRptSection or, once a second section
	 * uses it, to a Vector of sections; see addSection.
	 */
	private Hashtable formulaSections;
	private Hashtable paramsBuff;

	// Whether the query engine needs to support fetching, set before calling "prepareResources"
	private boolean fetchSupport = false;
	/**
	 * When true, afterInit runs prepareResources once and then clears the flag.
	 */
	private boolean needPrepare = false;
	private static JRLogger logger;

	/**
	* Default construction
	* Init properties and the default size
	*/
	public JetRptQueryComponent() {
	// The design-time vectors are created here at construction. The editable properties are
	// created later through setEditable.
	initProperties();
	// Seven matches the seven entries writePrim writes after the superclass entries.
	primProSize += 7; //--- Add number of its own primitive properties here!
	constructionMode = 1;
	// 600 by 80 passed through convertSize is the default size. initEditableProperties sets the
	// same values on width and height.
	iNWidth = convertSize(600);
	iNHeight = convertSize(80);
	}

	/**
	* Construction with a query name
	* Init properties and set sub-links
	*/
	public JetRptQueryComponent(String name, Vector firstSubLinks, Vector secondSubLinks) {
	// this() runs first so that the name and mode below overwrite its defaults. Mode 2 makes
	// setEditable copy sNQueryName into the queryName property.
	this();
	sNQueryName = name;
	constructionMode = 2;
	setSubLinks(firstSubLinks,secondSubLinks);
	}

	/**
	* Get all primitive properties of this class and its super classes.
	* The table is built once and kept in primProps.
	*
	* @return    all primitive properties of this class
	*/
	public Hashtable getPrimProp() {
	// The flag is set before the entries are added, so the table is built once per instance and
	// later calls return the same Hashtable. The ids repeat those in primIds.
	if (!primPropsInitialized){
		primPropsInitialized = true;
		primProps = super.getPrimProp();
		primProps.put("SuppressEmpty", new Integer(9));
		primProps.put("RecordsPerPage", new Integer(79));
		primProps.put("MaxPageNumber", new Integer(80));
		primProps.put("QueryName", new Integer(81));
		primProps.put("Report", new Integer(8));
		primProps.put("SQLStatement", new Integer(82));
	}
	return primProps;
	}

	/**
	* Add editable properties
	*/
	public void setEditable() {
		super.setEditable();
		initEditableProperties();
		bEditable = true;
		// Only mode 2 carries a name to push. After the default constructor, queryName keeps its
		// initial value.
		if(constructionMode == 2) queryName.set(sNQueryName);
	}

	/**
	* Copies the value of an editable property into its primitive field.
	* Does nothing before the editable properties are created.
	*/
	public void toPrimitive(String propertyName) {
	// sqlStatement is the last property initEditableProperties creates, so a non-null value here
	// means all editable properties exist.
	if (sqlStatement == null) {
		return;
	}
	int id;
	boolean success = false;
	// A name missing from primIds goes to the superclass, and this method stops there.
	Integer idInt = (Integer)primIds.get(propertyName);
	if (idInt == null) {
		super.toPrimitive(propertyName);
		return;
	}
	else id = idInt.intValue();
	String refTo = null;
	switch (id) {
	case 9:
		// SuppressEmpty is the only property here that another object can drive. getChangeByObject
		// returns the driving name, and a non-null name sets the formula flag and is registered
		// below through addPrimByF under id 9.
		bNSuppressEmpty = suppressEmpty.get();
		cFSuppressEmpty = (String)suppressEmpty.getChangeByObject();
		bFSuppressEmpty = (cFSuppressEmpty != null);
		if (bFSuppressEmpty) refTo = cFSuppressEmpty;
		success = true;
		break;
	case 79:
		iNRecordsPerPage = recordsPerPage.get();
		success = true;
		break;
	case 80:
		iNMaxPageNumber = maxPageNumber.get();
		success = true;
		break;
	case 81:
		sNQueryName = queryName.get();
		success = true;
		break;
	case 8:
		sNReport = report.get();
		success = true;
		break;
	case 82:
		sNSqlStatement = sqlStatement.get();
		success = true;
		break;
	default:
		break;
	}
	if (refTo != null) addPrimByF(refTo, id);
	}

	/**
	* Replaces the JetRptSubLink children of this component with the
	* JetRptSubLinks of both vectors.
	*
	* @param firstSubLinks
	* @param secondSubLinks
	*/
	public void setSubLinks(Vector firstSubLinks, Vector secondSubLinks) {
	// Removal runs from the end, so removing a child does not shift the indexes still to be
	// visited.
	Vector propSubLinks = this.getChildren();
	//remove all former sublinks
	for (int i = propSubLinks.size() - 1; i >= 0; i--) {
		if (propSubLinks.elementAt(i) instanceof JetRptSubLink) {
		this.remove((JetObject)propSubLinks.elementAt(i));
		}
	}
	//add all sublinks of the first vector
	if ((firstSubLinks != null) && (firstSubLinks.size() > 0)) {
		for (int i = 0; i < firstSubLinks.size(); i++) {
		// Inserting at position 1 leaves position 0 to the data source, which getDataSource
		// expects to find as the first child.
		this.add((JetRptSubLink)firstSubLinks.elementAt(i), 1);
		}
	}
	//add all sublinks of the second vector
	if ((secondSubLinks != null) && (secondSubLinks.size() > 0)) {
		for (int i = 0; i < secondSubLinks.size(); i++) {
		this.add((JetRptSubLink)secondSubLinks.elementAt(i), 1);
		}
	}
	}

	/**
	* A branch of JetRptQueryComponent contains a JetRptDataSource as its first
	* child. This method will remove the former JetRptDataSource and wire in the
	* new JetRptDataSource passed in.
	*
	* @param dataSource
	*/
	public void setDataSource(JetRptDataSource dataSource) {
	// The old data source is removed before the new one is added at position 0, so getDataSource,
	// which checks only the first child, returns the new one.
	if (this.getDataSource() != null) {
		this.remove(this.getDataSource());
	}
	this.add(dataSource, 0);
	}

	public void setSqlStatement(String sql) {
	// Before setEditable the call does nothing. sNSqlStatement is changed only by toPrimitive,
	// setPrimUnit and prepareResources.
	if (bEditable) {
		sqlStatement.set(sql);
	}
	}

	public boolean isBundled() {
	JetRptDataSource ds = getDataSource();
	return ds.isBundled();
	}

	/**
	 * Must be called before prepareResources, because initUQueryEngine hands this value to the
	 * engine when it creates it.
	 */
	public void setFetchSupportInfo (boolean fetchSupport) {
	this.fetchSupport = fetchSupport;
	}

	/**
	 * Preparation deferred with setNeedPrepare(true) runs here, after the superclass has finished.
	 * The flag is cleared whether or not prepareResources succeeds, so a later afterInit does not
	 * prepare again.
	 */
	public void afterInit() {
		super.afterInit();
		if(needPrepare){
		prepareResources();
		needPrepare = false;
		}
	}

	public String getInstancePrefix() { return "DataObject"; }

	public String getPrefix()
	{
		// The prefix shown to users comes from the resource bundle, while getInstancePrefix
		// returns the fixed key.
		return JResource.getMessage("DataObject");
	}

	public boolean getNeedPrepare() {
	return needPrepare;
	}

	public void setNeedPrepare(boolean flag) {
	needPrepare = flag;
	}

	/**
	* Checks the data source, collects the referenced fields and formulas, the sort
	* and group specifications, inits the query engine and fills the column
	* descriptions and the SQL statement of the query.
	* Errors are logged.
	*/
	public boolean prepareResources() {
	boolean success = false;
	// Clearing first means a run that fails leaves empty column lists and an empty SQL statement
	// instead of values from an earlier run.
	resetPrepareState();
	try {
		dataSource = getDataSource();
		universe = dataSource.getUniverse();
		strQueryName = dataSource.sNQueryName;
		// initFields fills referencedNames, paramLinks, subLinks and formulaSections. With no
		// referenced name there is nothing to query, and the method returns false.
		initFields();
		if (referencedNames.size() <= 0) return false;
		// validateQuery throws when no query name is set, or when the universe check rejects the
		// names. The catch below logs the exception and the result stays false.
		validateQuery();
		if (referencedNames.size() == 0) return false;

		//Init all info used later
		//This func throws lots of excp
		initUQueryEngine();

		// The engine's parameter names replace the existing JetRptParamLink children with one link
		// per key.
		paramsBuff = engine.getParamsBuff();
		addParamLinks(paramsBuff.keys());

		//Parse and set related parameters
		engine.initParameters();

		engine.start();

		// collectSortOrder asks the engine supportOrderBy, so it runs after the engine exists.
		// ORDER BY is set only when at least one column was collected.
		collectSortOrder();
		if (orderColumns != null && orderColumns.size() != 0) {
			engine.setOrderBy(orderColumns, orderDirections);
		}
		// Only these two engine types supply the raw SQL. For any other engine, strSqlStmt keeps
		// its earlier value, null unless something set it before.
		if (engine instanceof UPsqlQueryEngine || engine instanceof UFileQueryEngine) {
		strSqlStmt = engine.getRawSqlStatement();
		}
		sNSqlStatement = strSqlStmt;

		// checkDAG receives the collected formula sections, group elements and parameters. Any
		// exception it throws ends the run in the catch.
		engine.checkDAG(null,formulaSections, groupElements, paramsBuff);
		if (formulaSections != null && formulaSections.size() != 0) {
		//Map all formulas to the sections they are used in
		Hashtable f2s = engine.getFormulaToSection();
		for (Enumeration keys = f2s.keys(); keys.hasMoreElements(); ) {
			String formulaName = (String)keys.nextElement();
			Object scns = f2s.get(formulaName);
			if (scns instanceof Vector) {
				Vector scnsTmp = (Vector)scns;
				for (Enumeration e = scnsTmp.elements(); e.hasMoreElements(); ) {
				JetRptSection scnObj = (JetRptSection)e.nextElement();
				f2sFmlNames.add(formulaName);
				f2sSecNames.add(scnObj.getInstName());
				}
			}
			else {
				f2sFmlNames.add(formulaName);
				f2sSecNames.add(((JetRptSection)f2s.get(formulaName)).getInstName());
			}
		}
		}
		// Database field columns and formula columns go to separate sets of parallel vectors.
		fillColumnLists(engine.getColumnMap(), fldColNames,
			fldSqlTypes, fldPrecisions, fldScales, fldNullables, fldFlags);
		fillColumnLists(engine.getFmlsColDescs(), fmlColNames,
						fmlSqlTypes, fmlPrecisions, fmlScales, fmlNullables, fmlFlags);
		addBackIndexes(engine.getDbFldsBackIndex());
		// Reached only when no step threw. Any Throwable leaves success false and is logged only
		// when error logging is enabled, never rethrown.
		success = true;
	}
	catch(Throwable e){ if(logger.isErrorEnabled()){logger.error("", e);}
	}
	return success;
	}

	public JetRptDataSource getDataSource() {
	// Returns null when there are no children or the first child is of another type.
	if (getChildren().size() < 1 ||
		!(getChildren().elementAt(0) instanceof JetRptDataSource)) {
		return null;
	}
	else {
		return (JetRptDataSource)getChildren().elementAt(0);
	}
	}

	/**
	* Get all fields, parameters, and sublinks from the query.
	*/
	private void initFields() {
	String query = strQueryName;
	TreeIterater objects = new TreeIterater(this, false, false);
	JetObject current;
	Vector dependency;
	int nDep;
	Hashtable props;
	// Each object of the subtree is sorted into one of two groups. Param links and sub-links are
	// only collected. Every other object, sub return values included, has its dependencies and
	// properties scanned for referenced names.
	while ((current = (JetObject)objects.next()) != null) {
		if (current instanceof JetRptParamLink) {
		paramLinks.addElement((JetRptParamLink)current);
		continue;
		}
		if (current instanceof JetRptSubReturnValue) {
		//sub return values are handled like other objects
		}
		else if (current instanceof JetRptSubLink) {
		subLinks.addElement((JetRptSubLink)current);
		continue;
		}
		// Names from getPrimByF are upper-cased before addReference, so they match the upper-cased
		// keys used elsewhere.
		dependency = current.getPrimByF();
		if (dependency != null) {
		nDep = dependency.size();
		for (int i = 0; i < nDep; i++) {
			addReference(current, query, ((String)dependency.elementAt(i)).toUpperCase());
		}
		}

		props = current.getProperties();
		for (Enumeration keys = props.keys(); keys.hasMoreElements(); ) {
			JetProperty curProp = (JetProperty)props.get(keys.nextElement());
		// A property driven by another object references that object's name. Column-typed
		// properties reference the column names they hold.
		if (curProp.isChangeByOther()) {
			addReference(current, query, ((String)curProp.getChangeByObject()).toUpperCase());
		}
		else if (curProp instanceof JetColumnable) {
			if (curProp instanceof JetColumnName) {
				String val = curProp.toString();
			if (val != null && val.length() != 0) {
				// A JetColumnName value is added in its original case, while the other branches
				// upper-case their names.
				addReference(current, query, val);
			}
			}
		else	if (curProp instanceof JetVector) {
			Vector vct = ((JetVector)curProp).get();
			for (int i = 0; i < vct.size(); ++i) {
				String val = vct.elementAt(i).toString().toUpperCase();
				if (val != null && val.length() != 0) {
				// Only a vector property named Value passes its owner, which lets addReference
				// record the owner's section for formulas. Other vectors pass null, so no section
				// is recorded for them.
				if (curProp.getName().equals("Value"))
					addReference(current, query, val);
				else
					addReference(null, query, val);
				}
			}
			}
		}
		}
		}

	}

	/**
	 * Each name is kept once in referencedNames. A section is recorded only when the owner is a
	 * JRObjectTemplate and the universe resolves the name to a JetUFormula within this source and
	 * query.
	 */
	private void addReference(JetObject referencedObj, String query, String toAdd) {
	if (!referencedNames.contains(toAdd)) {
		referencedNames.addElement(toAdd);
	}
	if ( !(referencedObj == null || !(referencedObj instanceof JRObjectTemplate)) ) {
		String source = dataSource.sNSourceName;
		//check if referenced obj is section formula,
		//if true, add section to formulaSections
		JetUResourceEntity UObj;
		if( (UObj = universe.getResourceByName(source, query, toAdd)) == null) {}
		else if (UObj instanceof JetUFormula) {
		JetRptSection section;
		JetObject objBand = referencedObj;
		// The owner's parents are climbed until a JetRptSection is reached; that section is the
		// one recorded for the formula.
		while (!(objBand instanceof JetRptSection)) {
			objBand = (JetObject) objBand.getParent();
		}
		if ((section = (JetRptSection)objBand) != null) {
			addSection(toAdd, section);
		}
		}
	}
	}

	/**
	 * Example: the first call for F stores section A directly. A second call with B replaces it
	 * with Vector [A, B], and a third appends C. The same section is not checked for and can be
	 * appended twice.
	 */
	private final void addSection(String formulaName, JetRptSection sec) {
	Object sections = formulaSections.get(formulaName);
	if (sections == null) {
		formulaSections.put(formulaName, sec);
	}
	else {
		Vector tmp = null;
		if (!(sections instanceof Vector)) {
		tmp = new Vector();
		formulaSections.put(formulaName, tmp);
		//To subsitute the single element with Vector inst
		tmp.addElement(sections);
		}
		else {
		tmp = (Vector)sections;
		}
		//To add new section to Vector inst
		tmp.addElement(sec);
	}
	}

	private void validateQuery() throws CannotFindQuery, InvalidEntityException,
		MappingFldInvalidToQuery {
	//throw all exceptions thrown by universe
	String source = dataSource.sNSourceName;

	// A null or empty query name is rejected before the universe is asked. The universe call that
	// follows may throw its own declared exceptions.
	if (strQueryName == null || strQueryName.equals("")) {
		throw new CannotFindQuery("");
	}
	universe.checkIfMappingFldsValidToQuery(source, strQueryName, referencedNames);
	}

	protected void initUQueryEngine()
	throws CannotFindEntity, CannotFindFrmlRefFld,
	FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
	FormulaRingException, ParseFormulaFailedException,
	QueryWhereFormulaGrammarError, FldNotFoundInQuery,
	CannotFindQuery, SubLinkError, LoadUserDataSourceException {
	String source = dataSource.sNSourceName;

	// The engine is built from the names and sub-links that initFields gathered. setResolveRpt and
	// setFetchSupportInfo are applied before initialize.
	engine = UQueryEngine.createEngine(universe, source,
					 strQueryName, referencedNames,
					 mappingFields, null, subLinks, false);
	engine.setResolveRpt(true);
	engine.setFetchSupportInfo (fetchSupport);
	engine.initialize();
	}

	private void collectSortOrder() {
	String source = dataSource.sNSourceName;
	TreeIterater it = new TreeIterater(this, false);
	JetObject cur;
	JetRptGroupPanel gp;
	Vector sortByVct;
	Vector sortOrderVct;
	String sortSection;
	String order;
	JetUResourceEntity resource;
	boolean autoOrderMode = true;
	int pos = -1;
	String groupByStr;
	String groupOrderStr;
	// sortBySvr counts only the group columns placed in ORDER BY, and it is reset on every run.
	sortBySvr.set(0);
	while ((cur = (JetObject)it.next()) != null) {
		if (cur instanceof JetRptQueryComponent) {
		sortByVct = ((JetRptQueryComponent)cur).sortBy.get();
		sortOrderVct = ((JetRptQueryComponent)cur).sortOrder.get();
		// sortBy and sortOrder are parallel. Names are upper-cased, every entry is added to
		// orderColumns, and any order other than ASCENDING becomes DESC.
		for (int i = 0; i < sortByVct.size(); i++) {
			sortSection = ((String)sortByVct.elementAt(i)).toUpperCase();
			order = (String)sortOrderVct.elementAt(i);
			if ((resource = universe.getResourceByName(source, strQueryName, sortSection))
			!= null && resource instanceof JetUDBField && engine.supportOrderBy()) {}
			orderColumns.add(sortSection);
			if (order.equals("ASCENDING")) {
			orderDirections.addElement("ASC");
			}
			else {
			orderDirections.addElement("DESC");
			}
		}
		groupElements.addElement("REPORT");
		}
		else if (cur instanceof JetRptGroupPanel) {
		gp = (JetRptGroupPanel)cur;
		groupByStr = gp.sNGroupBy;
		groupOrderStr = gp.sNGroupOrder;
		// Auto order mode lasts until the first group panel that does not qualify. After that no
		// later group is placed in ORDER BY, though every group still enters groupElements.
		if (autoOrderMode) {
		resource = universe.getResourceByName(source, strQueryName, groupByStr);
		// A group qualifies when its field resolves to a JetUDBField, the engine supports ORDER
		// BY, the panel's special function is -1, it has no spec names, and its order is not
		// ORIGINAL.
		if (resource != null && resource instanceof JetUDBField && engine.supportOrderBy()
			&& gp.iNSpecialFunc == -1
			&& (gp.specNames.get() == null || gp.specNames.get().size() == 0)
			&& !groupOrderStr.equals("ORIGINAL")) {
			//a group column already in the order list moves to its group position
			int index = orderColumns.indexOf(groupByStr);
			if (index != -1) {
			orderColumns.removeElementAt(index);
			orderDirections.removeElementAt(index);
			}
			// pos grows by one for each qualifying group, so group columns take positions 0, 1, 2
			// in group order, ahead of the sortBy columns. Example: sortBy [B] with groups A then
			// B gives [A, B], since B is first removed from index 1 and then reinserted at 1 with
			// the group's direction.
			pos++;
			orderColumns.insertElementAt(groupByStr, pos);
			if (groupOrderStr.equals("ASCENDING")) {
			orderDirections.insertElementAt("ASC", pos);
			}
			else if (groupOrderStr.equals("DESCENDING")) {
			orderDirections.insertElementAt("DESC", pos);
			}
			sortBySvr.set(sortBySvr.get() + 1);
		} //added to ORDER BY array
		else {
		//Auto order stops from here
		autoOrderMode = false;
		}
		}
		groupElements.addElement(groupByStr);
		}
		else if (cur instanceof JetRptSection) {
		//Ignore the section at this moment
		it.skipBranch();
		}
	}
	// The group list holds REPORT plus each visited group field, for example REPORT, A, B.
	groupOrder.set(groupElements);
	}

	private void fillColumnLists(Vector descs, JetVector colNames,
	JetVector sqlTypes, JetVector precisions,
	JetVector scales, JetVector nullables, JetVector flags) {
	clearColumnLists(colNames, sqlTypes, precisions, scales, nullables, flags);
	addColumnDescs(descs, colNames, sqlTypes, precisions, scales, nullables, flags);
	}

	private void clearColumnLists(JetVector colNames,
	JetVector sqlTypes, JetVector precisions,
	JetVector scales, JetVector nullables, JetVector flags) {
	// When colNames is null or empty, the other five are left alone. prepareResources has already
	// cleared them in resetPrepareState.
	if (colNames == null || colNames.get().size() == 0) return;
	colNames.clear();
	sqlTypes.clear();
	precisions.clear();
	scales.clear();
	nullables.clear();
	flags.clear();
	}

	private void addColumnDescs(Vector descs, JetVector colNames,
	JetVector sqlTypes, JetVector precisions,
	JetVector scales, JetVector nullables, JetVector flags) {
			DbColDesc colDesc = null;
	// Each DbColDesc adds one entry to all six vectors, with numbers as decimal strings, which
	// keeps the vectors in step.
	for (int i = 0; i < descs.size(); i++) {
		colDesc = (DbColDesc)descs.elementAt(i);
		colNames.add(colDesc.getColName());
		sqlTypes.add(Integer.toString(colDesc.getSqlType()));
		precisions.add(Integer.toString(colDesc.getPrecision()));
		scales.add(Integer.toString(colDesc.getScale()));
		nullables.add(Integer.toString(colDesc.getNullable()));
		flags.add(Integer.toString(colDesc.getFlag()));
	}
	}

	private void addBackIndexes(int[] nIdx) {
	for (int i = 0; i < nIdx.length; i++) {
		fieldsBackIndex.add(Integer.toString(nIdx[i]));
	}
	}

	/**
	 * sNSqlStatement is emptied here and set again only after the engine has started.
	 */
	private void resetPrepareState() {
	sNSqlStatement = "";

	fldColNames.clear();
	fldSqlTypes.clear();
	fldPrecisions.clear();
	fldScales.clear();
	fldNullables.clear();
	fldFlags.clear();
	fieldsBackIndex.clear();
	fmlColNames.clear();
	fmlSqlTypes.clear();
	fmlPrecisions.clear();
	fmlScales.clear();
	fmlNullables.clear();
	fmlFlags.clear();
	f2sFmlNames.clear();
	f2sSecNames.clear();

	referencedNames = new Vector(10);
	mappingFields = new Vector(3);
	paramLinks = new Vector(3);
	subLinks = new Vector(3);
	orderColumns = new Vector(3);
	orderDirections = new Vector(3);
	groupElements = new Vector(3);
	formulaSections = new Hashtable(10);
	paramsBuff = new Hashtable(3);
	}

	private void addParamLinks(Enumeration params) {
	Vector children = getChildren();
	// Old links are removed from the end backwards before the new ones are added at position 1, so
	// afterwards the children hold only links for the given keys.
	for(int i = children.size() - 1; i >= 0; i--){
		if (children.elementAt(i) instanceof JetRptParamLink){
		this.remove((JetRptParamLink)children.elementAt(i));
		}
	}
	String para = null;
	while(params.hasMoreElements()){
		para = (String)params.nextElement();
		// Each link uses the parameter name on both sides, with the first operator from
		// DbValueComparer.strOper.
		this.add(new JetRptParamLink(para, DbValueComparer.strOper[0], para), 1);
	}
	}

	public boolean getSuppressEmpty(JRObjectResult result) {
		// With no controlling formula, the stored flag is returned. Otherwise the result evaluates
		// cFSuppressEmpty, with bNSuppressEmpty as the fallback.
		if (!bFSuppressEmpty) {
			return bNSuppressEmpty;
		}
		else {
			return result.getBoolean(cFSuppressEmpty, bNSuppressEmpty);
		}
	}

	public int getRecordsPerPage(JRObjectResult result) {
		// This getter and the ones below ignore result and return the stored primitive values.
		return iNRecordsPerPage;
	}

	public int getMaxPageNumber(JRObjectResult result) {
		return iNMaxPageNumber;
	}

	public String getQueryName(JRObjectResult result) {
		return sNQueryName;
	}

	public String getReport(JRObjectResult result) {
		return sNReport;
	}

	public String getSqlStatement(JRObjectResult result) {
		return sNSqlStatement;
	}

	public boolean getSuppressEmpty(JRObjectResult result, Record record) {
		if (!bFSuppressEmpty) {
			return bNSuppressEmpty;
		}
		else {
			// Same as the single-argument version, but evaluated against the given record.
			return result.getBoolean(cFSuppressEmpty, record, bNSuppressEmpty);
		}
	}

	public void setInt(String propertyName, int value, int index) {
	int intValue = 0;
	boolean success = false;
	Integer idInt = (Integer)primIds.get(propertyName);
	if (idInt != null) {
		intValue = idInt.intValue();
	}
	else {
		super.setInt(propertyName, value, index);
	}

	switch (intValue) {
	case 9:
		// Any non-zero value counts as true.
		bNSuppressEmpty = (value != 0);
		success = true;
		break;
	case 79:
		iNRecordsPerPage = value;
		success = true;
		break;
	case 80:
		iNMaxPageNumber = value;
		success = true;
		break;
	default:
		break;
	}
	// Ids of the string properties reach the default case and go to the superclass.
	if (!success) super.setInt(propertyName, value, index);
	}

	public void setPrimUnit(String propertyName, String value) {
	int intValue = 0;
	boolean success = false;
	Integer idInt = (Integer)primIds.get(propertyName);
	if (idInt != null) {
		intValue = idInt.intValue();
	}
	else {
		super.setPrimUnit(propertyName, value);
	}

	// Only the three string properties are handled. Ids 9, 79 and 80 reach the default case and go
	// to the superclass.
	switch (intValue) {
	case 81:
		sNQueryName = value;
		success = true;
		break;
	case 8:
		sNReport = value;
		success = true;
		break;
	case 82:
		sNSqlStatement = value;
		success = true;
		break;
	default:
		break;
	}
	if (!success) super.setPrimUnit(propertyName, value);
	}

	public void setChangeBy(String propertyName, String value) {
	int intValue = 0;
	boolean success = false;
	Integer idInt = (Integer)primIds.get(propertyName);
	if (idInt != null) {
		intValue = idInt.intValue();
	}
	else {
		super.setChangeBy(propertyName, value);
	}

	// Only SuppressEmpty can be driven by another name here. The name is stored and registered
	// through addPrimByF, the same way toPrimitive does it.
	switch (intValue) {
	case 9:
		bFSuppressEmpty = true;
		cFSuppressEmpty = value;
		success = true;
		break;
	default:
		break;
	}
	if (!success) {
		super.setChangeBy(propertyName, value);
	}
	else {
		addPrimByF(value, intValue);
	}
	}

	public short writePrim(short index, HashVector names, DataOutput outStream) throws IOException {
	// The superclass writes first and returns the next free id. Each property then takes its id
	// from names, or the next index if the name is new. If index is 10 and names holds none of the
	// seven, they get 10 to 16 and 17 is returned. The order of the writes below is the stream
	// layout.
	index = super.writePrim(index, names, outStream);
	Short idShort;

	idShort = (Short)names.get("Suppressed");
	if (idShort == null) {
		idShort = new Short(index++);
		names.put("Suppressed", idShort);
	}
	WriterTool.writePrimBool(idShort, bFSuppressed, bNSuppressed, cFSuppressed, outStream);

	idShort = (Short)names.get("SuppressEmpty");
	if (idShort == null) {
		idShort = new Short(index++);
		names.put("SuppressEmpty", idShort);
	}
	WriterTool.writePrimBool(idShort, bFSuppressEmpty, bNSuppressEmpty, cFSuppressEmpty, outStream);

	idShort = (Short)names.get("RecordsPerPage");
	if (idShort == null) {
		idShort = new Short(index++);
		names.put("RecordsPerPage", idShort);
	}
	// The page limits are written with false and null as their formula part, since
	// initEditableProperties marks them as not changeable by others.
	WriterTool.writePrimUnit(idShort, false, iNRecordsPerPage, null, outStream, 5);

	idShort = (Short)names.get("MaxPageNumber");
	if (idShort == null) {
		idShort = new Short(index++);
		names.put("MaxPageNumber", idShort);
	}
	WriterTool.writePrimUnit(idShort, false, iNMaxPageNumber, null, outStream, 5);

	idShort = (Short)names.get("QueryName");
	if (idShort == null) {
		idShort = new Short(index++);
		names.put("QueryName", idShort);
	}
	// The three string properties are also written with false and null in place of a formula.
	WriterTool.writePrimString(idShort, false, sNQueryName, null, outStream);

	idShort = (Short)names.get("Report");
	if (idShort == null) {
		idShort = new Short(index++);
		names.put("Report", idShort);
	}
	WriterTool.writePrimString(idShort, false, sNReport, null, outStream);

	idShort = (Short)names.get("SQLStatement");
	if (idShort == null) {
		idShort = new Short(index++);
		names.put("SQLStatement", idShort);
	}
	WriterTool.writePrimString(idShort, false, sNSqlStatement, null, outStream);
	return index;
	}

	private void initProperties() {
	sortBy  = new JetColumnVector(this, "SortBy");
	sortOrder = new JetVector(this, "SortOrder");
	fldColNames = new JetVector(this, "FldColNames");
	fldSqlTypes = new JetVector(this, "FldSqlTypes");
	fldPrecisions = new JetVector(this, "FldPrecisions");
	fldScales = new JetVector(this, "FldScales");
	fldNullables = new JetVector(this, "FldNullables");
	fldFlags = new JetVector(this, "FldFlags");
	fieldsBackIndex = new JetVector(this, "FieldsBackIndex");
	fmlColNames = new JetVector(this, "FmlColNames");
	fmlSqlTypes = new JetVector(this, "FmlSqlTypes");
	fmlPrecisions = new JetVector(this, "FmlPrecisions");
	fmlScales = new JetVector(this, "FmlScales");
	fmlNullables = new JetVector(this, "FmlNullables");
	fmlFlags = new JetVector(this, "FmlFlags");
	f2sFmlNames = new JetVector(this, "F2SFmlNames");
	f2sSecNames = new JetVector(this, "F2SSecNames");
	sortBySvr  = new JetNumber(this, "SortBySvr");
	groupOrder = new JetVector(this, "GroupOrder");
	// anchor is set to true for every instance.
	anchor.set(true);
	}

	private void initEditableProperties() {
	// SuppressEmpty defaults to true and both page limits to -1, matching the primitive field
	// defaults.
	suppressEmpty = new JetBoolean(this, "SuppressEmpty",true);
	recordsPerPage = new JetNumber(this, "RecordsPerPage", -1);
	maxPageNumber = new JetNumber(this, "MaxPageNumber", -1);
	queryName = new JetString(this, "QueryName");
	report = new JetString(this, "Report");
	sqlStatement = new JetString(this, "SQLStatement");
	width.setUnitValue(convertSize(600));
	height.setUnitValue(convertSize(80));
	suppressed.setTransient(false);
	// These two flags are why toPrimitive and writePrim handle formula links only for
	// SuppressEmpty.
	recordsPerPage.setCanChangeByOthers(false);
	maxPageNumber.setCanChangeByOthers(false);
	}

	static{
		// prepareResources uses this logger in its catch.
		logger = JRLogger.getLogger(JetRptQueryComponent.class.getName());
	}
}
