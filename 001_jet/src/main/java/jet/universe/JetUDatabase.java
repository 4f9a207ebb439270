/*
 * Keeps one database node of a universe tree: its connections, queries, where portions, user and
 * hierarchical data sources, formulas, summaries, parameters and ACLs, all held in the container's
 * child list and found by linear scans that compare resource names without regard to case.
 * Formulas, summaries and parameters are also looked up through mapTable, an index keyed by
 * upper-cased names that InitAfterLoad fills by calling BuildMapTable and then ResolveQueries.
 * Formula work runs in a fixed order: beforeParseFormulas clears the global variable table and
 * creates report formulas, getRptFormulas collects them, a FormulaCompiler either checks them or
 * compiles them into a Java source file, and afterParseFormulas finishes. Generated class names
 * join a package, a base built from the universe file name, this database's name and a numeric
 * suffix, which a static counter shared by every instance keeps raising.
 */
package jet.universe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datasource.JRUDSNameChecker;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaCompiler;
import jet.formula.FormulaCompilerListener;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;
import jet.universe.psql.RptPsqlQuery;
import jet.xml.model.ElementNode;

import toolkit.db.DataSourceInfo;
import toolkit.db.DbTools;
import toolkit.db.EnhancedDataSourceInfo;

/**
 * Implements the formula-container, compiler-listener and data-source-name-checker interfaces, so
 * formula compilers and name checkers call back into this node for types, parameters, variables,
 * parser options and name checks.
 */
public class JetUDatabase extends JetUResourceContainer implements FormulaContainer, JRUDSNameChecker, FormulaCompilerListener{
	/**
	 * Package prefix of every generated formula class. afterGenJavaCode joins it with the base,
	 * the database name and the suffix to build the value stored in javaFrmulaName.
	 */
	public static final String strFormulaPackage = "jet.formula.javaformula.";
    /**
     * Every class name base ends with this suffix. GetFormulasClassNameBase also uses it to find
     * where the base ends inside a stored class name.
     */
    public static final String strFormulaClassSuffix = "_formula";
	public static final String strJavaFileExtension = ".java";
    /**
     * Extension of the compiled class file that afterGenJavaCode deletes alongside the old source
     * file when a new suffix is taken.
     */
    public static final String strClassFileExtension = ".c_";
    public static final String DEFAULT_NAME = "Default";

    /**
     * Persisted property holding the full name of the last generated formula class. InitAfterLoad
     * reads both the suffix number and the class name base back out of it.
     */
    public JetString javaFrmulaName = new JetString(this, "JavaFormulaName");

	/**
	 * Index of resource entities keyed by upper-cased name. Being transient, it is not kept by
	 * Java serialization, so InitAfterLoad rebuilds it, and clearMem sets it to null.
	 */
	protected transient UMapTable mapTable = new UMapTable(); 
    /**
     * Global variable table shared by all formulas of this database. beforeParseFormulas clears
     * it, recreating it first if it is null.
     */
    private transient VarsTable gVarTable = new VarsTable();
	//sets the temporary path for Java to store the generated class 
    String strDir = null;
    /**
     * Class name base ending in "_formula". For example, a universe file "reports/sales.cat" gives
     * "reports_sales_cat_formula".
     */
    String strFormulasClassNameBase = null;
	
	// the max formula surfix number used till now.
    private static int iMaxFormulasSurfixNumber = 0;
	/**
	 * Suffix of the formula class now in use. It is part of both the generated file name and the
	 * class name.
	 */
	private int iFormulasSurfixNumber = 0;
	/**
	 * Set by FormulaModified and by setFormulaModified. InitAfterLoad resets it.
	 */
	private boolean bFormulaModified = false;
	/**
	 * When true, the next generateFormulaCodes builds a new base and takes suffix max+1, and
	 * afterGenJavaCode then deletes the files of the previous suffix.
	 */
	private boolean bNeedGenerateJava = false;
	/**
	 * addConnection sets this flag and removeConnection clears it.
	 */
	private boolean bHaveConnection = false;// this records wether this Database has a connection currently
	
	private static JRLogger logger = JRLogger.getLogger(JetUDatabase.class.getName());
	/**
	 * Name of the hidden head formula. Its "~~" prefix keeps it out of getFormulas and
	 * getFormulasAndSummaries.
	 */
	public static final String formulaHeadName = "~~FromulaHead";
    /**
     * Returned by getParserOption, which switches global support on each time it is called.
     */
    private ParserOption parserOption = new ParserOption();
    /**
     * getUDFNames hands out this same vector, so changes a caller makes are seen here.
     */
    private Vector udfNames = new Vector();
	/**
	 * Maps property names to index positions (JavaFormulaName 0, Description 1, Name 2).
	 * getIndecialMap returns it.
	 */
	static private final HashMap nameIdx;
	static {
		nameIdx = new HashMap(3);
		nameIdx.put("JavaFormulaName", new Integer(0));
		nameIdx.put("Description", new Integer(1));
		nameIdx.put("Name", new Integer(2));
	}
    public JetUDatabase(){
		super();
	}
    public JetUDatabase(String name, String desc) {
		super(name, desc);
    }    
    /**
     * Sets up a freshly created database. It takes the temp directory from ReportEnv, using ""
     * when that is unset, and derives a new class name base. The parent universe must already be
     * set, because ProduceFormulasClassNameBase dereferences getUniverse().
     */
    public void InitAfterCreate()
	{
		strDir = ReportEnv.temporaryPath;
		strDir = (strDir == null) ? "" : strDir;
		ProduceFormulasClassNameBase();
    }    
    
    /**
     * Restores runtime state after loading. It clears both formula flags, because loaded formulas
     * are taken to match their stored class. It then recovers the suffix and base from
     * javaFrmulaName, refreshes the connection and rebuilds the name index.
     */
    public void InitAfterLoad() {
		bFormulaModified = false;
		bNeedGenerateJava = false;

		strDir = ReportEnv.temporaryPath;
		strDir = (strDir == null) ? "" : strDir;
        String formulaName = javaFrmulaName.get();
		//Get the suffix of the generated class name
        iFormulasSurfixNumber = JetObject.getNameCount(formulaName);
		if( iFormulasSurfixNumber<0 )
			iFormulasSurfixNumber = 0;
        // Raising the shared maximum keeps later generations in any database from reusing this
        // loaded suffix.
        iMaxFormulasSurfixNumber = Math.max(iFormulasSurfixNumber,iMaxFormulasSurfixNumber);
        GetFormulasClassNameBase(formulaName);
        // No class name was stored, or it was empty, so a new base is derived from the universe
        // file name.
        if(strFormulasClassNameBase==null) {
            ProduceFormulasClassNameBase();
        }
        // Support info is refreshed on the first connection only. SQL and driver-loading failures
        // are ignored so that loading goes on.
        JetUConnection conn = getConnection();
        if(conn!=null){
            try {
                conn.updateSupportInfo();
            } catch (SQLException e) {
            } catch (ClassNotFoundException e) {
            }
        }
        // Order matters: the database-level names must be in mapTable before queries resolve, and
        // parameters are checked last.
        BuildMapTable();
        ResolveQueries();
        InitParameters();
    }
	/**
	 * Refreshes each query's query object and each connection's file queries. Other child types
	 * are left alone.
	 */
	void initChildren(){
		Vector vectorChildren = getChildren();
		for(int i=0,n=vectorChildren.size(); i<n; i++){
			JetObject object = (JetObject)vectorChildren.elementAt(i);	
			if(object instanceof JetUQuery)
				((JetUQuery)object).refreshQueryObject();
			else if(object instanceof JetUConnection)
				((JetUConnection)object).initFileQueries();
		}
	}

    /**
     * Uses the inherited addEntitiesToTable to put this container's entities into mapTable.
     */
    void BuildMapTable() {
        addEntitiesToTable(mapTable);
    }
    
	// must after BuildMapTable
	void ResolveQueries() {
		// Each query is resolved first and then adds its own entities, so its names become
		// findable through mapTable.
		Vector vectorChildren = getChildren();
        for (int i = 0, n = vectorChildren.size(); i < n; i++) {
            JetObject object = (JetObject) vectorChildren.elementAt(i);
            if (object instanceof JetUQuery) {
                ((JetUQuery) object).resolveQuery();
                ((JetUQuery) object).addEntitiesToTable(mapTable);
            }
        }
    }
	
	/**
	 * Checks each parameter against the default locale. The first InvalidParameterException ends
	 * the loop and is swallowed, so the remaining parameters are not checked.
	 */
	void InitParameters(){
		try{
			Vector vectorChildren = getChildren();
			for(int i=0,n=vectorChildren.size(); i<n; i++){
				JetObject object = (JetObject)vectorChildren.elementAt(i);
                if(object instanceof JetUParameter){
                    ((JetUParameter)object).checkParameter(ParamDesc.defaultLocale);
                }
			}
		}
		catch(InvalidParameterException e){}
	}

    /**
     * Takes the text between the last '.' and the end of the last "_formula". For example,
     * "jet.formula.javaformula.reports_sales_cat_formulaSales3" gives "reports_sales_cat_formula".
     * A null or empty name leaves the base unchanged.
     */
    void GetFormulasClassNameBase(String formulaName) {
        if(formulaName!=null&&!formulaName.equals("")){
            strFormulasClassNameBase = formulaName.substring(formulaName.lastIndexOf('.')+1, formulaName.lastIndexOf(strFormulaClassSuffix)+strFormulaClassSuffix.length());
        }
    }

    /**
     * Turns the universe's full file name into a Java identifier and adds "_formula". A null file
     * name gives "Formular" plus the current millisecond time instead.
     */
    void ProduceFormulasClassNameBase() {
        String fullName = getUniverse().getFullFileName();
        String name;
        if((name=converttoIdenifier(fullName))==null){
            strFormulasClassNameBase = "Formular"+System.currentTimeMillis()+strFormulaClassSuffix;
        } else
            strFormulasClassNameBase = name + strFormulaClassSuffix;
    }
  
	/**
	 * The assert limits the allowed child types. It is only checked when the JVM runs with
	 * assertions enabled; otherwise any object is added.
	 */
	public JetObject add(JetObject object, int index)
	{
		assert
			object instanceof JetUConnection ||
			object instanceof JetUUserDataSource ||
            object instanceof JetUHierDataSource ||
			object instanceof JetUQuery ||
			object instanceof JetUFormula ||
			object instanceof JetUParameter ||
			object instanceof JetUSummary ||
			object instanceof JetUAcl ||
            object instanceof JetUWherePortion : 
			"Invalid Child of JetUDatabase! " + object.getClass().getName() + 
				" Can not be child of " + this.getClass().getName();
		super.add(object, index);
		return object;
	}
	/**
	 * Removing a formula marks the formulas as modified, so the next code generation writes a
	 * class with a new suffix.
	 */
	public JetObject remove(JetObject object)
	{
		super.remove(object);
		if (object instanceof JetUFormula)
			FormulaModified();
		return object;
	}
	/**
	 * The parent is always cast to JetUUniverse, so this database must sit directly under a
	 * universe.
	 */
	public JetUUniverse getUniverse()
	{
		return (JetUUniverse)getParent();
	}
	public UMapTable getMapTable()
	{
		return mapTable;	
	}
	
	// The methods of maintaining Connection in the Database
	public JetUConnection addConnection(String name, String desc, String driver, String url, String userName, int OSAuthentication, String pwd)
	{		
		try
		{
			JetUJDBCConnection con = new JetUJDBCConnection(name, desc, driver, url, userName, OSAuthentication, pwd);
			if (addConnection(con))
				return con;
			else
				return null;
		}
		catch (SQLException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}		
	}
	
	/**
	 * Names are compared without regard to case. InitAfterCreate runs after add, so the connection
	 * already has this database as its parent.
	 */
	public boolean addConnection(JetUConnection con)
	{
		if (!IsConnectionNameExist(con.getResourceName()))
		{
			add(con);
			con.InitAfterCreate();
			bHaveConnection = true;
			return true;
		}
		else
			return false;
	}
	/**
	 * Always returns true and clears bHaveConnection, whether or not the connection was a child.
	 */
	public boolean removeConnection(JetUConnection con)
	{
		remove(con);
		bHaveConnection = false;
		return true;
	}
	/**
	 * The loop breaks after the first connection it finds, so the vector holds at most one
	 * element.
	 */
	public Vector getConnections()
	{
		Vector vectorConnections = new Vector();
		Vector vectorChildren = getChildren();
		for (int i = 0, n = vectorChildren.size(); i< n; i++)
			{
			JetObject object = (JetObject)vectorChildren.elementAt(i);	
			if( object instanceof JetUConnection ){
				vectorConnections.addElement((JetUConnection)object);
				break;
			}
		}
		return vectorConnections;
	}

	/**
	 * Returns the first connection child, or null. getQueriables, getNodeByName and the child
	 * lookups below all work through this single connection.
	 */
	public JetUConnection getConnection()
	{
		Vector vectorConnections = getConnections();
		if( vectorConnections.size() > 0)
			return (JetUConnection)vectorConnections.elementAt(0);
		else
			return null;
	}	
	public JetUConnection getConnectionByResourceName(String connectionName)
	{
		Vector vectorChildren = getChildren();
		for (int i = 0, n = vectorChildren.size(); i< n; i++)
			{
			JetObject object = (JetObject)vectorChildren.elementAt(i);	
			if (object instanceof JetUConnection &&	((JetUConnection)object).getResourceName().equalsIgnoreCase(connectionName))
				return (JetUConnection)object;
		}
		return null;
	}
	// The methods of maintaining QueriesQuery

	public JetUQuery addQuery(String name, RptPsqlQuery query)
	{
		JetUQuery q = new JetUQuery(name, query);
		if (addQuery(q))
			return q;
		else
			return null;		
	}
	
	/**
	 * InitAfterCreate runs only after the query has been added, so it can reach its parent.
	 */
	public boolean addQuery(JetUQuery query)
	{
		if (!IsQueryNameExist(query.getResourceName()))
		{
			add(query);
			query.InitAfterCreate();
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Returns false when no query has that name. Otherwise it delegates, which always returns
	 * true.
	 */
	public boolean removeQuery(String queryName)
	{
		JetUQuery query = GetQueryByResourceName(queryName);
		if(query != null)
			return removeQuery(query);
		return false;
	}
	public boolean removeQuery(JetUQuery query)
	{
		remove(query);
		return true;
	}
    
    /**
     * The JetUSummary test must come before the JetUFormula test, because getFormulas shows
     * summaries are also JetUFormula instances. The add result is ignored, so the copy is returned
     * even when a name clash kept it out, and copies of other types are returned without being
     * added.
     */
    public JetUDBTreeNode makeCopy(JetUCloneable tobeCopied){
        JetUDBTreeNode copied = tobeCopied.copy();
        if(copied instanceof JetUQuery)
            addQuery((JetUQuery)copied);
        else if(copied instanceof JetUSummary)
            addSummary((JetUSummary) copied);
        else if(copied instanceof JetUFormula)
            addFormula((JetUFormula) copied);
        //fixme... "data source" etc.
        return copied;
    }
	
	public Vector getQueries()
	{
		Vector vectorQueries = new Vector();

		Vector vectorChildren = getChildren();
		for (int i = 0, n = vectorChildren.size(); i < n; i++)
		{
			JetObject object = (JetObject)vectorChildren.elementAt(i);	
			if(object instanceof JetUQuery)
				vectorQueries.addElement((JetUQuery)object);
		}
		return vectorQueries;
	}	
	/**
	 * Searches only JetUQuery children. File queries, procedures and data sources are found
	 * through getQueriableByResourceName.
	 */
	public JetUQuery GetQueryByResourceName(String queryName)
	{
		Vector vectorChildren = getChildren();
		for (int i = 0, n = vectorChildren.size(); i < n; i++)
			{
			JetObject object = (JetObject)vectorChildren.elementAt(i);	
			if(object instanceof JetUQuery && ((JetUQuery)object).getResourceName().equalsIgnoreCase(queryName))
				return (JetUQuery)object;
		}
		return null;
	}
    /**
     * Returns null when another where portion already has the name. Names are unique only among
     * where portions.
     */
    public JetUWherePortion addWherePortion(String name, String cName, String desc){
        JetUWherePortion where = new JetUWherePortion(name, cName, desc);
        if(addWherePortion(where))
            return where;
        return null;
    }
    /**
     * Uses the where-portion name check rather than the queriable one.
     */
    public boolean addWherePortion(JetUWherePortion where){
        if(!IsWherePortionNameExist(where.getResourceName())) {
            add(where);
            where.InitAfterCreate();
            return true;
        }
        return false;
    }
    /**
     * Returns false when no where portion matches. Otherwise it delegates, which always returns
     * true.
     */
    public boolean removeWherePortion(String name){
        JetUWherePortion w = getWherePortionByResourceName(name);
        if(w!=null)
            return removeWherePortion(w);
        return false;
    }
    public boolean removeWherePortion(JetUWherePortion w){
        remove(w);
        return true;
    }
    public Vector getWherePortions(){
        Vector wheres = new Vector();
        Vector vectorChildren = getChildren();
        for (int i = 0, n = vectorChildren.size(); i < n; i++)
        {
            JetObject object = (JetObject)vectorChildren.elementAt(i);
            if(object instanceof JetUWherePortion)
                wheres.addElement((JetUWherePortion)object);
        }
        return wheres;
    }
    /**
     * The lookup ignores case. The parameter is named queryName, but it matches where portions.
     */
    public JetUWherePortion getWherePortionByResourceName(String queryName)
    {
        Vector vectorChildren = getChildren();
        for (int i = 0, n = vectorChildren.size(); i < n; i++)
        {
            JetObject object = (JetObject)vectorChildren.elementAt(i);
            if(object instanceof JetUWherePortion && ((JetUWherePortion)object).getResourceName().equalsIgnoreCase(queryName))
                return (JetUWherePortion)object;
        }
        return null;
    }
	// methods for data source, data source has the same function as query
    public boolean removeHierDataSource(JetUHierDataSource hds){
        remove(hds);
        return true;
    }
    /**
     * Wraps the element node in a new hierarchical data source. The add below renames it on a
     * clash, so this only returns null if that add fails.
     */
    public JetUHierDataSource addHierDataSource(ElementNode driver, String name){
        JetUHierDataSource hDataSource = new JetUHierDataSource(driver, name);
        if(addHierDataSource(hDataSource))
            return hDataSource;
        return null;
    }
    
    /**
     * Never rejects the source. On a name clash it appends the first free counter, so if "Orders"
     * and "Orders1" are taken the source becomes "Orders2". It always returns true.
     */
    public boolean addHierDataSource(JetUHierDataSource hds) {
        String name = hds.getResourceName();
        if (!IsQueryNameExist(name)) {
            add(hds);
            hds.InitAfterCreate();
            return true;
        }
        int i = 1;
        String newName = name;
        while (IsQueryNameExist(newName)) {
            newName = name + i++;
            continue;
        }
        hds.setResourceName(newName);
        add(hds);
        hds.InitAfterCreate();
        return true;
    }

    /**
     * Overload for enhanced info. It returns null when the name clashes with any queriable.
     */
    public JetUUserDataSource addDataSource(EnhancedDataSourceInfo uds) {
        JetUUserDataSource dataSource = new JetUUserDataSource(uds);
        if (addDataSource(dataSource))
            return dataSource;
        return null;
    }

    /**
     * Overload for plain DataSourceInfo. Its clash rule is the same.
     */
    public JetUUserDataSource addDataSource(DataSourceInfo uds) {
        JetUUserDataSource dataSource = new JetUUserDataSource(uds);
        if (addDataSource(dataSource))
            return dataSource;
        return null;
    }
    
    /**
     * Data source names share one namespace with queries, file queries, procedures and
     * hierarchical sources.
     */
    public boolean addDataSource(JetUUserDataSource dataSource) {
        if (!IsQueryNameExist(dataSource.getResourceName())) {
            add(dataSource);
            dataSource.InitAfterCreate();
            return true;
        }
        return false;
    }

    /**
     * Runs the same name check, add and InitAfterCreate steps as addDataSource.
     */
    public boolean addDataSourceAfterInit(JetUUserDataSource dataSource) {
        if (!IsQueryNameExist(dataSource.getResourceName())) {
            add(dataSource);
            dataSource.InitAfterCreate();
            return true;
        }
        return false;
    }
    
    /**
     * Unlike addHierDataSource, this rejects a clashing name instead of renaming the source.
     */
    public boolean addHierDataSourceAfterInit(JetUHierDataSource hds) {
        String name = hds.getResourceName();
        if (!IsQueryNameExist(name)) {
            add(hds);
            hds.InitAfterCreate();
            return true;
        }

        return false;
    }
    
    /**
     * Returns false when no user data source matches.
     */
    public boolean removeDataSource(String uds) {
        JetUUserDataSource dataSource = getDataSourceByResourceName(uds);
        if (dataSource != null) {
            return removeDataSource(dataSource);
        }
        return false;
    }
    
    public boolean removeDataSource(JetUUserDataSource dataSource) {
        remove(dataSource);
        return true;
    }

    /**
     * Matches only JetUUserDataSource children, ignoring case.
     */
    public JetUUserDataSource getDataSourceByResourceName(String dataSourceName) {
        Vector vectorChildren = getChildren();
        for (int i = 0, n = vectorChildren.size(); i < n; i++) {
            JetObject object = (JetObject) vectorChildren.elementAt(i);
            if (object instanceof JetUUserDataSource && ((JetUUserDataSource) object).getResourceName().equalsIgnoreCase(dataSourceName))
                return (JetUUserDataSource) object;
        }

        return null;
    }
    /**
     * Returns false when no hierarchical data source matches.
     */
    public boolean removeHierDataSource(String hds){
        JetUHierDataSource dataSource = getHierDataSourceByResourceName(hds);
        if(dataSource != null){
            return removeHierDataSource(dataSource);
        }
        return false;
    }
    public JetUHierDataSource getHierDataSourceByResourceName(String name){
        Vector vectorChildren = getChildren();
        for(int i=0, n=vectorChildren.size();i<n;i++){
            JetObject object = (JetObject) vectorChildren.elementAt(i);
            if(object instanceof JetUHierDataSource && ((JetUHierDataSource) object).getResourceName().equalsIgnoreCase(name))
                return (JetUHierDataSource) object;
        }
        return null;
    }

    public Vector getDataSources() {
        Vector vectorDataSources = new Vector();

        Vector vectorChildren = getChildren();
        for (int i = 0, n = vectorChildren.size(); i < n; i++) {
            JetObject object = (JetObject) vectorChildren.elementAt(i);
            if (object instanceof JetUUserDataSource)
                vectorDataSources.addElement((JetUUserDataSource) object);
        }
        return vectorDataSources;
    }
    public Vector getHierDataSources(){
        Vector hierDataSources = new Vector();

        Vector vectorChildren = getChildren();
        for(int i=0, n=vectorChildren.size();i<n;i++){
            JetObject object = (JetObject) vectorChildren.elementAt(i);
            if(object instanceof JetUHierDataSource)
                hierDataSources.addElement((JetUHierDataSource) object);
        }
        return hierDataSources;
    }
    /**
     * Flattens the where formulas of every hierarchical data source into one vector. Null or empty
     * lists are skipped.
     */
    public Vector getHDSFormulas(){
        Vector hds = getHierDataSources();
        Vector formulas = new Vector();
        for(int i=0;i<hds.size();i++){
            Vector wFormulas = ((JetUHierDataSource)hds.elementAt(i)).getWhereFormulas();
            if(wFormulas!=null&&wFormulas.size()>0)
                formulas.addAll(wFormulas);
        }
        return formulas;
    }
    // The methods of maintaining Formulas
	public JetUFormula addFormula(String formulaName, String formulaDesc, String formulaExp)
	{
		// Returns null when the name is already in mapTable.
		JetUFormula formula = new JetUFormula(formulaName, formulaDesc, formulaExp);
		if (addFormula(formula))
			return formula;
		else
			return null;					
	}
	/**
	 * Uniqueness is checked against mapTable, not the child list, so a name used by any indexed
	 * entity blocks the add.
	 */
	public boolean addFormula(JetUFormula formula)
	{
		if (!IsMappingNameExist(formula.getResourceName()))
		{
			add(formula);
			formula.InitAfterCreate();
			return true;
		}
		else
			return false;
	}
	/**
	 * Always returns true. Removing a formula through remove marks formulas as modified.
	 */
	public boolean removeFormula(JetUFormula formula)
	{
		remove(formula);
		return true;
	}
	
	public Vector getFormulas()
	{
		Vector vectorFormulas = new Vector();

		Vector vectorChildren = getChildren();
        for (int i = 0, n = vectorChildren.size(); i < n; i++) {
            JetObject object = (JetObject) vectorChildren.elementAt(i);
            // skip the formula head and other internal formulas starting with "~~"
            if (object instanceof JetUFormula && !(object instanceof JetUSummary) && !((JetUFormula) object).name.get().startsWith("~~"))
                vectorFormulas.addElement((JetUFormula) object);
        }
		return vectorFormulas;
	}
    /**
     * Finds the "~~FromulaHead" formula by exact name. If it is missing, one with an empty
     * expression is created, and it is returned whether or not addFormula accepted it.
     */
    public JetUFormula getFormulaHead() {
        Vector vectorChildren = getChildren();
        for (int i = 0, n = vectorChildren.size(); i < n; i++) {
            JetObject object = (JetObject) vectorChildren.elementAt(i);
            if (object instanceof JetUFormula && ((JetUFormula) object).name.get().equals(formulaHeadName))
                return (JetUFormula) object;
        }
        // if head not found, add one.
        JetUFormula head = new JetUFormula(formulaHeadName, "", "");
        addFormula(head);
        return head;
    }
    public JetUFormula getFormulaByResourceName(String formulaName)
	{
		// The lookup goes through mapTable with an upper-cased key, so a null name throws
		// NullPointerException.
		JetUResourceEntity entity = mapTable.getResourceByName(formulaName.toUpperCase());
		if (entity instanceof JetUFormula)
			return (JetUFormula)entity;
		else
			return null;
	}
	// The method for Parameters
	public JetUParameter addParameter(String parameterName, String parameterDesc, String dataTypeStr, String defaultValue, String valuesList)
	{
		// The constructor takes the values list before the data type and default, in an order that
		// differs from this method's parameters.
		JetUParameter parameter = new JetUParameter(parameterName, parameterDesc, valuesList, dataTypeStr, defaultValue);
		if (addParameter(parameter))
			return parameter;
		else
			return null;					
	}
	/**
	 * Uniqueness is checked across every database of the universe, unlike formulas and summaries,
	 * which are checked only in this one.
	 */
	public boolean addParameter(JetUParameter parameter)
	{
		String paramName = parameter.getResourceName();
		Vector allDatabases = getUniverse().getAllDatabases();
		boolean found = false;
		for(int i = 0; i < allDatabases.size(); i++){
			JetUDatabase database = (JetUDatabase)allDatabases.elementAt(i);
			if(database.IsMappingNameExist(paramName)){
				found = true;
				break;
			}
		}
		if(!found){
			add(parameter);
			parameter.InitAfterCreate();
			return true;
		}
		else{
			return false;
		}
	}
	
	public boolean removeParameter(JetUParameter parameter)
	{
		remove(parameter);
		return true;
	}
	
	public Vector getParameters()
	{
		Vector vectorParameters = new Vector();

		Vector vectorChildren = getChildren();
		for (int i = 0, n = vectorChildren.size(); i < n; i++)
		{
			JetObject object = (JetObject)vectorChildren.elementAt(i);	
			if (object instanceof JetUParameter)
				vectorParameters.addElement((JetUParameter)object);
		}
		return vectorParameters;
	}
	public JetUParameter getParameterByResourceName(String parameterName)
	{
		// Returns null when the name is missing or belongs to a non-parameter entity. A null name
		// throws NullPointerException.
		JetUResourceEntity entity = mapTable.getResourceByName(parameterName.toUpperCase());
		if (entity instanceof JetUParameter)
			return (JetUParameter)entity;
		else
			return null;
	}
	
	public JetUSummary addSummary(String summaryName, String desc, String fieldName, String function, String groupByFld)
	{
		// Note the argument order: the constructor takes the function before the field name.
		JetUSummary summary = new JetUSummary(summaryName, desc, function, fieldName, groupByFld);
		if (addSummary(summary))
			return summary;
		else
			return null;					
	}
	/**
	 * Summary names share mapTable with formulas and parameters.
	 */
	public boolean addSummary(JetUSummary summary)
	{
		if (!IsMappingNameExist(summary.getResourceName()))
		{
			add(summary);
			summary.InitAfterCreate();
			return true;
		}
		else
			return false;
	}
	public boolean removeSummary(JetUSummary summary)
	{
		remove(summary);
		return true;
	}
	
	public Vector getSummaries()
	{
		Vector vectorSummaries = new Vector();

		Vector vectorChildren = getChildren();
		for (int i = 0, n = vectorChildren.size(); i < n; i++)
		{
			JetObject object = (JetObject)vectorChildren.elementAt(i);	
			if (object instanceof JetUSummary)
				vectorSummaries.addElement((JetUSummary)object);
		}
		return vectorSummaries;
	}
	public JetUSummary getSummaryByResourceName(String summaryName)
	{
		// Upper-cased mapTable lookup. It returns null for any entity that is not a summary.
		JetUResourceEntity entity = mapTable.getResourceByName(summaryName.toUpperCase());
		if (entity instanceof JetUSummary)
			return (JetUSummary)entity;
		else
			return null;
	}
	/**
	 * Summaries are included because they are JetUFormula instances. Only names starting with "~~"
	 * are left out.
	 */
	public Vector getFormulasAndSummaries(){
		Vector vectorFormulas = new Vector();

		Vector vectorChildren = getChildren();
		for (int i = 0, n = vectorChildren.size(); i < n; i++) {
			JetObject object = (JetObject) vectorChildren.elementAt(i);
			
			if (object instanceof JetUFormula && !((JetUFormula) object).name.get().startsWith("~~"))
				vectorFormulas.addElement((JetUFormula) object);
		}
		return vectorFormulas;
	}
	
	// Passed a query name, return vector of summaries valid to that query, or null if the query is not found.
	public Vector getAllSumsValidToQuery(String queryFullName){
		if (queryFullName != null){
			JetUQueriable que = getQueriableByResourceName(queryFullName);
			if (que == null) 
				return null;
			
			Vector vectorSums = getSummaries();	
			
			if (que != null){
				int n = vectorSums.size();
				if (n > 0) {
					// Walking backwards means removing an element does not shift the ones not yet
					// visited.
					for (int i = n - 1; i >= 0; --i) {
						JetUSummary su = (JetUSummary) vectorSums.elementAt(i);
						try {
							// Summaries whose formulas fail to resolve are dropped just like
							// invalid ones.
							if (que.isFieldValidToQuery(getUniverse(), (JetUSummary) vectorSums.elementAt(i), name.get()) == false)
								vectorSums.removeElement((JetUSummary) vectorSums.elementAt(i));
						} catch (FormulaHasGrammarError e) {
							vectorSums.removeElement(su);
						} catch (CannotFindFrmlRefFld e) {
							vectorSums.removeElement(su);
						} catch (CannotFindEntity e) {
							vectorSums.removeElement(su);
						}
					}
				}
			}
			return vectorSums;
		}
		else {
			return getSummaries();
		}
	}

	/**
	 * True only for strings Long.parseLong accepts. For example "-42" gives true, while "4.2", ""
	 * and null give false, because each of those throws NumberFormatException.
	 */
	static boolean isNumeric(String queryFullName) {

		try {
			Long.parseLong(queryFullName);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * A null field matches every summary. With a non-empty groupByFld list, a summary that has a
	 * group-by field is added once for each list entry equal to it, ignoring case. A summary
	 * without one, or any summary when the list is null or empty, is added once.
	 */
	public Vector getSummaries(String fieldFullName, Vector groupByFld){
		Vector vectorChildren = getChildren();
		Vector vectorSummaries = new Vector();
		for (int i = 0, n = vectorChildren.size(); i< n; i++){
			JetObject object = (JetObject)vectorChildren.elementAt(i);
			if (object instanceof JetUSummary){
				JetUSummary summary = (JetUSummary)object;
				if(fieldFullName == null || fieldFullName.equalsIgnoreCase(summary.getFieldName())){
					if (groupByFld != null && groupByFld.size() != 0){
						String summaryGroupByFld = summary.getGroupByFld();
						if(summaryGroupByFld != null && 
						   !summaryGroupByFld.equalsIgnoreCase("")){
							for (int j=0, m=groupByFld.size(); j<m; j++){
								if (summaryGroupByFld.equalsIgnoreCase((String)groupByFld.elementAt(j))){
									if (logger.isDebugEnabled())
										logger.debug("adding summary..." + summary.getResourceName());
									vectorSummaries.addElement(summary);
								}
							}
						}
						else 
							vectorSummaries.addElement(summary);
					}
					else 
						vectorSummaries.addElement(summary);
				}
			}
		}
		return vectorSummaries;
	}
	
	// To find summaries with the same field and function, but different group by fld.
	public Vector getSummaries(String fullName, Vector groupByFld, String summaryFunction){
		Vector vectorChildren = getChildren();
		Vector vectorSummaries = new Vector();
		for (int i = 0, n = vectorChildren.size(); i< n; i++){
			JetObject object = (JetObject)vectorChildren.elementAt(i);
			if (object instanceof JetUSummary){
				JetUSummary summary = (JetUSummary)object;
 
				// fullName, summaryFunction and groupByFld must not be null. With groupByFld ["",
				// "Region"], an ungrouped summary is added once, for the "" entry, and one grouped
				// by "region" is added once.
				if (fullName.equalsIgnoreCase(summary.getFieldName()) && 
					summaryFunction.equalsIgnoreCase(summary.getFunction())){
					String summaryGroupByFld = summary.getGroupByFld();
					if (summaryGroupByFld == null || summaryGroupByFld.equalsIgnoreCase("")){
						for (int j=0, m=groupByFld.size(); j<m; j++){
							String tmp = (String)groupByFld.elementAt(j);
							if (tmp == null || tmp.equals(""))
								vectorSummaries.addElement(summary);
						}
					} else {
						for (int k=0, l=groupByFld.size(); k<l; k++){
							if (summaryGroupByFld.equalsIgnoreCase((String)groupByFld.elementAt(k)))
								vectorSummaries.addElement(summary);
						}
					}
				}
			}
		}		
		return vectorSummaries;
	}
	
	/**
	 * Returns the first three dot-separated parts and drops the rest. For example,
	 * "db.conn.table.field" gives ["db","conn","table"]. "a.b.c" gives null, because a third dot
	 * is needed to close the third part.
	 */
	protected String[] ParseFullFieldName(String strFullName)
	{
		if(strFullName == null)
			return null;
		int i1 = strFullName.indexOf('.');
		int i0 = 0;
		String name[] = new String[3];
		for(int i = 0; i < 3; i++)
		{
			if(i1 == -1)
				return null;
			name[i] = strFullName.substring(i0, i1);
			i0 = i1+1;
			i1 = strFullName.indexOf('.', i0);
		}						
		return name;	
	}
	/**
	 * Descriptions are not kept on this node: the getter returns null and the setter ignores its
	 * input.
	 */
	public String getDesc(){return null;}
	public void setDesc(String desc){}
	
	/**
	 * Returns null when no connection has that name. Otherwise the connection does the lookup.
	 */
	public JetUTableView GetTableOrViewByRealName(String connectionName, String realTableViewName){
		JetUConnection connection = getConnectionByResourceName(connectionName);
		if(connection != null)
			return connection.GetTableOrViewByRealName(realTableViewName);
		else
			return null;
	}
	public JetUTableView GetTableOrViewByResourceName(String connectionName, String tableViewResourceName){
		JetUConnection connection = getConnectionByResourceName(connectionName);
		if(connection != null)
			return connection.GetTableOrViewByResourceName(tableViewResourceName);
		else
			return null;
	}	
    /**
     * The table is found by resource name despite this method's name, and the field is then found
     * by its field name.
     */
    public JetUField GetFieldByRealName(String connectionName, String logicalTableViewName, String fieldName){
        JetUTableView table = GetTableOrViewByResourceName(connectionName, logicalTableViewName);
        if(table != null)
            return table.getFieldByFieldName(fieldName);
        return null;
    }
	public boolean IsConnectionNameExist(String connectionName){
		JetUConnection connection = getConnectionByResourceName(connectionName);
		return connection != null;
	}
	/**
	 * The connection must exist, because its result is dereferenced without a null check.
	 */
	public boolean IsTableNameExist(String connectionName, String tableName){
		JetUConnection connection = getConnectionByResourceName(connectionName);
		return connection.IsTableNameExist(tableName);
	}
	//Judge whether the sepecified query name exist
	public boolean IsQueryNameExist(String quernName){
		// Covers every queriable kind, in the order getQueriableByResourceName uses.
		return getQueriableByResourceName(quernName) != null;
	}
    //Judge whether the sepecified data source name exist
    public boolean IsDataSourceNameExist(String quernName){
        return getDataSourceByResourceName(quernName) != null;
    }
    
    public boolean IsWherePortionNameExist(String name){
        return getWherePortionByResourceName(name) != null;
    }
	
	//Judge whether the sepecified connection name is valid; return false and append the error if the name is invalid or exists
	public boolean IsConnectionNameOK(String connectionName, StringBuffer error){

		if(!IsNameValid(connectionName, error))
			return false;
		if(IsConnectionNameExist(connectionName)){
			if(error != null)
				error.append(JResource.getMessage("CAT_13", (connectionName)));
			return false;
		}
		else
			return true;
	}
	// Judge whether the name is not empty; append the error and return false otherwise.
	boolean IsNameValid(String name, StringBuffer errors){
		// name must not be null, because trim runs before the check. A whitespace-only name counts
		// as empty.
		name = name.trim();
		if(name == null || name.length() == 0){
			if(errors != null)
				errors.append(JResource.getMessage("CAT_12", (name)));
			return false;
		}	
		
		return true;
	}

	/**
	 * The connection must exist. The name is checked only against that connection's own names.
	 */
	public boolean IsTableNameOK(String connectionName, String tableName, StringBuffer error){
		if(!IsNameValid(tableName, error))
			return false;
		JetUConnection connection = getConnectionByResourceName(connectionName);
		if(connection.isNameExist(tableName)){
			if(error != null)
               error.append(JResource.getMessage("CAT_14", (tableName)));
			return false;
		}
		else 
			return true;	
	}
	/**
	 * The procedure name is checked against every queriable, not just procedures.
	 */
	public boolean IsProcedureNameOK(String connectionName, String procedureName, StringBuffer error){
		if(!IsNameValid(procedureName, error))
			return false;
		if(isQueriableExist(procedureName)){
			if(error != null)
               error.append(JResource.getMessage("CAT_14", (procedureName)));
			return false;
		}
		else 
			return true;			
	}
	/**
	 * Data source names must be free among all queriables.
	 */
	public boolean IsDataSourceNameOK(String dataSourceName, StringBuffer error){
		if(!IsNameValid(dataSourceName, error))
			return false;
		if(isQueriableExist(dataSourceName)){
			if(error != null)
				error.append(JResource.getMessage("CAT_16", (dataSourceName)));
			return false;
		}
		else 
			return true;	
	}
	public boolean IsFileQueryNameOK(String connectionName, String fileQueryName, StringBuffer error){
		if(!IsNameValid(fileQueryName, error))
			return false;
		if(isQueriableExist(fileQueryName)){
			if(error != null)
				error.append(JResource.getMessage("CAT_90", (fileQueryName)));
			return false;
		}		
		return true;	
		
	}
	public boolean IsQueryNameOK(String queryName, StringBuffer error){
		if(!IsNameValid(queryName, error))
			return false;
		if(isQueriableExist(queryName)){
			if(error != null)
				error.append(JResource.getMessage("CAT_88", (queryName)));
			return false;
		}
		return true;		
	}
	
	/**
	 * Upper-cases the name and checks mapTable. A null name throws NullPointerException.
	 */
	public boolean IsMappingNameExist(String mappingName){
		return mapTable.getResourceByName(mappingName.toUpperCase()) != null;
	}
	
	/**
	 * Besides being non-empty and free in mapTable, the name must not be one that
	 * DbTools.isSpecialField recognizes, meaning any result other than -1.
	 */
	public boolean IsMappingNameOK(String mappingName, StringBuffer error){
		if(!IsNameValid(mappingName, error))
			return false;
		if(IsMappingNameExist(mappingName)){
			if(error != null)
				error.append(JResource.getMessage("CAT_16", (mappingName)));
			return false;
		}	
		if(DbTools.isSpecialField(mappingName) != -1) {
			if (error != null)
				error.append(JResource.getMessage("CAT_111", (mappingName)));
			return false;
		}
		else
			return true;
	}
    public boolean IsWherePortionNameOK(String wherePortionName, StringBuffer error){
        if(!IsNameValid(wherePortionName, error))
            return false;
        if(IsWherePortionNameExist(wherePortionName)) {
            if(error!=null)
                error.append(JResource.getMessage("CAT_DB_NAMECHECK_WHEREPORTION", wherePortionName));
            return false;
        }
        return true;
    }
    /**
     * Any error messages go into a throwaway buffer, so only the boolean result matters.
     */
    public boolean isUDSNameOK(String name) {
        return IsDataSourceNameOK(name, new StringBuffer());
    }
    public boolean isColumnMappingNameOK(String name) {
        return IsMappingNameOK(name, new StringBuffer());
    }
    /**
     * Appends 1, 2, ... until the data source check passes. For example, "Sales" taken and
     * "Sales1" taken gives "Sales2". Messages pile up in err and are dropped.
     */
    public String hintUDSNameOK(String oldName) {
        StringBuffer err = new StringBuffer();
        boolean isOK = IsDataSourceNameOK(oldName, err);
        int i = 1;
        String newName = oldName;
        while(!isOK) {
            newName = oldName + String.valueOf(i++);
            isOK = IsDataSourceNameOK(newName, err);
        }
        return newName;
    }
    /**
     * Same counter scheme as hintUDSNameOK, using the mapping-name rules, so special field names
     * are also skipped.
     */
    public String hintColumnMappingNameOK(String oldName) {
        StringBuffer err = new StringBuffer();
        boolean isOK = IsMappingNameOK(oldName, err);
        int i = 1;
        String newName = oldName;
        while(!isOK) {
            newName = oldName + String.valueOf(i++);
            isOK = IsMappingNameOK(newName, err);
        }
        return newName;
    }
    /**
     * Returns null when either the data source or the field at that mapping index is missing.
     */
    public String getOldColumnMappingNameByIndex(String uDSName, int i) {
        String ret = null;
        JetUUserDataSource uds = getDataSourceByResourceName(uDSName);
        if(uds!=null) {
            JetUUDSField udsField = uds.getFieldByMappingIndex(i);
            if(udsField!=null) {
                ret = udsField.getResourceName();
            }
        }
        return ret;
    }
    /**
     * Returns null when either the data source or the field at that path is missing.
     */
    public String getOldColumnMappingNameByPath(String uDSName, String path) {
        String ret = null;
        JetUUserDataSource uds = getDataSourceByResourceName(uDSName);
        if(uds!=null) {
            JetUUDSField udsField = uds.getFieldByPathString(path);
            if(udsField!=null)
                ret = udsField.getResourceName();
        }
        return ret;
    }
    /**
     * The first character is tested as an identifier start and all later ones as identifier parts.
     * For example, "reports/sales.cat" becomes "reports_sales_cat". An empty string throws
     * StringIndexOutOfBoundsException at charAt(0).
     */
    String converttoIdenifier(String oldStr) {
        String regulatedStr;
        String sourceFileName = oldStr;
        if(sourceFileName!=null){
            //Replace any character that is not valid in a Java identifier with "_"
            StringBuffer buf =new StringBuffer(sourceFileName);
            char tmpChar;
            if(!Character.isJavaIdentifierStart(tmpChar=buf.charAt(0)))
                buf.setCharAt(0, '_');
            // Counts down from the last index and stops before 0, because index 0 was handled
            // above.
            for(int i=buf.length(); --i>0;){
                if(!Character.isJavaIdentifierPart(tmpChar=buf.charAt(i)))
                    buf.setCharAt(i, '_');
            }
            
            regulatedStr =buf.toString();            
        }
        else{
            regulatedStr = null;
        }
        return regulatedStr;
    }

	/**
	 * getConnections holds at most one connection, so only the first connection's tables and views
	 * are tested.
	 */
	public boolean isHaveTableViews(){
		boolean returnFlag = false;
		Vector vectorCons = new Vector();
		vectorCons = getConnections();
		for (int i = 0, n = vectorCons.size(); i < n; i++)
		{
			JetUConnection connection = (JetUConnection)vectorCons.elementAt(i);
			if(!connection.getTableViews().isEmpty()){
				returnFlag = true;
				break;
			}
		}
		return returnFlag;
	}

	public boolean isHaveQuery(){
		boolean returnFlag = false;
		Vector vectorQueries = getQueries();
		if(!vectorQueries.isEmpty())
			returnFlag = true;
		return returnFlag;
	}	

	public void afterInit(){
		super.afterInit();
	}
	
	//Get both file queries , procedure, query and data souce of current database. 
	public Vector getQueriables(){
		Vector vectorQueries = getQueries();
		JetUConnection connection = getConnection();
		if(connection != null){
			Vector vectorFileQueries = connection.getFileQueries();
			for (int i=0, n=vectorFileQueries.size(); i<n;i++){
				vectorQueries.addElement(vectorFileQueries.elementAt(i));
			}
			Vector vectorProcedure = connection.getProcedures();
			for (int i=0, n=vectorProcedure.size(); i<n;i++){
				vectorQueries.addElement(vectorProcedure.elementAt(i));
			}
		}
		
		Vector vectorDataSources = getDataSources();
		for (int i=0, n=vectorDataSources.size(); i<n;i++)			
			vectorQueries.addElement(vectorDataSources.elementAt(i));
        
        Vector hierDataSources = getHierDataSources();
        for (int i=0, n=hierDataSources.size(); i<n;i++)           
            vectorQueries.addElement(hierDataSources.elementAt(i));
		
		return vectorQueries;
	}
	
	/**
	 * The first match wins in this order: query, file query, procedure, user data source,
	 * hierarchical source. So a query hides a file query or data source of the same name.
	 */
	public JetUQueriable getQueriableByResourceName(String queryName){
		JetUResourceContainer query = (JetUResourceContainer)GetQueryByResourceName(queryName);
		if(query == null){
			JetUConnection connection = getConnection();
			if (connection != null){
				query = connection.GetFileQueryByResourceName(queryName);
				if(query == null)
					query = connection.getProcedureByResourceName(queryName);
			}
			if( query == null)		
				query = getDataSourceByResourceName(queryName);
            if(query == null)
                query = getHierDataSourceByResourceName(queryName);
		}
		return (JetUQueriable)query; 
	}
	public boolean isQueriableExist(String queryName){
		return getQueriableByResourceName(queryName) != null;
	}

//  This method will search queries, datasource and
//	table, fileQueries and procedures (correspondingly their fields).
	public JetUResourceEntity getResourceByName(String resourceFullName){
		return getResourceByName(null, resourceFullName.toUpperCase());
	}
//  This method include all getResourceByName methods.
	public JetUResourceEntity getResourceByName(String queryName, String resourceFullName) {
		JetUResourceEntity entity = null;
		if (queryName != null) {
			JetUQueriable queriable = getQueriableByResourceName(queryName);
			if (queriable != null && queriable instanceof JetUQuery)
				entity = ((JetUQuery) queriable).getResourceByName(resourceFullName);
		}
		if (entity == null)
			entity = mapTable.getResourceByName(resourceFullName.toUpperCase());
		return entity;
	}

	/**
	 * Starts with the query's own fields, then adds each mapTable entity that is valid for the
	 * query and not already present. An unknown query gives an empty vector.
	 */
	public Vector getAvailableResourceEntitys(String queryName) {
		JetUUniverse universe = getUniverse();
		JetUQueriable queryable = getQueriableByResourceName(queryName);
		Vector vectorEntitys = new Vector();
		if (queryable != null) {
			Vector vectorChildren = queryable.getFields();
			int size = vectorChildren.size();
			for (int i = 0; i < size; i++)
				vectorEntitys.addElement(vectorChildren.elementAt(i));
			Enumeration enumeration = mapTable.elements();
			while (enumeration.hasMoreElements()) {
				JetUResourceEntity entity = (JetUResourceEntity) enumeration.nextElement();
				try {
					if (queryable.isFieldValidToQuery(universe, entity, name.get()) && !vectorEntitys.contains(entity))
						vectorEntitys.addElement(entity);
				} 
				// entities that cannot be resolved are skipped.
				catch (FormulaHasGrammarError e) {} 
				catch (CannotFindFrmlRefFld e) {} 
				catch (CannotFindEntity e) {}
			}
			return vectorEntitys;
		}
		else
			return vectorEntitys;

	}
	// Search all legal formulas for the query.
	public Vector getGroupByFormula(String queryName){
		return getGroupByFormula(queryName, null);
	}

	/**
	 * When curQueName is null the validity check is skipped by short-circuit, so que is never
	 * used. The catch blocks sit outside the loop, so the first resolution error ends the scan and
	 * returns the formulas found so far.
	 */
	public Vector getGroupByFormula(String queryName, String curQueName) {
		Vector vectorValidFormula = new Vector();
		JetUQueriable que = getQueriableByResourceName(curQueName);
		Vector vectorFormulas = getFormulasAndSummaries();
		int iLen = vectorFormulas.size();

		JetUFormula formula = null;
		
		try{
			for (int i = 0; i < iLen; ++i) {
				formula = (JetUFormula) vectorFormulas.elementAt(i);
                //check if this query is the "master" of formula, and if formula is valid to slave query.
                if (formula.isGroupBy(queryName)  
						&& ( (curQueName == null) ||
								( que.isFieldValidToQuery(getUniverse(),
								formula.getResourceName(), name.get()))))
					vectorValidFormula.addElement(formula);
			}
		}
		catch (FormulaHasGrammarError e) {} 
		catch (CannotFindFrmlRefFld e) {} 
		catch (CannotFindEntity e) {}

		return vectorValidFormula;

	}

	public boolean checkIfMappingFldsValidToQuery(String queryName, Vector vectorFullName) throws InvalidEntityException,
		CannotFindQuery {
		// Passing an empty table means every field is checked under this database's name.
		return checkIfMappingFldsValidToQuery(queryName, vectorFullName, new Hashtable());
	}

	/**
	 * ht supplies a per-field name used in place of this database's name. An unknown query returns
	 * true. Every failure goes into one InvalidEntityException thrown at the end, with code 3 for
	 * a false result, 1 for CannotFindEntity and 2 for grammar or reference errors.
	 */
	public boolean checkIfMappingFldsValidToQuery(String queryName, Vector vectorFullName, Hashtable ht)
		throws InvalidEntityException, CannotFindQuery {		
			JetUQueriable que = getQueriableByResourceName(queryName);
			if( que == null)
				return true;

			InvalidEntityException e = null;
			for (Enumeration fields = vectorFullName.elements(); fields.hasMoreElements();) {
				String fieldFullName = (String) fields.nextElement();
				String qName = (String) ht.get(fieldFullName);
				if (qName == null)
					qName = name.get();
				try {
					if (que.isFieldValidToQuery(getUniverse(), fieldFullName, qName) == false) {
						if (e == null){
							e = new InvalidEntityException();
						}
						e.addInvalidEntity(fieldFullName, (short) 3);
					}
				} catch (CannotFindEntity e1) {
					if (e == null){
						e = new InvalidEntityException();
					}
					e.addInvalidEntity(fieldFullName, (short) 1);
				} catch (FormulaHasGrammarError e2) {
					if (e == null){
						e = new InvalidEntityException();
					}
					e.addInvalidEntity(fieldFullName, (short) 2);
				} catch (CannotFindFrmlRefFld e3) {
					if (e == null){
						e = new InvalidEntityException();
					}
					e.addInvalidEntity(fieldFullName, (short) 2);
				}
			}
			if (e != null)
				throw e;
		return true;
	}

	/**
	 * Resolves the entity with query-level precedence through getResourceByName. It returns null
	 * when nothing matches.
	 */
	public DbColDesc getSQLType(String queryName, String fullName) {
		JetUResourceEntity ety = getResourceByName(queryName, fullName);
		if (ety != null)
			return ety.getColDesc();
		return null;
	}

	/**
	 * Throws NullPointerException when no parameter has that name.
	 */
	public SymbolInfo getParameterType(String paramName) {
		return getParameterByResourceName(paramName).getInfo(); 
	}
	
	public VarsTable getGVarTable(){
		return gVarTable;
	}

    public ParserOption getParserOption() {
        // Global support is switched on every time, so a caller that turned it off sees it on
        // again.
        parserOption.setSupportGlobal(true);
        return parserOption;
    }

    public DbColDesc getSQLType(String fullName) {
        return getSQLType(null, fullName);
    }
    /**
     * Returns a column description only for database fields. Formulas and other entities give
     * null.
     */
    public DbColDesc getDbSQLType(String fullName){
        DbColDesc ret = null;
        JetUResourceEntity entity = getResourceByName(fullName);
        if(entity!=null&&entity instanceof JetUDBField) {
            ret =  entity.getColDesc();
        }
        return ret;
    }
	/**
	 * Sets both flags, so the next generateFormulaCodes takes a new suffix.
	 */
	public void FormulaModified()
	{
        bFormulaModified = true;
        bNeedGenerateJava = true;
    }

    public void setFormulaModified(boolean bFormulaModified) {
        this.bFormulaModified = bFormulaModified;
    }

    public boolean isFormulaModified() {
        return bFormulaModified;
    }
	public void setNeedGenerateJava(boolean bNeedGenerateJava) {
		this.bNeedGenerateJava = bNeedGenerateJava;
	}
	public boolean isNeedGenerateJava() {
		return bNeedGenerateJava;
    }
	/**
	 * For example, base "reports_sales_cat_formula", database "Sales" and suffix 3 give
	 * "jet.formula.javaformula.reports_sales_cat_formulaSales3".
	 */
	public String getCurFormulasFullClassName() {
		if(strFormulasClassNameBase==null)
			ProduceFormulasClassNameBase();
		String resName = getFmlName();
		return strFormulaPackage + strFormulasClassNameBase + resName
			+ iFormulasSurfixNumber;
	}
	
	/**
	 * A trailing digit gets '_' added so it stays apart from the suffix: "Db2" with suffix 3 gives
	 * "...Db2_3" rather than "...Db23". The name is then passed through
	 * FormulatoJava.regulateName.
	 */
	private String getFmlName() {
		String resName = getResourceName();
		if(resName!=null&&!resName.equals("")) {
			if(Character.isDigit(resName.charAt(resName.length()-1)))
				resName = resName+'_';
			resName = FormulatoJava.regulateName(resName);
		}
		return resName;
	}
    /**
     * The source file that goes with getCurFormulasFullClassName, placed under strDir with a .java
     * extension.
     */
    public String getCurFormulasFullFileName() {
        if(strFormulasClassNameBase==null)
            ProduceFormulasClassNameBase();
        	String resName = getFmlName();
            return strDir + strFormulasClassNameBase + resName + iFormulasSurfixNumber+
                     strJavaFileExtension;
    }
    /**
     * Must run before formulas are collected. It creates the report formula for every formula,
     * summary, query where formula and hierarchical-source where formula.
     */
    public void beforeParseFormulas(){
		if(gVarTable==null)
			gVarTable = new VarsTable();
		gVarTable.clear();
		Vector vectorChildren = getChildren();
		int n = vectorChildren.size();
		for (int i = 0; i < n; i++)
			{
			JetObject object = (JetObject)vectorChildren.elementAt(i);	
			if (object instanceof JetUFormula)
				((JetUFormula)object).createRptFormula();
			else if (object instanceof JetUQuery) {
				JetUWhereFormula wf = ((JetUQuery)object).getWhereFormula(); 
				if (wf != null)
					wf.createRptFormula();
            }else if(object instanceof JetUHierDataSource){
                Vector wFormulas = ((JetUHierDataSource)object).getWhereFormulas();
                int wSize = wFormulas!=null? wFormulas.size():0;
                for(int wIdx=0; wIdx<wSize; wIdx++){
                    JetUWhereFormula wFormula = (JetUWhereFormula)wFormulas.elementAt(wIdx);  
                    wFormula.createRptFormula();
                }
            }
		}
	}
	/**
	 * Counterpart of beforeParseFormulas. It calls HandleRptFormula on the same set of formulas
	 * once parsing is done.
	 */
	public void afterParseFormulas(){
		Vector vectorChildren = getChildren();
		int n = vectorChildren.size();
		for (int i = 0; i < n; i++)
			{
			JetObject object = (JetObject)vectorChildren.elementAt(i);	
			if (object instanceof JetUFormula)
				((JetUFormula)object).HandleRptFormula();
			else if (object instanceof JetUQuery) {
				JetUWhereFormula wf = ((JetUQuery)object).getWhereFormula(); 
				if (wf != null)
					wf.HandleRptFormula();
            }else if(object instanceof JetUHierDataSource){
                Vector wFormulas = ((JetUHierDataSource)object).getWhereFormulas();
                int wSize = wFormulas!=null? wFormulas.size():0;
                for(int wIdx=0; wIdx<wSize; wIdx++){
                    JetUWhereFormula wFormula = (JetUWhereFormula)wFormulas.elementAt(wIdx);  
                    wFormula.HandleRptFormula();
                }
            }
		}	
	}
	
	public Vector getRptFormulas(){
        return getRptFormulas(false);
    }
    /**
     * Order follows the child list. skipWhereFormula leaves out the where formulas of queries and
     * hierarchical sources, while summaries are still included.
     */
    public Vector getRptFormulas(boolean skipWhereFormula){
		Vector vectorFormulas = new Vector();
		Vector vectorChildren = getChildren();
		int n = vectorChildren.size();
		for (int i = 0; i < n; i++)
			{
			JetObject object = (JetObject)vectorChildren.elementAt(i);	
			if (object instanceof JetUFormula)
				vectorFormulas.addElement(((JetUFormula)object).getRptFormula());
			else if (object instanceof JetUQuery && !skipWhereFormula) {
				JetUWhereFormula wf = ((JetUQuery)object).getWhereFormula();
				if (wf != null)
					vectorFormulas.addElement(wf.getRptFormula());
            }else if(object instanceof JetUHierDataSource && !skipWhereFormula){
                Vector wFormulas = ((JetUHierDataSource)object).getWhereFormulas();
                int wSize = wFormulas!=null? wFormulas.size():0;
                for(int wIdx=0; wIdx<wSize; wIdx++){
                    JetUWhereFormula wFormula = (JetUWhereFormula)wFormulas.elementAt(wIdx);  
                    vectorFormulas.addElement(wFormula.getRptFormula());
                }
            }
		}
		return vectorFormulas;

	}
    /**
     * When regeneration is needed, a new base is built and suffix max+1 is used; otherwise the
     * current suffix is kept. The source is written to strDir, and the finally block always closes
     * the stream and updates the suffix state, even when parsing failed.
     */
    public void generateFormulaCodes(boolean refreshFormulasClassName, boolean skipWhereFormula) throws GenerateFormulasCodeException{
        PrintStream p;
        String className;
        try{
            int iFormulaSurfixNumber;
            if(bNeedGenerateJava ){
                ProduceFormulasClassNameBase();
                iFormulaSurfixNumber = iMaxFormulasSurfixNumber+1;
            } else
                iFormulaSurfixNumber = iFormulasSurfixNumber;
            String resName = getFmlName();
            className = strFormulasClassNameBase + resName + iFormulaSurfixNumber;
            p = new PrintStream(new FileOutputStream(strDir + strFormulasClassNameBase + resName + iFormulaSurfixNumber+
                    strJavaFileExtension));
        }catch(IOException e){
            // Failure to open the output file is wrapped in GenerateFormulasCodeException before
            // any formula work starts.
            throw new GenerateFormulasCodeException(e.getMessage());
        }
        try {
            _parseFormulas(refreshFormulasClassName, p, className);
        } catch (ParseFormulaFailedException e) {
            // A parse failure returns quietly. The finally block still runs.
            return;
        } finally {
            p.close();
            afterGenJavaCode();
        }
    }
	
	/**
	 * If a new class was needed, it deletes the old suffix's .java and .c_ files, then sets
	 * current = max+1 and raises max. For example, with current 3 and max 5, files with suffix 3
	 * are removed and both values become 6, matching the suffix generateFormulaCodes just wrote.
	 */
	private void afterGenJavaCode() {
		String resName = getFmlName();
		if (bNeedGenerateJava) {
			// delete the file of classes that won't be used
			String strClassFileFullName = strDir + strFormulasClassNameBase+resName+iFormulasSurfixNumber+strClassFileExtension;
			String strJavaFileFullName = strDir + strFormulasClassNameBase+resName+iFormulasSurfixNumber+strJavaFileExtension;
			File javaFile = new File(strJavaFileFullName);
			File classFile = new File(strClassFileFullName);
			if(javaFile.exists())
				javaFile.delete();
			if(classFile.exists())
				classFile.delete();
			//then set the on use suffix name
			iFormulasSurfixNumber = iMaxFormulasSurfixNumber+1;
			iMaxFormulasSurfixNumber++ ;
			bNeedGenerateJava = false;
		}
		// Stores the full class name so InitAfterLoad can recover the base and suffix later.
		javaFrmulaName.set(JetUDatabase.strFormulaPackage+strFormulasClassNameBase+resName+iFormulasSurfixNumber);		
	}
	
	//return void if run, else exception if error exist
	public void parseFormulas(boolean refreshFormulasClassName)
		throws ParseFormulaFailedException {
		// Check-only path: with no stream, the formulas are verified but no source is written.
		_parseFormulas(refreshFormulasClassName, null, "", false);
	}
    public void parseFormulas(boolean refreshFormulasClassName, boolean skipWhereFormula)
        throws ParseFormulaFailedException {
            _parseFormulas(refreshFormulasClassName, null, "", skipWhereFormula);
    }
	
	public void _parseFormulas(boolean refreshFormulasClassName, PrintStream p, String className)
		throws ParseFormulaFailedException {
		_parseFormulas(refreshFormulasClassName, p, className, false);
	}
	
    public Vector getUDFNames(){
        return udfNames;
    }

    /**
     * Called back with the compiler's errors. Each one is logged at error level.
     */
    public void translateComplete(Vector errors){
        for(int i = 0; i < errors.size(); i++){
            logger.error(errors.elementAt(i));
        }
    }

	// compiles the formulas when a stream is given, otherwise only checks them
	public void _parseFormulas(boolean refreshFormulasClassName, PrintStream p, String className,
            boolean skipWhereFormula) throws ParseFormulaFailedException {
		// Checking sets bNeedGenerateJava, so the next generateFormulaCodes writes a class with a
		// new suffix. afterParseFormulas runs before a stored failure is rethrown.
		beforeParseFormulas();
		Vector vector = getRptFormulas(skipWhereFormula);
		ParseFormulaFailedException failedException = null;
        FormulaCompiler compiler = new FormulaCompiler(this);
        if(p!=null) {
            compiler.compileFormulas(vector, className, this);
        } else
            try {
                bNeedGenerateJava = true;
                compiler.checkFormulas(vector);
            } catch (ParseFormulaFailedException e1) {
                failedException = e1;
            }
		afterParseFormulas();
		if (failedException != null)
			throw(failedException);
	}
	//return the vector of formulas caculaterd valid  with the given query's name. 
	public Vector getAllFomulasValidToQuery(String queryFullName){
		// Returns null both for an unknown query and when there are no visible formulas. Summaries
		// and "~~" formulas are not considered.
		JetUQueriable que = getQueriableByResourceName(queryFullName);
		if (que == null)
			return null;
		Vector vectorFormulas = getFormulas();
		int iLen = vectorFormulas.size();
		if ( iLen <= 0)
			return null;
		Vector vectorValidFormula = new Vector(iLen);
		JetUFormula formula = null;
		for (int i = 0; i < iLen; ++i){
			formula = (JetUFormula)vectorFormulas.elementAt(i);
			try{
				if (que.isFieldValidToQuery(getUniverse(), formula, name.get()))
					vectorValidFormula.addElement(formula);
			} catch (FormulaHasGrammarError e) {
				// this formula is invalid for the query.
				logger.debug(e);
			} catch (CannotFindFrmlRefFld e) {
				// this formula is invalid for the query.
				logger.debug(e);
			} catch (CannotFindEntity e) {
				// this formula is invalid for the query.
				logger.debug(e);
			}
		}

		return vectorValidFormula;
	}

	/**
	 * Returns the report formula built by the last createRptFormula, or null when no formula has
	 * that name.
	 */
	public JetRptFormula getFormula(String formulaName){
		JetUFormula formula = getFormulaByResourceName(formulaName);
		if(formula != null)
			return formula.getRptFormula();
		else
			return null;
	}

	/**
	 * Deletes every child and logs any failure at debug level. It then clears mapTable and sets it
	 * to null, so later mapTable-based lookups throw NullPointerException.
	 */
	public void clearMem(){
		Vector vectorChildren = getChildren();
		for (int i = 0, n = vectorChildren.size(); i < n; i++)
			{
			JetObject object = (JetObject)vectorChildren.elementAt(i);	
			try{
				if (object instanceof JetUParameter) {
				}
				else if (object instanceof JetUJDBCConnection) {
					Vector vectorChildren1 = ((JetUJDBCConnection)object).getChildren();
					int n1 = vectorChildren1.size();
					for (int i1 = 0; i1 < n1; i1++) {
						JetObject object1 = (JetObject) vectorChildren1.elementAt(i1);
						if (object1 instanceof JetUTableView) {
						}
					}
				}
				object.delete();
			}
			catch (Exception e){
				logger.debug(e);
			}
		}
		if (mapTable != null) {
			mapTable.clearMem();
			mapTable = null;
		}
	}

	/**
	 * Parses a single summary with an empty FormulatoJava. A syntax error is wrapped as a
	 * ParseFormulaFailedException holding that one error, and HandleRptFormula runs only on
	 * success.
	 */
	public void parseSummary(JetUSummary thisSummary) throws ParseFormulaFailedException {
		JetRptFormula formula=thisSummary.createRptFormula();
		FormulatoJava toJava = new FormulatoJava("",null);
		try{
			formula.parseFormula(toJava);
		}
		catch(FormulaSyntaxErrorException e){
			Vector errors = new Vector();
			errors.addElement(e);
			throw new ParseFormulaFailedException(errors);
		}
		thisSummary.HandleRptFormula();
	}

	/**
	 * Forwards change notices to the universe's static handler.
	 */
	public void objectChanged(JetUTreeNode node, int type){
		JetUUniverse.objectChanged(getUniverse(), node, type);
	}

	/**
	 * Removes every child that is not a connection.
	 */
	public void removeExceptConn() {
		Vector vectorChildren = getChildren();
		int n = vectorChildren.size();
		for (int i = 0; i < n; i++) {
			JetObject object = (JetObject) vectorChildren.elementAt(i);
			if( !(object instanceof JetUJDBCConnection) &&
					!(object instanceof JetUConnection))
				remove(object);
		}
	}

	public String getInstancePrefix(){
		return "Database";
	}

	public JetUAcl getAclByResourceName(String aclName)
		{
		// Case-insensitive match on ACL resource names.
		Vector vectorChildren = getChildren();
		for (int i = 0, n = vectorChildren.size(); i < n; i++)
		{
			JetObject object = (JetObject)vectorChildren.elementAt(i);	
			if (object instanceof JetUAcl &&
				((JetUAcl)object).getResourceName().equalsIgnoreCase(aclName))
				return (JetUAcl)object;
		}
		return null;
	}	
	
	/**
	 * Unlike the other add methods, no InitAfterCreate call follows the add.
	 */
	public boolean addAcl(JetUAcl acl)
	{
		if (!IsAclNameExist(acl.getResourceName()))
		{
			add(acl);
			return true;
		}
		else
			return false;
	}
	
	public boolean IsAclNameExist(String aclName){
		return (getAclByResourceName(aclName) != null);
	}
	
	/**
	 * The name must be non-empty and not already used by another ACL.
	 */
	public boolean IsAclNameOK(String aclName, StringBuffer error){

		if(!IsNameValid(aclName, error))
			return false;
		
		// Check if exists
		if(IsAclNameExist(aclName)){
			if(error != null)
				error.append(JResource.getMessage("CAT_88", (aclName)));
			return false;
		}
		return true;
	}

	public Vector getAcls()
	{
		Vector vectorAcls= new Vector();

		Vector vectorChildren = getChildren();
		for (int i = 0, n = vectorChildren.size(); i < n; i++)
		{
			JetObject object = (JetObject)vectorChildren.elementAt(i);	
			if (object instanceof JetUAcl)
				vectorAcls.addElement((JetUAcl)object);
		}
		return vectorAcls;
	}		

	public boolean removeAcl(String entryName)
	{
		JetUAcl acl = getAclByResourceName(entryName);
		if (acl != null)
			return removeAcl(acl);
		return false;
	}
	public boolean removeAcl(JetUAcl acl)
	{
		remove(acl);
		return true;
	}
	/**
	 * Tries the localized tag with 1, 2, ... and returns the first name that IsAclNameOK accepts.
	 * For example, if "tag1" exists, "tag2" is returned.
	 */
	public String defaultAclName(){
		int  i = 1;
		StringBuffer sb = new StringBuffer("");
		String tag = JResource.getMessage("SecurityEntryTag");
		String defName = "";
		do{
			defName = tag + i;  
			i++;
		}while(!IsAclNameOK(defName, sb));
		return defName;
		
	}
    /**
     * Container classes are looked for among the children, then among the connection's children;
     * here the connection must exist if the first search misses. Other classes are resolved by
     * name through mapTable.
     */
    public JetUDBTreeNode getNodeByName(String name, Class clazz) {
        JetUDBTreeNode wanted = null;
        boolean isContainerSubclass = false;
        try {
            isContainerSubclass = Class.forName("jet.universe.JetUResourceContainer").isAssignableFrom(clazz);
        } catch (ClassNotFoundException e) {
            if(logger.isErrorEnabled())
                logger.error("", e);
        }
        if(isContainerSubclass) {
            wanted = JetUDBTreeNode.findNodeByName(this.getChildren(), name, clazz.getName());
            if(wanted==null)
                wanted =JetUDBTreeNode.findNodeByName(this.getConnection().getChildren(), name, clazz.getName());
        } else {
            wanted = this.getResourceByName(name);
        }
        return wanted;
    }
    /**
     * Same search as getNodeByName, but it checks that the connection exists and returns null for
     * classes that are not containers.
     */
    public JetUResourceContainer getContainerNodeByName(String nodeName, Class clazz) {
        JetUResourceContainer wanted = null;
        try {
            if(Class.forName("jet.universe.JetUResourceContainer").isAssignableFrom(clazz)) {
                wanted = (JetUResourceContainer) JetUDBTreeNode.findNodeByName(this.getChildren(), nodeName, clazz.getName());
                if(wanted==null && this.getConnection()!=null)
                    wanted =(JetUResourceContainer)JetUDBTreeNode.findNodeByName(this.getConnection().getChildren(), nodeName, clazz.getName());
            }
        } catch (ClassNotFoundException e) {
            if(logger.isErrorEnabled())
                logger.error("", e);
        }
        return wanted;
    }
    /**
     * When no child of this node matches, the connection's matching children are returned instead.
     */
    public Vector getChildren(String mappableName) {
        Vector children = super.getChildren(mappableName);
        if(children.size()==0&&this.getConnection()!=null)
            children = this.getConnection().getChildren(mappableName);
        return children;
    }
    /**
     * Uses the same fallback to the connection as getChildren(String).
     */
    public Vector getExtChildren(String mappableName) {
        Vector children = super.getExtChildren(mappableName);
        if(children.size()==0&&this.getConnection()!=null)
            children = this.getConnection().getExtChildren(mappableName);
        return children;
    }
    public HashMap getIndecialMap() {
        return nameIdx;
    }
}
