/*
 * Represents a report catalog as the root of a tree whose children are databases, a document-tree
 * folder and class-tree nodes, and loads, upgrades, saves and copies it. After loading,
 * InitAfterLoad (run from afterInit) upgrades old formats, reuses any existing .fml formula class
 * files that match their database, and resolves statement-creator and name-analyser parameters
 * from each JDBC connection's settings. For each database, formula code is generated and the
 * resulting class file is recorded in formulaFiles, with its state kept in createdFlags and
 * fileQueryOk and its bytes cached in byteCache. On save that class file is copied next to the
 * catalog, and on request it is turned into a JavaFormula instance. A static current catalog and a
 * static listener list let other code follow opening, closing, renaming and object changes, while
 * most lookup methods delegate either to the first database or to one picked by name.
 */
package jet.universe;

import com.mirevo.jdbc.obj.ObjectDriver;
import com.mirevo.util.loader.DynamicClassManager;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.exception.ParseFormulaFailedException;
import jet.export.style.StyleToXSD;
import jet.formula.FormulaClassLoader;
import jet.formula.JavaFormula;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.universe.exception.AddTableViewException;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.DocException;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.exception.UniverseFileException;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlQuery;
import jet.util.FileUtil;
import jet.util.Filter;
import jet.util.TreeIterater;
import jet.util.WildcardMatcher;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.ParameterInfo;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.api.SQLNameAnalyser;
import toolkit.db.api.SQLStmtCreator;

/**
 * Root node of the catalog tree; most lookups that take no database name use the first
 * JetUDatabase child, and the forms that take a name select that database instead.
 */
public class JetUUniverse extends JetUTree implements JetRootable
{
    public static final String CAT_FILE_EXTENSION = ".cat";
    /**
     * Used by canCreateCatalog to detect a directory that already holds a catalog.
     */
    public static final String CAT_FILE_WILDCARD = "*" + CAT_FILE_EXTENSION;
    /**
     * Same suffix that backupFile appends to the catalog's full path when it moves the previous
     * file aside.
     */
    public static final String BACKUP_FILE_EXTENSION = ".backup";
    /**
     * Suffix of the formula class copies kept next to the catalog; getFMLFile and SaveTo build
     * these names from the catalog directory, catalog name and database name.
     */
    public static final String FORMULA_FILE_EXTENSION = ".fml";
    public static final String PREJOIN_FILE_EXTENSION = ".pre";
    private static final FormulaClassLoader formulaClassLoader = new FormulaClassLoader();
    /**
     * Single-bit flags, so they can be combined with OR: TYPE_TABLE | TYPE_VIEW is 1 + 2 = 3, and
     * each flag is tested with AND.
     */
    public static final int TYPE_TABLE   = 1 << 0;
    public static final int TYPE_VIEW    = 1 << 1;
    public static final int TYPE_ALIAS   = 1 << 2;
    public static final int TYPE_SYNONYM = 1 << 3;
    /**
     * Each property is bound to this catalog under the given name; the names match the keys in
     * indecialMap.
     */
    public JetString name = new JetString(this,"Name");
    public JetString description = new JetString(this,"Description");
    public JetString version = new JetString(this,"Version");
    /**
     * Catalog format version: the constructor sets 4, InitAfterLoad upgrades anything below 4
     * through updateVersion, and openCatalog and loadNoCacheUniverse reject anything above 4.
     */
    public JetNumber versionNumber = new JetNumber(this, "VersionNumber");

    /**
     * InitAfterLoad treats a value below 65552 as requiring all formula files to be regenerated;
     * afterInit resets the field to 65553 after that check has run.
     */
    private int                   buildVersion=65553;
    /**
     * Stays null until setFullFileName runs; getFullFileName then returns null and getFilePath
     * returns "".
     */
    private File                  catalogFile=null;
    /**
     * transient, so Java serialization leaves it out; IsModified, setModified and objectModified
     * read and write it.
     */
    protected transient boolean   bIsModified=false;

    /**
     * Process-wide current catalog shared by all instances; changed through setCurrent,
     * setUniverse and closeCurrentUniverse.
     */
    protected static JetUUniverse curUniverse = null;
    /**
     * Static, so every catalog instance notifies the same listeners.
     */
    protected static Vector       listeners   = new Vector();

    /**
     * When set, savePrejoin hands each database name to its saveToFile; when null, saving prejoin
     * data is skipped and reported as success.
     */
    public UniverseEditor editor = null;
    public boolean isCatalogPrepareOK = false;
    /**
     * Style group tree used by exportStyles and by getStyleGroupNameList for the current catalog.
     */
    public JetUStyleGroup root = null;
    
    /**
     * Maps a database resource name to the File that holds its compiled formula class: an .fml
     * found at load time, or the .class produced by generateFormulaFile.
     */
    private Hashtable formulaFiles=new Hashtable();
    /**
     * Maps a database name to the bytes read from its formula file; generateFormulaFile drops the
     * entry so the next load reads the new file.
     */
    private Hashtable byteCache=new Hashtable();
    /**
     * Set by InitAfterLoad for builds below 65552 and by the Save overloads that take a path;
     * isNeedUpdateFmlFile() returns it, and a true value makes isNeedSaveCatalog report true.
     */
    boolean resourceNameQueries;
    private static JRLogger       log = JRLogger.getLogger(JetUUniverse.class.getName());
    /**
     * Maps a database name to Boolean true while its freshly generated formula class has not yet
     * been copied to the catalog-side .fml; a missing entry also counts as true in
     * isNeedUpdateFmlFile(String), isNeedSaveCatalog and syncFormulaFiles.
     */
    Hashtable createdFlags = new Hashtable();
    boolean loaded ;
    /**
     * Maps a database name to Boolean true once generateFormulaFile has produced a class for it in
     * this session; generateFormulaFile and clearMem delete formula files only when this flag is
     * true.
     */
    Hashtable fileQueryOk = new Hashtable();
    /**
     * Starting at version 4 means a catalog built in memory never goes through updateVersion.
     */
    public JetUUniverse()
    {
        super();
        versionNumber.set(4);
    }

    /**
     * setFullFileName also sets the catalog name from the file name; a new catalog has no
     * databases, so its object-driver path loop does nothing.
     */
    public JetUUniverse(String path)
    {
        this();
        setFullFileName(new File(path));
    }

    boolean mappingNameExists;
    /**
     * The flag is stored in mappingNameExists and read back by getSingleThread; the local logger
     * variable has no effect.
     */
    public void setSingleThread(boolean single)
    {
	mappingNameExists = single;
	JRLogger logger = log;
    }

    public boolean getSingleThread() {
	return mappingNameExists;
    }

    /**
     * InitAfterLoad runs before buildVersion is reset, so it still sees whatever build version the
     * catalog held at that point.
     */
    public void afterInit()
    {
        super.afterInit();
        InitAfterLoad();
        buildVersion=65553;
    }

    /**
     * Builds a fresh catalog with one initialized database and an empty document tree;
     * "single-user" is one of the version values openCatalog accepts.
     */
    public void InitAfterCreate()
    {
        version.set("single-user");
        JetUDatabase db = new JetUDatabase();
        add(db);
        db.InitAfterCreate();
        add(new JetUDocFolder(JResource.getMessage("DocumentTree"),""));
        isCatalogPrepareOK=true;
    }

    /**
     * Rebuilds runtime state that is not read from the catalog file: the formula-file tables, the
     * format upgrade and the SQL helper parameters.
     */
    public void InitAfterLoad()
    {
        Vector allDatabases = getAllDatabases();
        File file = null;
        // Without a catalog location getFMLFile would only yield a relative name, so the tables
        // stay empty and formula files are generated when first needed.
        if( catalogFile != null )
        {
            String resourceName;
            JetUDatabase pDatabase;
            for(int i = 0; i < allDatabases.size(); i++)
            {
                pDatabase = (JetUDatabase)allDatabases.elementAt(i);
                resourceName = pDatabase.getResourceName();
                
                file = getFMLFile(resourceName);	
                // An existing .fml is reused only when the class name stored inside it equals the
                // database's current formula class name; a file for another class name is ignored.
                if( file.exists() && isFMLFileMatch(file, resourceName) ) 
                {
                    formulaFiles.put(resourceName, file);
                }
                // Every database starts as already copied and not generated in this session.
                createdFlags.put(resourceName , new Boolean(false));
                fileQueryOk.put(resourceName , new Boolean(false));
            }
        }
        resourceNameQueries = false;
        loaded = false;
        setModified(false);

        // Older catalogs are upgraded in place; updateVersion also marks the catalog modified so
        // the next save writes the upgraded form.
        if (versionNumber.get()<4)
            updateVersion();

        // Clearing formulaFiles makes syncFormulaFiles and loadJavaFormula see no file and
        // regenerate it.
        if (buildVersion<65552)
        {
            resourceNameQueries=true;
            formulaFiles.clear();
        }

        JetUDatabase db = getDatabase();
        JetUConnection con;
        // Only the first database's JDBC connection feeds the class-level parameter arrays; loaded
        // is false, so parameters are resolved but no class is loaded.
        if(db!=null&&(con=db.getConnection()) !=null&&con instanceof JetUJDBCConnection)
        {

            JetUJDBCConnection jdbCon = (JetUJDBCConnection)con;
            bindParams( jdbCon.sqlStmtCreator.get(), "SQLStmtCreator",false);
            bindParams(jdbCon.sqlNameAnalyser.get(), "SQLNameAnalyser",false);
        }


        String name;
        JetUJDBCConnection conn;
        db = null;
        // Each JDBC-backed database also gets its own parameter arrays, stored by resource name
        // for the per-database getters.
        for( int i = 0; i < allDatabases.size(); i++ )
        {
            db = (JetUDatabase)allDatabases.elementAt(i);
            name = db.getResourceName();
            con = db.getConnection();
            if( con != null )
            {
                if (con instanceof JetUJDBCConnection)
                {
                    conn = (JetUJDBCConnection) con;
                    // Every JDBC connection's conFlag is set back to 0 on each load.
                    conn.conFlag = 0;
                    JetUParameter params[] = resolveParams(conn.sqlStmtCreator.get(), "SQLStmtCreator", name, false);
                    // resolveParams returns null when the setting names no class, and in that case
                    // no map entry is written.
                    if( params != null )
                        stmtCreatorParamMap.put(name, params);
                    params = resolveParams(conn.sqlNameAnalyser.get(), "SQLNameAnalyser", name, false);
                    if( params != null )
                        nameAnalyserParamMap.put(name, params);
                }
            }
        }
        // Set last, after upgrade and parameter binding have finished.
        isCatalogPrepareOK = true;
        if( log.isDebugEnabled() )
        {
            log.outLine( "Catalog\nCatalog version is: " + String.valueOf(versionNumber.get()) );
        }
    }

    // The value is ';'-separated: first the class name, then parameter names each behind one leading character.
    private void bindParams(String value, String operation, boolean loaded)
    {
        JetUResourceEntity resource;
        StringTokenizer st = new StringTokenizer(value, ";", false);
        if( st.countTokens() > 0 )
        {
            // The first token is the class name, so there is one parameter slot fewer than tokens;
            // "cls;:A;:B" gives three tokens and a two-slot array.
            if( operation.equals("SQLStmtCreator") )
                stmtCreatorParams = new JetUParameter[st.countTokens() - 1];
            else if( operation.equals("SQLNameAnalyser") )
                nameAnalyserParams = new JetUParameter[st.countTokens() - 1];
            int i = 0;
            boolean isFirst = true;
            String s;
            String ss;
            while( st.hasMoreTokens() )
            {
                s = st.nextToken();
                if( isFirst )
                {
                    isFirst = false;
                    // A blank class name stops parsing, leaving the already sized array with only
                    // null slots.
                    if( s == null || s.trim().length() == 0 )
                    {
                        break;
                    }
                    // Classes are resolved only when loaded is true; InitAfterLoad passes false,
                    // createSQLStmtCreator passes true.
                    if( loaded )
                    {
                        try
                        {
                            if( operation.equals("SQLStmtCreator") )
                            {
                                stmtCreatorClass = Class.forName(s.trim());
                                continue;
                            }
                            else if( operation.equals("SQLNameAnalyser") )
                            {
                                nameAnalyserClass = Class.forName(s.trim());
                            }
                        }
                        catch( ClassNotFoundException e )
                        {
                            if( log.isErrorEnabled() )
                                log.error("", e);
                        }
                    }
                }
                else
                {
                    // The leading character is dropped and the rest is trimmed and upper-cased
                    // before lookup in the first database, so ":cust " looks up "CUST".
                    ss = s.substring(1).trim().toUpperCase();
                    resource = getResourceByName(ss.toUpperCase());
                    // i advances only on a match, so names that do not resolve to a JetUParameter
                    // are logged and leave null slots at the end of the array.
                    if( resource instanceof JetUParameter )
                    {
                        if( operation.equals("SQLStmtCreator") )
                            stmtCreatorParams[i++] = (JetUParameter)resource;
                        else if( operation.equals("SQLNameAnalyser") )
                            nameAnalyserParams[i++] = (JetUParameter)resource;
                    }
                    else
                    {
                        if( log.isErrorEnabled() )
                            log.error("", new Exception("Can not find parameter '" + ss + "'!"));
                    }
                }
            }
        }
    }
    /**
     * Per-database counterpart of bindParams: it returns a new array instead of writing the
     * fields, looks parameters up in the named database, and returns null when the setting is
     * blank or names no class.
     */
    private JetUParameter[] resolveParams(String value, String operation, String resourceName, boolean loaded)
    {
        JetUResourceEntity resource;
        JetUParameter params[] = null;
        StringTokenizer st = new StringTokenizer(value, ";", false);
        if( st.countTokens() > 0 )
        {
            // Sized the same way as in bindParams: token count minus one for the class name.
            params =  new JetUParameter[st.countTokens() - 1];
            int i = 0;
            boolean isFirst = true;
            String s;
            String ss;
            while( st.hasMoreTokens() )
            {
                s = st.nextToken();
                if( isFirst )
                {
                    isFirst = false;
                    if( s == null || s.trim().length() == 0 )
                    {
                        // Returning null here tells callers to skip storing parameters for this
                        // database.
                        return null;
                    }
                    if( loaded )
                    {
                        try
                        {
                            if( operation.equals("SQLStmtCreator") )
                            {
                                Class cz = Class.forName(s.trim());
                                // Stored by database name; createSQLStmtCreator(String) reads this
                                // table after re-resolving every database.
                                stmtCreatorClasses.put(resourceName, cz);
                                continue;
                            }
                            else if( operation.equals("SQLNameAnalyser") )
                            {
                                Class cz = Class.forName(s.trim());
                                nameAnalyserParamMap.put(resourceName, cz);
                            }
                        }
                        catch( ClassNotFoundException e )
                        {
                            if( log.isErrorEnabled() )
                                log.error("", e);
                        }
                    }
                }
                else
                {
                    ss = s.substring(1).trim().toUpperCase();
                    // getMaterialByName returns null for an unknown database, and that null takes
                    // the logging branch below.
                    resource = getMaterialByName(resourceName, ss.toUpperCase());
                    if( resource instanceof JetUParameter )
                    {
                         params[i++] = (JetUParameter)resource;
                    }
                    else
                    {
                        if( log.isErrorEnabled() )
                            log.error("", new Exception("Can not find parameter '" + ss + "'!"));
                    }
                }
            }
        }
        return params;
    }

    /**
     * Set by bindParams when loaded is true; createSQLNameAnalyser() instantiates it.
     */
    private Class nameAnalyserClass = null;
    /**
     * Read by createSQLNameAnalyser(String) and cleared by clearMem.
     */
    private Hashtable nameAnalyserClasses = new Hashtable();
    /**
     * Parameter array for the first database's name analyser, filled by bindParams.
     */
    private JetUParameter nameAnalyserParams[] = null;
    private Hashtable nameAnalyserParamMap = new Hashtable();
    /**
     * Set by bindParams when called from createSQLStmtCreator with loaded true.
     */
    private Class stmtCreatorClass = null;
    private Hashtable stmtCreatorClasses = new Hashtable();
    public JetString timeZone = new JetString(this, "TimeZone");
    /**
     * Static, so it is shared by every catalog: formula regeneration and byte-cache reads in
     * loadJavaFormula and openCatalog run under it one at a time across instances.
     */
    private static Object closingLock = new Object();
    /**
     * Creates a new analyser from nameAnalyserClass through its no-argument constructor on each
     * call; it returns null when the class is unset or cannot be instantiated, and it does not
     * re-read the connection setting.
     */
    public SQLNameAnalyser createSQLNameAnalyser()
    {
        if( nameAnalyserClass != null )
        {
            try
            {
                return (SQLNameAnalyser)nameAnalyserClass.newInstance();
            }
            catch( InstantiationException e )
            {
                if( log.isErrorEnabled() )
                    log.error("", e);
                return null;
            }
            catch( IllegalAccessException e )
            {
                if( log.isErrorEnabled() )
                    log.error("", e);
                return null;
            }
        }
        else
            return null;
    }
    /**
     * Uses the class stored for the given database name and returns null when none is stored or
     * instantiation fails.
     */
    public SQLNameAnalyser createSQLNameAnalyser(String resourceName)
    {
        Class cz = (Class)nameAnalyserClasses.get(resourceName);
        if( cz != null )
        {
            try
            {
                return (SQLNameAnalyser)cz.newInstance();
            }
            catch( InstantiationException e )
            {
                if( log.isErrorEnabled() )
                    log.error("", e);
                return null;
            }
            catch( IllegalAccessException e )
            {
                if( log.isErrorEnabled() )
                    log.error("", e);
                return null;
            }
        }
        return null;
    }
    private JetUParameter stmtCreatorParams[] = null;
    private Hashtable stmtCreatorParamMap = new Hashtable();
    /**
     * Re-reads the first database's statement-creator setting with class loading on each call, so
     * the class and stmtCreatorParams follow the current connection setting before a new instance
     * is made.
     */
    public SQLStmtCreator createSQLStmtCreator()
    {
        JetUDatabase db = getDatabase();
        JetUJDBCConnection con;
        if( db != null && (con = (JetUJDBCConnection)db.getConnection()) != null )
        {
            bindParams( con.sqlStmtCreator.get(), "SQLStmtCreator" ,true);
        }
        if( stmtCreatorClass != null )
        {
            try
            {
                return (SQLStmtCreator)stmtCreatorClass.newInstance();
            }
            catch( InstantiationException e )
            {
                if( log.isErrorEnabled() )
                    log.error("", e);
                return null;
            }
            catch( IllegalAccessException e )
            {
                if( log.isErrorEnabled() )
                    log.error("", e);
                return null;
            }
        }
        else
            return null;
    }
    /**
     * Resolves every database's setting with class loading and discards the returned arrays; the
     * only effect used is the class stored in stmtCreatorClasses, which is then instantiated for
     * resourceName.
     */
    public SQLStmtCreator createSQLStmtCreator(String resourceName)
    {
        Vector vec = getAllDatabases();
        JetUDatabase db;
        String name;
        JetUJDBCConnection conn;
        for( int i = 0; i < vec.size(); i++ )
        {
            db = (JetUDatabase)vec.elementAt(i);
            name = db.getResourceName();
            conn = null;
            if( db.getConnection() instanceof JetUJDBCConnection )
            {
                conn = (JetUJDBCConnection)db.getConnection();
            }
            if( conn != null )
            {
                resolveParams( conn.sqlStmtCreator.get(), "SQLStmtCreator", name, true );
            }

        }
        Class cz = (Class)stmtCreatorClasses.get(resourceName);
        if( cz != null )
        {
            try
            {
                return (SQLStmtCreator)cz.newInstance();
            }
            catch( InstantiationException e )
            {
                if( log.isErrorEnabled() )
                    log.error("", e);
                return null;
            }
            catch( IllegalAccessException e )
            {
                if( log.isErrorEnabled() )
                    log.error("", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Upgrade steps are cumulative: each runs when the stored version is at most its number, so
     * version 0 runs all of them and version 2 runs only the document-folder and data-source
     * steps.
     */
    protected void updateVersion()
    {
		int version = versionNumber.get();
		Vector allDatabases=getAllDatabases();
		int size=allDatabases.size();
		JetUDatabase db;

		for(int i=0;i<size;i++)
		{
			db=(JetUDatabase)allDatabases.elementAt(i);
			if (db!=null)
			{
				if (version <= 0)
				{
					// A parse failure is logged at debug level only, and the upgrade continues.
					try { db.parseFormulas(false); }
					catch(ParseFormulaFailedException e)
					{
						if(log.isDebugEnabled() )
							log.debug(e);
					}
				}
				if (version <= 1)
				{
					JetUConnection con = db.getConnection();
					if (con!=null)
					{
						// Driver or SQL failures while fetching support information are logged at
						// debug level, and the upgrade continues.
						try {	con.fetchSupportInfo();}
						catch (SQLException e)
						{
							if(log.isDebugEnabled() )
								log.debug( e);
						}
						catch (ClassNotFoundException e)
						{
							if(log.isDebugEnabled() )
								log.debug(e);
						}
					}
				}
			}
		}
		if (version <= 2)
		{
			// Catalogs at version 2 or lower have no document tree, so an empty one is added.
			add(new JetUDocFolder(JResource.getMessage("DocumentTree"),""));
		}
		if (version <= 3)
		{
			// user data sources move from the connection to the database
			JetUUserDataSource uds;
			Vector uds_v;
			for(int i=0;i<size;i++)
			{
				db=(JetUDatabase)allDatabases.elementAt(i);
				JetUConnection con = db.getConnection();
	
				if( con !=null)
				{
					uds=null;
					uds_v=new Vector();
					Vector cons =con.getChildren();
					int num=cons.size();
					JetObject jo=null;
	
					// The data sources are collected first and moved afterwards, so removing them
					// from the connection does not shift the vector being scanned.
					for(int j=0;j<num;j++)
					{
						jo=(JetObject)cons.elementAt(j);
						if(jo instanceof JetUUserDataSource)
							uds_v.addElement(jo);
	
					}
					uds=null;
					for(int j=0;j<uds_v.size();j++)
					{
						uds=(JetUUserDataSource)uds_v.elementAt(j);
						// Each data source is added to the database and given its after-add hook
						// before it is removed from the connection.
						db.add(uds);
						uds.AfterAdd();
						con.remove((JetObject)uds_v.elementAt(j));
					}
				}
			}
	    }
	    // The version is raised to 4 and the catalog marked modified, so a later save stores the
	    // upgraded form.
	    versionNumber.set(4);
		this.setModified(true) ;
    }

	/**
	 * Regenerates formula classes only for the named databases and copies each fresh class to its
	 * catalog-side .fml; Save(Vector) calls this.
	 */
	void generateFormulaFiles(Vector vDbNames) throws FMLFileException
	{

	    int size = vDbNames.size();
	    String dbName;
	    JetUDatabase db;
	    File formulaFile;
	    JRLogger logger;
	    File xFile;
	    for(int i=0; i<size; i++)
	    {
			dbName=(String)vDbNames.elementAt(i);
			db=getDatabase(dbName);
			formulaFile=(File)formulaFiles.get(dbName);
			logger=log;
			
		int clear = 0;
		try
		{
		    generateFormulaFile(dbName);
		    clear = 1;
		}
		catch(GenerateFormulasCodeException e)
		{
		    if(log.isErrorEnabled() )
			log.error("",e);
		}
		// With assertions enabled (-ea), a failed generation that has already been logged ends
		// here with an AssertionError carrying the CAT_FML_EXCP_3 message; without them the loop
		// continues.
		assert clear != 0 : JResource.getMessage("CAT_FML_EXCP_3");
 
	    logger=log;
		if (((Boolean)createdFlags.get(dbName)).booleanValue())
		{
		    File tmp=(File)formulaFiles.get(dbName);
		    boolean isCopy=true,del_ok=true;
		    xFile = getFMLFile(dbName);
		    // Paths are compared ignoring case; when the generated file already is the .fml
		    // target, nothing is deleted or copied.
		    isCopy = tmp.getPath().equalsIgnoreCase(xFile.getPath());
		    // The old .fml is deleted before copying; if deletion fails and the paths differ,
		    // FMLFileException is thrown with the target path.
		    if(xFile.exists() && (isCopy == false))
		    {
				del_ok = xFile.delete();
		    }
		    if(del_ok == true)
			{
				try
				{
				    if(isCopy == false){ FileUtil.copy(tmp, xFile);}
				}
				catch(IOException e)
				{
				    throw new FMLFileException(xFile.getPath());
				}
			}
			else
			{
				if(isCopy == false){throw new FMLFileException(xFile.getPath());}
			}
			
			// The flag is reset so later saves do not copy the same class again.
			createdFlags.remove(dbName);
			createdFlags.put(dbName,new Boolean(false));
	    }
	    // Runs once for every listed database, after its formula handling.
	    db.initChildren();
	}
    }

    /**
     * Calls initChildren on every database; it generates and copies no formula files.
     */
    public void PrepareBeforeSaveForXMLCat()
    {
        Vector v=getAllDatabases();
        int size=v.size();

        JetUDatabase db;
        String dbName;
        for(int i=0; i<size; i++){
            db=(JetUDatabase)v.elementAt(i);
            dbName=db.getResourceName();
            db.initChildren();
        }   
    }  

	/**
	 * Brings every database's formula class up to date and copies fresh ones beside the catalog;
	 * catalogFile must already be set, because its name is read on every pass.
	 */
	void syncFormulaFiles() throws FMLFileException
	{
	    Vector v = getAllDatabases();
	    int size = v.size();
	    JetUDatabase db;
	    String dbName;
	    File tmpfile;
	    JRLogger logger;
	    File xFile;

	    for(int i=0; i<size; i++){
		db = (JetUDatabase)v.elementAt(i);
		dbName = db.getResourceName();
		tmpfile=(File)formulaFiles.get(dbName);

        // Formula handling happens only for catalogs whose file name ends in .cat or .cat.xml;
        // other names still reach initChildren below.
        if( (catalogFile.getName().endsWith(this.CAT_FILE_EXTENSION))
            ||(catalogFile.getName().endsWith(this.CAT_FILE_EXTENSION+".xml")) )
        {

			logger = log;
			// A class is generated when none is recorded, when the recorded file has gone, or when
			// the database reports that its Java must be regenerated.
			if(tmpfile == null || !tmpfile.exists() || db.isNeedGenerateJava() )
			{
				int clear = 0;
				try
				{

				    generateFormulaFile(dbName);
				    clear = 1;
				}
				catch(GenerateFormulasCodeException e)
				{
				    if(log.isErrorEnabled() )
						log.error("",e);
				}
				assert clear != 0 : JResource.getMessage("CAT_FML_EXCP_3");
			}
			
			logger = log;
			// Unlike generateFormulaFiles, a missing flag counts as set here, so a database
			// without an entry is copied as well.
			if (createdFlags.get(dbName) == null || ((Boolean)createdFlags.get(dbName)).booleanValue())
			{
				File tmp=(File)formulaFiles.get(dbName);
				
				boolean isCopy=true,del_ok=true;
				xFile = getFMLFile(dbName);
				
				// Same case-insensitive path check as in generateFormulaFiles: identical paths
				// need no delete or copy.
				isCopy = tmp.getPath().equalsIgnoreCase(xFile.getPath());
				
				if(xFile.exists() && (isCopy == false))
				{
				    del_ok = xFile.delete();
				}
				
				if(del_ok == true){
				    try{
						if(isCopy == false){
				    		FileUtil.copy(tmp, xFile);
						}
				    }
				    catch(IOException e){
						throw new FMLFileException(xFile.getPath());
					}
				}
				else{
				    if(isCopy == false){
						throw new FMLFileException(xFile.getPath());
				    }
				}
				createdFlags.remove(dbName);
				createdFlags.put(dbName,new Boolean(false));
			}
		}
	    // Runs for every database, whatever the file name check decided.
	    db.initChildren();
	  }
	}	

    /**
     * Empty hook, called last by Save, Save(Vector), SaveNoParseFml and SaveTo.
     */
    void afterSave(){}
    
    
    /**
     * Listeners hear about the rename only when this instance is the current catalog; see
     * notifyNameChanged.
     */
    public void setName(String name)
    {
        this.name.set(name);
        notifyNameChanged(this);
    }
    
    public String getName() {return name.get();    }

    public String getDesc()
    {
        return description.get();
    }

    public void setDesc(String desc)
    {
        description.set(desc);
    }


    /**
     * False for a null entity or one without a column description; otherwise the first database's
     * JDBC type information decides.
     */
    public boolean isSearchable(JetUResourceEntity res )
    {
        boolean isSearchable = false;
        if(res != null){
            DbColDesc cd = res.getColDesc();
            if(cd != null)
                isSearchable = isSearchableColumn(cd );
        }

        return isSearchable;
    }

    /**
     * Same as the one-argument form, but it uses the connection of the database named dbName.
     */
    public boolean isSearchable(String dbName, JetUResourceEntity res )
    {
        boolean isSearchable = false;
        if(res != null){
            DbColDesc cd = res.getColDesc();
            if(cd != null)
                isSearchable = isSearchableIn(dbName, cd );
        }

        return isSearchable;
    }

    /**
     * Only the first type entry whose mapped type equals the column's SQL type is checked:
     * Searchable codes 2 and 3 count as searchable, and any other code or no matching type gives
     * false.
     */
    boolean isSearchableType(JetUConnection con, DbColDesc cd){
        boolean isSearchable = false;
        short code = 0;
        Vector v = con.getTypeInfo();
        JetUJDBCTypeInfo ti;
        int num = v.size();
        ti = null;
        for(int i = 0; i < num; i++)
        {
            ti = (JetUJDBCTypeInfo)v.elementAt(i);
            if(JetUConnection.mapColType(ti.DataType.get()) == cd.sqlType)
            {
                code = (short) ti.Searchable.get();
                if(code == 3 ||
		   code == 2)
		    isSearchable = true;
                break;
            }
        }

        return isSearchable;
    }

    /**
     * Non-JDBC connections and a missing connection both give false, because instanceof is false
     * for null.
     */
    boolean isSearchableColumn(DbColDesc cd){
        boolean isSearchable = false;
        JetUConnection con = getDatabase().getConnection();
        if(con != null && con instanceof JetUJDBCConnection)
            isSearchable = isSearchableType((JetUJDBCConnection)con, cd);

        return isSearchable;
    }

    boolean isSearchableIn(String sourceName, DbColDesc cd){
        boolean isSearchable = false;
        JetUConnection con = getDatabase(sourceName).getConnection();
        if(con != null && con instanceof JetUJDBCConnection)
            isSearchable = isSearchableType((JetUJDBCConnection)con, cd);

        return isSearchable;
    }

    /**
     * Returns the first database child in child order, or null if there is none; the one-argument
     * delegating methods below depend on this.
     */
    public JetUDatabase getDatabase()
    {
        Vector v = getChildren();
        int size = v.size();
        JetUDatabase db = null;
        JetObject child;
        for(int i=0;i<size;i++)
        {
            child =(JetObject)v.elementAt(i);
            if (child instanceof JetUDatabase)
            {
                db=(JetUDatabase)child;

                return db;
            }
        }           
        return null;
    }

    /**
     * Matches the database's name property exactly and case-sensitively, and returns the first
     * match; a null dbName matches none.
     */
    public JetUDatabase getDatabase(String dbName)
    {
        Vector v = getChildren();
        int size = v.size();
        JetUDatabase db = null;
        JetObject child;
        for(int i=0;i<size;i++)
        {
            child = (JetObject)v.elementAt(i);
            if (child instanceof JetUDatabase && ((JetUDatabase)child).name.get().equals(dbName))
            {
                db=(JetUDatabase)child;
                return db;
            }
        }
        return null;
    }

    /**
     * Builds a new Vector on each call, so callers may change it without touching the child list.
     */
    public Vector getAllDatabases(){
        Vector ret = new Vector();
        Vector v = getChildren();
        int size = v.size();
        JetUDatabase db=null;
        JetObject child;
        for(int i=0;i<size;i++)
        {
            child =(JetObject)v.elementAt(i);
            if (child instanceof JetUDatabase)
            {
                db=(JetUDatabase)child;
                ret.addElement(db);
            }
        }
        return ret;
    }

    /**
     * Uses each database's resource name; these names key formulaFiles, createdFlags and the
     * parameter maps.
     */
    public Vector getAllDatabaseNames(){
        Vector v = getAllDatabases();
        int size = v.size();
        JetUDatabase db;
        Vector names = new Vector();
        for(int i = 0; i < size; i++){
            db = (JetUDatabase)v.elementAt(i);
            names.addElement(db.getResourceName());
        }

        return names;
    }

    /**
     * Stops at the first database that has at least one hierarchical data source.
     */
    public boolean hasHierDataSource(){
        boolean isExist = false;

        Vector databases = getAllDatabases();
        if(databases != null && databases.size() != 0){
            JetUDatabase db;
            Vector hierDataSources;
            for(int i = 0; i < databases.size(); i++){
                db = (JetUDatabase)databases.elementAt(i);
                hierDataSources = db.getHierDataSources();
                if( hierDataSources != null && hierDataSources.size() > 0)
                {
                    isExist = true;
                    break;
                }
            }
        }

        return isExist;
    }

    /**
     * Returns true whenever addFolder returns normally; a DocException from it propagates.
     */
    protected boolean createReportFolder(String fullPath) throws DocException
    {
        getDocumentTree().addFolder(fullPath);
        return true;
    }

    /**
     * Convenience form that passes empty strings and zero times for every other report property.
     */
    protected boolean createReportEntity(String reportLocator,
                                       String reportName)
            throws DocException
    {
        return createReportEntity(reportLocator, reportName, "", "", "", "", "", "", 0, 0, 0);
    }

    protected boolean createReportEntity(String reportLocator,
                                       String reportName,
                                       String videoPerspectiveName,
                                       String reportAuthor,
                                       String reportConfigFile,
                                       String reportDesc,
                                       String reportSubject,
                                       String reportVersion,
                                       long reportCreationTime,
                                       long reportLastModifiedTime,
                                       long lastAccessTime)
            throws DocException
    {
        // The folder path is created first, so the lookup on the next lines finds a folder unless
        // the path resolves to another kind of node.
        getDocumentTree();
        createReportFolder(reportLocator);
        JetUDocNode node=getDocNodeByPath( reportLocator );
        if(node!=null &&node instanceof JetUDocFolder)
        {
            ((JetUDocFolder)node).addReport(reportName,
            videoPerspectiveName,
            reportAuthor,
            reportConfigFile,
            reportDesc,
            reportSubject,
            reportVersion,
            reportCreationTime,
            reportLastModifiedTime,
            lastAccessTime);
            return true;
        }
        return false;
    }

    /**
     * Returns false only when the target already exists; the node is renamed only when both
     * parents are non-null and equal ignoring case.
     */
    protected boolean renameTo(DocObject oldDocObj, DocObject newDocObj)
    {
        if(newDocObj.exists())
            return false;
        String oldParent = oldDocObj.getParent();
        String newParent = newDocObj.getParent();

        JetUDocNode node = null;
        if(oldParent != null && newParent != null && oldParent.equalsIgnoreCase(newParent))
        {
            node = getDocNodeByPath(oldDocObj.getPath());
            node.setName(newDocObj.getName());
        }
        node=null;
        return true;
    }

    /**
     * Returns false when no node exists at the object's path; otherwise the node's delete decides
     * the result.
     */
    protected boolean deleteReport(DocObject obj, boolean canonical)
    {
        JetUDocNode node = getDocNodeByPath(obj.getPath());
        if(node == null)
            return false;
        return node.delete(canonical);
    }   

    /**
     * Returns the first JetUDocFolder child, or null when the catalog has none.
     */
    public JetUDocFolder getDocumentTree()
    {
        Vector v = getChildren();
        int size = v.size();
        JetUDocFolder folder = null;
        JetObject child;
        for(int i=0;i<size;i++)
        {
            child =(JetObject)v.elementAt(i);
            if (child instanceof JetUDocFolder)
            {
                folder=(JetUDocFolder)child;
                return folder;
            }
        }           
        return folder;
    }
    /**
     * Relies on a document tree being present; getDocumentTree returns null otherwise.
     */
    public Vector getAllDocFiles()
    {
        JetUDocFolder prtFolder = getDocumentTree();
        return prtFolder.getAllDocFiles();
    }
    /**
     * Returns null when there is no document tree or no node at that locator.
     */
    public JetUDocNode getDocNodeByPath(String reportLocator)
    {
        JetUDocFolder prtFolder = getDocumentTree();
        if( null != prtFolder)
            return prtFolder.getChildByLocator(reportLocator);
        return null;
    }
    
    /**
     * Prefers the canonical path and falls back to the plain path if canonicalization throws.
     */
    public String getFullFileName(){
        String absFile = null;
        try{
            if (catalogFile == null)
                return null;
            absFile = catalogFile.getCanonicalPath();
        }
        catch (IOException e){
            absFile = catalogFile.getPath();
        }
        return absFile;
    }

    /**
     * Parent directory plus a separator, e.g. "/data/cat/" for "/data/cat/sales.cat", so file
     * names can be appended directly.
     */
    public String getFilePath(){
        return(catalogFile != null) ? catalogFile.getParent() + File.separator : "";
    }

    /**
     * Moves the catalog to a new file; when the directory changes, each object-driver data file is
     * first copied into the new directory, and copy errors are logged rather than thrown.
     */
    public void setFullFileName(File file)
    {
            
        String oldp, newp;
        if( catalogFile != null ){
            Vector vOdfFiles = getOdfFiles();
            if(vOdfFiles.size() > 0){
                oldp = catalogFile.getParent();
                newp = file.getParent();
                // Directories are compared ignoring case, so a change of letter case alone copies
                // nothing.
                if ( !oldp.equalsIgnoreCase(newp) ){
                    for (int i=0; i<vOdfFiles.size(); i++){
            		String fileFullName=(String)vOdfFiles.elementAt(i);
            		File odbfile=new File(fileFullName);
            		try{
            		    FileUtil.copyFile(oldp, newp, odbfile.getName());
                    }catch(IOException e){
            		    if( log.isErrorEnabled() )
							log.error("",e);
            		}
                    }
                }
            }
        }
            
        // The location, and through setName the catalog name, change only after the data files
        // have been copied from the old directory.
        catalogFile = new File(file.getParent(), file.getName());
        String str;
        setName(Env.getFileName(file.getName(), 1));

        Vector vDbn = getAllDatabaseNames();
        String dbName;
        for (int i=0; i<vDbn.size(); i++){
            dbName=(String) vDbn.elementAt(i);
            // Every object-driver connection is then pointed at the new catalog directory.
            str=getURL(dbName);
            setOOJDBCPath(dbName, str);
          }
    }

    private String getURL()
    {
	JetUDatabase pDb = getDatabase();
	if (pDb != null && pDb.getConnection() != null)
        {
            JetUJDBCConnection pCon = (JetUJDBCConnection)pDb.getConnection();
            return pCon.getURL();
	}
	return "";	
    }
    
    /**
     * Returns "" when the database or its connection is missing or when the connection is not a
     * JDBC connection.
     */
    private String getURL(String databaseName)
    {
        JetUDatabase pDb = getDatabase(databaseName);
        JetUConnection pCon;
        if (pDb != null && (pCon = pDb.getConnection()) != null)
        {
            if(pCon instanceof JetUJDBCConnection)
              return ((JetUJDBCConnection)pCon).getURL();
            else
                return "";
        }
        return "";
    }

    /**
     * Acts only on object-driver URLs, giving the driver the catalog directory so that it resolves
     * its data file there.
     */
    public void setOOJDBCPath(String databaseName, String str)
    {
        if (str.startsWith("jdbc:mirevo:object"))
        {
            JetUDatabase pDb = getDatabase(databaseName);
            JetUJDBCConnection pCon = (JetUJDBCConnection)pDb.getConnection();
            ObjectDriver theDrv = (ObjectDriver)(pCon.getDriver());
            theDrv.setOdfPath(getFilePath() , str);
        }
    }


    /**
     * Lists the data files of databases whose URL has the object-driver prefix; URLs the driver
     * cannot parse are logged and skipped.
     */
    public Vector getOdfFiles(){
	Vector ret = new Vector(1);
	Vector vDbn;
	String str;
	JetUDatabase pDb;

	vDbn=getAllDatabaseNames();

	for (int i=0; i<vDbn.size(); i++){
	    str=getURL((String)vDbn.elementAt(i)) ;

	    if (str.startsWith("jdbc:mirevo:object"))
	    {
		pDb=getDatabase((String)vDbn.elementAt(i));
		ObjectDriver theDrv = (ObjectDriver)((JetUJDBCConnection)pDb.getConnection()).getDriver();

		String fullFileName = theDrv.parseUrl(str);
		if(fullFileName != null)
		  ret.addElement(fullFileName);
		else if(log.isErrorEnabled())
		  log.error("Fail to find the odf file of database " + vDbn.elementAt(i) + "!" );
	    }
	}
    	return ret;
    }
    
    public boolean isNeedUpdateFmlFile()
    {
	return resourceNameQueries;
    }

    /**
     * A database without a flag entry is reported as needing its formula file updated.
     */
    public boolean isNeedUpdateFmlFile(String databaseName)
    {
    Boolean tmp = (Boolean)createdFlags.get(databaseName);
    return (tmp == null)?true:tmp.booleanValue();
  }

    public boolean IsModified(){
        return bIsModified;
    }

    public void setModified(boolean bModified){
        this.bIsModified = bModified;
    }

    /**
     * The assertion checks the child type only when assertions are enabled; otherwise any child is
     * accepted.
     */
    public synchronized JetObject add(JetObject child, int position){

        assert child instanceof JetUClassTreeNode || child instanceof JetUDatabase || child instanceof JetUDocFolder
            : "Invalid child of JetUUniverse !" + child.getClass().getName()+" Can not be child of "+getClass().getName();

	    super.add(child,position);
	    
	    return child;
	}

    /**
     * True when the catalog file does not exist yet, the catalog is modified, resourceNameQueries
     * is set, or any database's flag is true or missing; catalogFile must be set.
     */
    public boolean isNeedSaveCatalog()
    {
        boolean bUpdatedFml = false;
        Vector v = getAllDatabaseNames();
        for(int i = 0; i < v.size(); i++)
        {
            Boolean tmp = (Boolean)createdFlags.get(v.elementAt(i));
            bUpdatedFml = (tmp == null) ? true : tmp.booleanValue();
            if(bUpdatedFml == true)
                break;
        }

        return !catalogFile.exists() || IsModified() || isNeedUpdateFmlFile() || bUpdatedFml;
    }


    /**
     * Deletes an older .backup, then renames the current catalog file to it; returns false only
     * when that rename fails, and true when there is no current file.
     */
    private boolean backupFile(){
        String fName=getFullFileName();
        File f = new File(fName+".backup");
        File f0 = new File(fName);

        boolean ret = true ;
        if (f.exists())
            f.delete();

        if (f0.exists())
            ret = f0.renameTo(f);

        return ret ;
    }

    /**
     * Any effect comes from constructing StyleToXSD with the style root and catalog path, since
     * the instance is discarded; every exception is logged.
     */
    private void exportStyles()
    {
        if(root!=null)
        {
            try
            {
                StyleToXSD p=new StyleToXSD(root,getFullFileName());
            }
            catch(Exception e)
            {
                if(log.isErrorEnabled() )
                    log.error("",e);
            }
        }
    }

    /**
     * Lists the current catalog's style groups, then "None", then, for each file the Filter
     * returns for "_stl.xsd", the name up to its last underscore, e.g. "blue_stl.xsd" gives
     * "blue"; names already listed are skipped.
     */
    public static Vector getStyleGroupNameList()
    {
        Vector list = new Vector();

        JetUUniverse pUniverse  = JetUUniverse.GetCurrentUniverse() ;
        if ( pUniverse != null && pUniverse.root != null)
            list = pUniverse.root.getAllGroupNames(new Vector());
        
        // ReportEnv.stylePath wins; otherwise the style folder under the reporthome system
        // property is used.
        String stylePath = ReportEnv.stylePath != null ? ReportEnv.stylePath : (System.getProperty("reporthome")+File.separator+"style") ;
        
        File file = new File(stylePath);
        File[] xslFiles = file.listFiles(new Filter(file, "_stl.xsd"));

        list.add("None");
        String fileName, name;
        // listFiles returns null for a missing directory, and the null check in the loop condition
        // handles that.
        for(int i=0;xslFiles!=null && i<xslFiles.length;i++)
        {
        	fileName=xslFiles[i].getName();
        	name=fileName.substring(0,fileName.lastIndexOf("_"));
        	
        	if(!list.contains(name))
        	    list.add(name);
        }
    	return list;
    }


    /**
     * Order matters: formula files are synced first, so an FMLFileException is thrown before the
     * old catalog is moved to .backup and rewritten; the returned flag is true whenever no
     * exception escapes.
     */
    public boolean Save()throws WriteFailureException, FMLFileException
    {
        boolean bSaved=true;
        syncFormulaFiles();
        backupFile();
        SaveToJetFile(getFullFileName());

        String dbn;
        Vector v = getAllDatabaseNames();
        for(int i = 0; i < v.size(); i++){
            dbn = (String) v.elementAt(i);
            // The results of savePrejoin are not checked, so a failed prejoin save does not change
            // the outcome.
            savePrejoin(dbn);
        }
        exportStyles();
        afterSave();
        setModified(false);
        return bSaved;
    }

    /**
     * Same sequence as Save(), but only the listed databases get their formula classes regenerated
     * and their prejoin data saved.
     */
    public boolean Save(Vector dbns)throws WriteFailureException, FMLFileException
    {
        boolean bSaved=true;
        generateFormulaFiles(dbns);
        backupFile();
        SaveToJetFile(getFullFileName());

        for(int i = 0; i < dbns.size(); i++)
            savePrejoin((String)dbns.elementAt(i));
        exportStyles();
        afterSave();
        setModified(false);
        return bSaved;
    }

    /**
     * Saves without generating or copying formula classes; initChildren runs on every database
     * first, as the formula paths do.
     */
    public boolean SaveNoParseFml() throws WriteFailureException
    {
        Vector v = getAllDatabases();
        int size = v.size();
        JetUDatabase db;
        for(int i = 0; i < size; i++){
            db = (JetUDatabase)v.elementAt(i);
            db.initChildren();
        }
        boolean bSaved=true;
        backupFile();
        SaveToJetFile(getFullFileName());	
        String dbn;
        Vector vDbn = getAllDatabaseNames();
        for( int i = 0; i < vDbn.size(); i++)
        {
            dbn = (String) vDbn.elementAt(i);
            savePrejoin(dbn);
        }
        exportStyles();
        afterSave();
        setModified(false);
        return bSaved;
    }

    /**
     * Marks every database's formula class for copying and sets resourceNameQueries, so Save then
     * writes an .fml for each database beside the new file.
     */
    public boolean Save(String path,String fileName)throws WriteFailureException, FMLFileException{
            resourceNameQueries=true;
            Vector v=getAllDatabaseNames();
            for( int i=0;i<v.size();i++){
                String dbn=(String)v.elementAt(i);
                if(createdFlags.get(dbn) != null){ createdFlags.remove(dbn);}
                createdFlags.put(dbn, new Boolean(true));
            }
            setFullFileName(new File(path,fileName));
            return Save();
    }

    /**
     * Only databases named in vDbn are marked for copying; Save(Vector) then regenerates and
     * copies just those.
     */
    public boolean Save(String path,String fileName, Vector vDbn)throws WriteFailureException, FMLFileException{
            resourceNameQueries=false;
    	    Vector v=getAllDatabaseNames();
    	    for( int i=0; i < v.size(); i++){
        		String dbn=(String)v.elementAt(i);

    		if(createdFlags.get(dbn) != null){
    		    createdFlags.remove(dbn);
    		}
    		if ( vDbn.contains(dbn)){
    		    createdFlags.put(dbn, new Boolean(true));
    		}
    		else{
    		    createdFlags.put(dbn, new Boolean(false));
    		}
    	    }
            setFullFileName(new File(path,fileName));
            return Save(vDbn);
    }

    /**
     * Case-insensitive: "Sales.cat" gives "Sales" and "sales.CAT.xml" gives "sales"; any other
     * name gives null.
     */
    public static String getCatNameFromFileName(String fileName)
    {
        if (fileName.toLowerCase().endsWith(".cat")) { return fileName.substring(0, fileName.lastIndexOf('.'));}
        else if (fileName.toLowerCase().endsWith(".cat.xml")) { return fileName.substring(0, fileName.length() - ".cat.xml".length());}
        else { return null; }
    }

  /**
   * Writes a copy of the catalog to another file: the name must end in .cat or .cat.xml, every
   * database's formula class is copied there as catName + database name + .fml, and the file is
   * written without a backup, prejoin save or clearing of the modified flag.
   */
  public synchronized boolean SaveTo(File file) throws WriteFailureException, FMLFileException
  {
 
    String pathName = file.getParent() + File.separator;
    String fileName = file.getName();
    if (   (!fileName.toLowerCase().endsWith(".cat"))
        && (!fileName.toLowerCase().endsWith(".cat.xml")) )
    {
        throw new IllegalArgumentException(
             "Catalog file name ["
			+ fileName 
			+ "] is illegal, the Catalog file name must end with [.cat] or [.cat.xml]");
    }
    String catName = getCatNameFromFileName(fileName);
    boolean bSaved=true;
    // The catalog's own location is set only when none exists yet, so syncFormulaFiles works
    // relative to the current location.
    if (catalogFile == null)
      setFullFileName(file);
    syncFormulaFiles();
    if(catName == null)
      throw new WriteFailureException(32833 ,
                                      new String[]{catName}, null);
    Vector v = getAllDatabaseNames();
    int size = v.size();
    File xFile, sFile;
    for(int i = 0; i < size; i++) {
      String dbn = (String)v.elementAt(i);
      sFile = (File) formulaFiles.get(dbn);
      // For "/out/sales.cat" and database "db1" this is "/out/salesdb1.fml".
      xFile = new File(pathName + catName+ dbn + this.FORMULA_FILE_EXTENSION);
      try{
    	  FileUtil.copy(sFile, xFile);
      }catch(IOException e){
        throw new FMLFileException(xFile.getPath());
      }
      
    }
    SaveToJetFile(file.getPath());
    afterSave();
    return bSaved;
  }
  

  /**
   * Writes the catalog to the given stream under the name "Catalog"; write failures propagate.
   */
  public void output(OutputStream stream)throws WriteFailureException
  {
  	try
  	{  	
        ReportLoader.save(this, stream, "Catalog");		
      }
	  catch(WriteFailureException e)
      {     
        throw e;
      } 	
  }

  /**
   * Writes the catalog to the named file through a new ReportLoader; write failures propagate.
   */
  protected void SaveToJetFile(String fullFileName) throws WriteFailureException
  {
    try
    {
        ReportLoader loader = new ReportLoader();
        loader.save(this, "Catalog",fullFileName);
    }
    catch(WriteFailureException e)
    {     
        throw e;
      }
    }


    /**
     * Loads the formula class of the database whose name is "".
     */
    public JavaFormula loadJavaFormula() throws GenerateFormulasCodeException,
						ReadFailureException,
						ClassNotFoundException,
						FileNotFoundException,
						IOException,
						InstantiationException,
						IllegalAccessException,
						GenerateFormulasCodeException,
						LoadJavaFormulaException{
	return loadJavaFormula("");
    }

    /**
     * Defines a class from the bytes through DynamicClassManager and creates it with its
     * no-argument constructor; a NoClassDefFoundError is logged and wrapped as
     * LoadJavaFormulaException(1) with the error as its cause.
     */
    protected Object loadJavaFormulaClass(String clsFullName, byte[] bytes) throws InstantiationException, IllegalAccessException, 
    																				ClassNotFoundException,LoadJavaFormulaException
	{
		Class cls = DynamicClassManager.getInstance().bytesToClass(clsFullName,bytes) ;

		Object obj = null ;
		try
		{
			obj = cls.newInstance();
	 	}
	 	catch( NoClassDefFoundError err)
	 	{
	 	    if( log.isErrorEnabled() )
				log.error(this,err);
		    LoadJavaFormulaException ex = new LoadJavaFormulaException(1);
		    ex.initCause(err);
			throw ex; 			
		}		
		return obj ;
	}

    /**
     * Returns a JavaFormula for one database, generating its formula class first when needed; the
     * file check, generation and byte caching run under the static closingLock, while
     * instantiation happens after the lock is released.
     */
    public synchronized JavaFormula loadJavaFormula(String dbName)
	throws GenerateFormulasCodeException,
	       ReadFailureException,
	       ClassNotFoundException,
	       FileNotFoundException,
	       IOException,
	       InstantiationException,
	       IllegalAccessException,
	       GenerateFormulasCodeException,
	       LoadJavaFormulaException{
        JetUDatabase db=getDatabase(dbName);

        File file = (File)formulaFiles.get(dbName);

        byte bytes[] = (byte[])byteCache.get(dbName);

        synchronized (closingLock) {
            // Generation happens when no formula file is recorded or the database reports that its
            // Java must be regenerated; a false result becomes LoadJavaFormulaException(2).
            if((file == null) || db.isNeedGenerateJava())
            {
                boolean bool = generateFormulaFile(dbName);
                if(log.isDebugEnabled())
                    log.info("generateFormulaFile returns: " + bool);

                if(!bool)
                {
                    throw new LoadJavaFormulaException(2);
                }
                else
                {
                    // Cached bytes belong to the previous class, so they are discarded to force
                    // reading the new file.
                    bytes = null;
                }
            }

            if(bytes == null)
            {
                    // The whole file is read into one array and cached per database, so later
                    // calls skip disk access until regeneration removes the entry.
                    File xFile = (File)formulaFiles.get(dbName);
                    FileInputStream fis = new FileInputStream(xFile);
                    bytes = new byte[fis.available()];
                    fis.read(bytes);
                    fis.close();
                    byteCache.put(dbName, bytes);
            }
        }
        return loadJavaFormula(bytes, dbName);
    }

    /**
     * Uses the first database's current formula class name to define the class.
     */
    public JavaFormula loadJavaFormula(byte bytes[]) throws ClassNotFoundException,InstantiationException,IllegalAccessException, LoadJavaFormulaException
    {
		return (JavaFormula)loadJavaFormulaClass(getDatabase().getCurFormulasFullClassName(), bytes);
    }

    public JavaFormula loadJavaFormula(byte bytes[], String dbName) throws ClassNotFoundException,InstantiationException,IllegalAccessException, LoadJavaFormulaException
    {
		return (JavaFormula)loadJavaFormulaClass(getDatabase(dbName).getCurFormulasFullClassName(), bytes);
    }

    public boolean savePrejoin(){
		return savePrejoin("");
    }

    /**
     * Returns true when no editor is set; false only when the editor throws WriteFailureException.
     */
    public boolean savePrejoin(String dbName)
    {
        boolean bSaved = true;
        if(editor != null)
        {
            try
            {
                editor.saveToFile(dbName);
            }
            catch(WriteFailureException e)
            {
                bSaved = false;
            }
        }
        return bSaved;
    }

    /**
     * Generates the formula class of the database whose name is "".
     */
    public boolean generateFormulaFile() throws GenerateFormulasCodeException
    {
        return generateFormulaFile("");
    }


    /**
     * Generates the database's formula source, removes the .java file, and looks for the class
     * file with the same base name; the result is true only when that class file exists.
     */
    public boolean generateFormulaFile(String dbName) throws GenerateFormulasCodeException
    {
        JetUDatabase   db=getDatabase(dbName);
        File   tmp=null;
        boolean boo=false;
        db.generateFormulaCodes(true, false);

        String fileXFullName = db.getCurFormulasFullFileName();
        tmp=new File(fileXFullName) ;

        tmp.delete();

        String tmpstr;
        // The last five characters are replaced, so ".../Formulas.java" becomes
        // ".../Formulas.class".
        tmpstr = fileXFullName.substring(0, fileXFullName.length() - ".java".length());
        tmpstr += ".class" ;
        tmp = new File(tmpstr) ;
        if(tmp.exists()){
    	    File deleteFile =getFMLFile(dbName);					
    	    // The catalog-side .fml is deleted only after an earlier generation in this session,
    	    // so an .fml that was found when the catalog loaded is left alone here.
    	    if((fileQueryOk.get(dbName)!=null) &&((Boolean)fileQueryOk.get(dbName)).booleanValue()){
		if(tmp!=null){		
		    deleteFile.delete();
		}
	    }

        boo = true ;
                // The new class becomes the recorded formula file, its cached bytes are dropped,
                // and both flags are set, so the next sync copies it and clearMem may delete it.
                byteCache.remove(dbName);
                formulaFiles.remove(dbName);
                formulaFiles.put(dbName , tmp);

				
                if (createdFlags.get(dbName) != null) {
                    createdFlags.remove(dbName);
                }
                createdFlags.put(dbName , new Boolean(true));
                if (fileQueryOk.get(dbName)!=null){  fileQueryOk.remove(dbName);  }
                fileQueryOk.put(dbName , new Boolean(true));
        }
        return boo;
    }

    /**
     * Returns the classpath root from which the loader serves cls: for plain protocols the class's
     * relative resource name is cut from the end of the decoded path, and for jar, wsjar and zip
     * URLs the "file:" prefix is removed and the text up to the first char 33 is kept.
     */
    public String reflectClasspath(ClassLoader loader, Class cls )
    {
        String name = cls.getName().replace('.', '/');
        name = name+".class" ;
        URL url = loader.getResource(name);
        String s = URLDecoder.decode(url.getPath());
        String protocol = url.getProtocol();
        if(!protocol.equals("jar") && !protocol.equals("wsjar") && !protocol.equals("zip"))
        {
            if(s.length() >= 3 && s.charAt(0) == (char)47 && s.charAt(2) == (char)58)
            {
                s = s.substring(1);
            }
            // For "/app/classes/a/B.class" and name "a/B.class" this leaves "/app/classes/", with
            // slashes turned into the platform separator.
            return s.substring(0, s.length() - name.length()).replace('/', File.separatorChar);
        }
        if(s.startsWith("file:"))
        {
            // Depending on the character at index 7, either six or five leading characters are
            // removed.
            if(s.charAt(7) == (char)58)
            {
                s = s.substring(6);
            }
            else
            {
                s = s.substring(5);
            }
        }
        String s1 = s.substring(0, s.indexOf((char)33));
        return s1.replace('/', File.separatorChar);
    }   

    /**
     * Catalog directory + catalog name + .fml; for a catalog in "/data/" named "sales" this is
     * "/data/sales.fml".
     */
    public File getFMLFile(){
	String fName = getFilePath() + getName() + this.FORMULA_FILE_EXTENSION ;
	return (new File(fName)) ;
    }

    /**
     * Adds the database name before the suffix: catalog "sales" in "/data/" with database "db1"
     * gives "/data/salesdb1.fml".
     */
    public File getFMLFile(String dbName){
	String fName = getFilePath() + getName() + dbName + this.FORMULA_FILE_EXTENSION ;
	return (new File(fName)) ;	
    }

    /**
     * Compares the first database's current formula class name with the class name stored in the
     * file; an unreadable file gives null and so no match.
     */
    public boolean isFMLFileMatch(File file)
    {   
	JRLogger logger;
	String dbFileName = getDatabase().getCurFormulasFullClassName();
	String fmlFileName = getClassNameOfFMLFile(file);
	logger = log;
	return dbFileName.equals(fmlFileName);	    
    }

    public boolean isFMLFileMatch(File file,String databaseName)
    {   
	JRLogger logger;
	String dbFileName = getDatabase(databaseName).getCurFormulasFullClassName();
	String fmlFileName = getClassNameOfFMLFile(file);
	logger = log;
	return dbFileName.equals(fmlFileName);	    
    }



    /**
     * Reads just enough of a Java class file to return its fully qualified class name, or null if
     * an IOException occurs.
     */
    public static String getClassNameOfFMLFile(File file)
    {
	JRLogger logger;
	DataInputStream data_in ;
	FileInputStream file_in ;
	cp_info pinfo[] , tmpinfo ;
	int numOfPool , i;
	int magic ;

	numOfPool = 0 ;
	String className = null;
        try 
	{
            file_in = new FileInputStream(file);
            data_in = new DataInputStream(new BufferedInputStream(file_in));

            // The header is the magic number followed by the minor and major version, all skipped
            // without checks.
            magic = data_in.readInt();		
            data_in.readUnsignedShort();
            data_in.readUnsignedShort();

            numOfPool = data_in.readUnsignedShort();

            // Constant-pool indices start at 1, so slot 0 stays empty and the count is one more
            // than the number of entries.
            pinfo = new cp_info[numOfPool] ;
            for(i = 1 ; i<numOfPool; i++)
            {
                tmpinfo =  new cp_info();
                tmpinfo.load(data_in);
                pinfo[i] = tmpinfo ;
                // long and double constants occupy two constant pool slots
                switch (tmpinfo.getTag())
                {
		case 5 :
                case 6 :
		    i++;
                    break;
                }
            }

            // Access flags, then this_class (kept), then super_class (skipped).
            data_in.readUnsignedShort();
            int thisclass = data_in.readUnsignedShort();
            data_in.readUnsignedShort();


            // this_class points to a class entry whose name index points to the UTF-8 entry with
            // the class's internal name.
            int classnameIndex = pinfo[thisclass].getIndex0();


            String classname = pinfo[classnameIndex].getUTF();
            // The internal form "a/b/Formulas" becomes "a.b.Formulas".
            className = classname.replace('/', '.');
            data_in.close() ;
	}
        catch(IOException e)
        {
            logger = log;

        }
        return className;
    }




    /**
     * Returns null for every name.
     */
    public JetUWorkingSet getWorkingSetByName(String strWork){
        return null;
    }

    public void objectModified()
    {
        setModified(true);
    }

    /**
     * The contains check keeps the same listener from being registered twice.
     */
    public static void addUniverseListener(UUniverseListener ul)
    {
        if(!listeners.contains(ul))  {listeners.addElement(ul);}
    }

    public static void removeUniverseListener(UUniverseListener ul)
    {
        if(listeners.contains(ul))  {listeners.removeElement(ul);}
    }



    /**
     * The count is read once before dispatch; every listener gets the same catalog, node and
     * change type.
     */
    public static void objectChanged(JetUUniverse universe, JetUTreeNode obj, int type)
    {
        int iCount=listeners.size();
        for(int i=0;i<iCount;i++)
        ((UUniverseListener)listeners.elementAt(i)).objectChanged(universe,obj,type);
    }

    /**
     * Every listener is asked, with no early exit, so each one can append its own reason to sb.
     */
    public static boolean isInUse(JetUUniverse universe, JetUTreeNode node,StringBuffer sb)
    {
        boolean bIsInUse=false;
        int iCount=listeners.size();
        for(int i=0;i<iCount;i++)
            if(((UUniverseListener)listeners.elementAt(i)).isInUse(universe,node,sb))
		bIsInUse=true;

	return bIsInUse;
    }

    /**
     * Passes the current catalog, which may be null when none is open.
     */
    protected static void notifyClosing()
    {
        int iCount=listeners.size();
        for(int i=0;i<iCount;i++)
        ((UUniverseListener)listeners.elementAt(i)).UniverseClosing(curUniverse);
    }

    private static void notifyChanged(JetUUniverse oldUniverse)
    {        
        int iCount=listeners.size();
        for(int i=0;i<iCount;i++)
        ((UUniverseListener)listeners.elementAt(i)).UniverseChanged(oldUniverse,curUniverse);
    }

    /**
     * Fires only when the renamed catalog is the current one; other instances rename silently.
     */
    private void notifyNameChanged(JetUUniverse oldUniverse)
    {
        if(oldUniverse==curUniverse)
        {
            int iCount=listeners.size();
            for(int i=0;i<iCount;i++)
            ((UUniverseListener)listeners.elementAt(i)).UniverseNameChanged();
        }
    }

    public static JetUUniverse GetCurrentUniverse()
    {
        return curUniverse;
    }

    /**
     * Clears the current catalog's memory and unsets it without notifying listeners.
     */
    public static void closeCurrentUniverse()
    {
        if(curUniverse!=null)
        {
        	curUniverse.clearMem();
        	curUniverse = null;
        }
    }

    /**
     * Listeners hear closing of the old catalog, then the switch; the old catalog's memory is
     * cleared only when its name differs from the new one, so reopening a catalog of the same name
     * leaves it intact.
     */
    private static void setCurrent(JetUUniverse newCat)
    {
        notifyClosing();
        JetUUniverse oldUniverse=curUniverse;
        curUniverse=newCat;
        notifyChanged(oldUniverse);
        if(oldUniverse != null && !oldUniverse.getName().equals(curUniverse.getName())){
        	oldUniverse.clearMem();
        }
    }
    
    /**
     * Plain assignment: no listener notification and no clearing of the previous catalog.
     */
    public static void setUniverse(JetUUniverse currentUniverse)
    {
    	curUniverse=currentUniverse ;
    }

    /**
     * Unlike LoadUniverse, the loaded catalog becomes the current one and listeners are told.
     */
    public static JetUUniverse OpenUniverse(String fullFileName) throws ReadFailureException, UniverseFileException
    {
        File file = new File(fullFileName);
        return OpenUniverse(file.getParent(), file.getName());
    }

    public static JetUUniverse OpenUniverse(String filePath,String catFileName)
    throws ReadFailureException, UniverseFileException
    {
        JetUUniverse universe=openCatalog(filePath,catFileName);
        setCurrent(universe);
        return universe;
    }

    public static JetUUniverse LoadUniverse(String fullFileName) throws ReadFailureException,
            UniverseFileException
    {
        File file = new File(fullFileName);
        return LoadUniverse(file.getParent(), file.getName());
    }

    /**
     * Loads a catalog without making it current or notifying listeners.
     */
    public static JetUUniverse LoadUniverse(String filePath, String catFileName)
                  throws ReadFailureException, UniverseFileException
    {
        return openCatalog(filePath,catFileName);
    }

    /**
     * Loads a catalog file and checks it: an object that is not a catalog gives
     * UniverseFileException code 1, a version text other than null, "" or "single-user" gives code
     * 2, and a format version above 4 gives code 3.
     */
    private static JetUUniverse openCatalog(String filePath, String catFileName) throws ReadFailureException, UniverseFileException
    {
        ReportLoader loader = null;
        JetObject obj;
        
        loader = new ReportLoader(filePath, catFileName);
        obj = loader.load();
	
        if(obj instanceof JetUUniverse)
        {
			
			JetUUniverse universe = (JetUUniverse) obj;
		    // Only .cat.xml catalogs get their missing or outdated formula classes generated at
		    // load time; failures are logged and loading continues.
		    if (catFileName.toLowerCase().endsWith(".cat.xml")) {            
		        int size;
		    	String dbn;

				JetUDatabase pDb = null;
				
				Vector vDbName = universe.getAllDatabaseNames();
					size = vDbName.size();
					// Held across all databases so no other catalog generates or reads formula
					// bytes at the same time.
					synchronized(closingLock) {
						for (int i=0; i<size; i++) {
							dbn = (String)vDbName.elementAt(i);
							File file=(File)universe.formulaFiles.get(dbn);
				
							if((file == null) || universe.getDatabase(dbn).isNeedGenerateJava())
							{
					    		try{
						    		long start = System.currentTimeMillis();
									universe.generateFormulaFile(dbn);
									JRLogger logger = log;
						    	}
						    	catch( GenerateFormulasCodeException e)
						    	{
						    		if( log.isErrorEnabled() )
										log.error("",e);					
						    	}
							}
						}
				}
				}

			    String version = universe.version.get();
			    // The version text is compared ignoring case, so "Single-User" is accepted.
			    if((version == null || version.equals("") || "single-user".equalsIgnoreCase(version)))
			    {

			    	int universeVersionNumber = universe.versionNumber.get();
			    	int catFileVersion = 4;
			    	if (universeVersionNumber>catFileVersion)
				    {
						throw new UniverseFileException(catFileName, 3,universeVersionNumber,catFileVersion);
			    	}


			        return universe;
			    }
				else
				{
					throw new UniverseFileException(catFileName, 2);
				}

        }
        else{
            throw new UniverseFileException(catFileName, 1);
        }
    }

    /**
     * Same checks as openCatalog, but uses LoaderNoCache and generates no formula classes.
     */
    public static JetUUniverse LoadNoCache(String fullFileName) throws ReadFailureException, UniverseFileException{
        File file = new File(fullFileName);
        return LoadNoCache(file.getParent(), file.getName());    
    }

    public static JetUUniverse LoadNoCache(String filePath, String catFileName) throws ReadFailureException, UniverseFileException{
        return loadNoCacheUniverse(filePath,catFileName);
    }

    private static JetUUniverse loadNoCacheUniverse(String filePath, String catFileName) throws ReadFailureException, UniverseFileException
    {
        LoaderNoCache loader = null;
        JetObject obj;
        
        loader = new LoaderNoCache(filePath, catFileName);
        obj = loader.load();
        
        if(obj instanceof JetUUniverse)
        {
			JetUUniverse universe = (JetUUniverse) obj;	
			String version = universe.version.get();
			if((version == null || version.equals("") || "single-user".equalsIgnoreCase(version)))
			{
			    int universeVersionNumber = universe.versionNumber.get();
			    int catFileVersion = 4;
			    if (universeVersionNumber>catFileVersion)
				{
					throw new UniverseFileException(catFileName, 3,universeVersionNumber,catFileVersion);
			    }
			    return universe;
			}
			else
			{
				throw new UniverseFileException(catFileName, 2);
			}
        }
        else{
            throw new UniverseFileException(catFileName, 1);
        }        
    }
    
    /**
     * Builds a fresh catalog at the given path and makes it current.
     */
    public static JetUUniverse NewUniverse(String catFileName)
    {
        JetUUniverse universe = BuildDefaultUniverse(catFileName);
        setCurrent(universe);
        return universe;
    }

    /**
     * Builds a fresh catalog with one database and a document tree, without making it current.
     */
    public static JetUUniverse BuildDefaultUniverse(String catFileName)
    {
        JetUUniverse universe=new JetUUniverse(catFileName);
        universe.InitAfterCreate();
        return universe;	
	}

    public static JetUUniverse BuildDefaultUniverse()
    {
        JetUUniverse universe=new JetUUniverse();
        universe.InitAfterCreate();
        return universe;	
	}
    
	/**
	 * Both tables are replaced wholesale by their setters; namingCount is created empty on first
	 * read when none was set.
	 */
	private Hashtable namingTable = new Hashtable();
	private Hashtable namingCount = null;
	public void setNamingTable(Hashtable table)
	{
	    namingTable = table;
	}

	public Hashtable getNamingTable()
	{
	    return namingTable;
	}

	public void setNamingCount(Hashtable table)
	{
	    namingCount = table;
	}

	public Hashtable getNamingCount()
	{
	    if(namingCount == null)
		namingCount = new Hashtable();
	    return namingCount;
	}	

	/**
	 * The one-argument lookups here and below go to the first database; the forms with a database
	 * name look it up with getDatabase(String) and then call the same method on it.
	 */
	public JetUConnection getConnectionByResourceName(String resName)
	{
	    return getDatabase().getConnectionByResourceName(resName);
	}

	public JetUConnection getConnectionByResourceName(String dbName, String resName)
	{
	    return getDatabase(dbName).getConnectionByResourceName(resName);
	}

	public JetUQuery GetQueryByResourceName(String resourceName)
	{
	    return getDatabase().GetQueryByResourceName(resourceName);
	}

	public JetUQuery GetQueryByResourceName(String dbName, String resourceName)
	{
	    return getDatabase(dbName).GetQueryByResourceName(resourceName);
	}

	/**
	 * Exact, case-sensitive comparison against the database resource names.
	 */
	public boolean IsDataSourceNameExist(String dbName)
	{
        boolean bisExist=false;
        Vector v = getAllDatabaseNames();
        for(int i = 0; i < v.size(); i++){
		    String name = (String)v.elementAt(i);
		    if(name.equals(dbName)){
		    	bisExist=true;
		    	break;
		    }
        }
		return bisExist;
	}

	public boolean IsQueryNameExist(String resourceName)
	{
	    return getDatabase().IsQueryNameExist(resourceName);
	}

	public boolean IsQueryNameExist(String dbName, String resourceName){
	    return getDatabase(dbName).IsQueryNameExist(resourceName);
	}

    /**
     * A name is accepted only if every database accepts it as valid and none already uses it as a
     * mapping name; the first failure returns false, appending CAT_16 to errorMsg when one is
     * given.
     */
    public boolean IsMappingNameOK(String s, StringBuffer errorMsg){
        Vector v=getAllDatabases();

        JetUDatabase db;
        for (int i=0; i<v.size(); i++) {
            db=(JetUDatabase)v.elementAt(i);
            if (!db.IsNameValid(s, errorMsg)) {  return false; }
            if (db.IsMappingNameExist(s)){
                if(errorMsg!=null)
                    errorMsg.append(JResource.getMessage("CAT_16", s));
                return false;
            }
        }
        return true;
    }
	
	public Vector getQueriables()
	{
	    return getDatabase().getQueriables();
	}

	/**
	 * Unlike the other named lookups, an unknown database gives an empty Vector.
	 */
	public Vector getQueriables(String dbn)
	{
	    JetUDatabase db = getDatabase(dbn);
	    return (db == null) ? new Vector() : db.getQueriables();
	}	

	
	public Vector getSummaries(String resourceName, Vector updateOnFields, String dMapping)
	{
	    return getDatabase().getSummaries(resourceName, updateOnFields, dMapping);
	}
	
	public Vector getSummaries(String dbn, String resourceName, Vector updateOnFields, String dMapping)
	{
	    return getDatabase(dbn).getSummaries(resourceName, updateOnFields, dMapping);
	}
	


	public JetUQueriable getQueriableByResourceName(String resourceName) {
	    return getDatabase().getQueriableByResourceName(resourceName);
	}

	public JetUQueriable getQueriableByResourceName(String dbName, String resourceName) 
	{
	    return getDatabase(dbName).getQueriableByResourceName(resourceName);
	}

	public boolean isQueriableExist(String resourceName){
	    return getDatabase().isQueriableExist(resourceName);
	}

	public boolean isQueriableExist(String dbn, String resourceName)
	{
	    return getDatabase(dbn).isQueriableExist(resourceName);
	}
	
	public JetUResourceEntity getResourceByName(String resourceName){
	    return getDatabase().getResourceByName(resourceName);
	}
	
	/**
	 * Searches databases in child order and returns the first match that is a JetUParameter;
	 * matches of other kinds are skipped.
	 */
	public JetUResourceEntity getAnyResourceByName(String resourceName)
	{
	    Vector vector = getAllDatabases();
	    for(int i = 0; i < vector.size(); i++)
	    {
		JetUDatabase database = (JetUDatabase)vector.elementAt(i);
		JetUResourceEntity jetuResourceEntity = database.getResourceByName(resourceName);
		if(jetuResourceEntity != null && (jetuResourceEntity instanceof JetUParameter))
		{
		    return jetuResourceEntity;
		}
	    }

	    return null;
	}
	
	/**
	 * Returns null for an unknown database instead of failing.
	 */
	public JetUResourceEntity getMaterialByName(String dbn, String resourceName)
	{
	    JetUDatabase pDB = getDatabase(dbn);
		if(pDB != null){ return pDB.getResourceByName(resourceName); }
		else{ return null; }
	}

	/**
	 * The dbn argument is passed to the first database's two-argument lookup; it does not select a
	 * database here.
	 */
	public JetUResourceEntity getResourceByName(String dbn, String resourceName)
	{
	    return getDatabase().getResourceByName(dbn, resourceName);
	}
	
	/**
	 * dbn selects the database and dbn2 is passed on to its lookup.
	 */
	public JetUResourceEntity getResourceByName(String dbn, String dbn2, String resourceName){
	    return getDatabase(dbn).getResourceByName(dbn2, resourceName);
	}
	
	public Vector getAvailableResourceEntitys(String resourceName)
	{
        return getDatabase().getAvailableResourceEntitys(resourceName );
	}
	
	public Vector getAvailableResourceEntitys(String dbn, String resourceName)
	{
	    return getDatabase(dbn).getAvailableResourceEntitys(resourceName ); 
	}
	
	public Vector getParameters(){
        return getDatabase().getParameters();
	}

	public Vector getParameters(String sourceName){
        return getDatabase(sourceName).getParameters();
	}
	

	

	public Vector getGroupByFormula(String resourceName)
	{
	    return getDatabase().getGroupByFormula(resourceName);
	}
	
	/**
	 * Same lookup as getGroupByFormula(String), in the named database.
	 */
	public Vector getGroupByFormulas(String dbn, String resourceName)
	{
	    return getDatabase(dbn).getGroupByFormula(resourceName);
	}

	public Vector getGroupByFormula(String queryName, String fieldName)
	{
	    return getDatabase().getGroupByFormula(queryName, fieldName);
	}
	
	public Vector getGroupByFormula(String dbn, String queryName, String fieldName)
	{
	    return getDatabase(dbn).getGroupByFormula(queryName, fieldName);
	}

	public boolean checkIfMappingFldsValidToQuery(String from, Vector mappingFlds) throws InvalidEntityException, CannotFindQuery
	{        
	    return getDatabase().checkIfMappingFldsValidToQuery(from, mappingFlds);
	}	
	
	public boolean checkIfMappingFldsValidToQuery(String dbn, String from, Vector mappingFlds) 
		throws InvalidEntityException, CannotFindQuery
	{
	    return getDatabase(dbn).checkIfMappingFldsValidToQuery(from, mappingFlds);
	}

	public boolean checkIfMappingFldsValidToQuery(String from, Vector mds, Hashtable mappingPsqlTableRefs)
							throws InvalidEntityException, CannotFindQuery
	{        
	    return getDatabase().checkIfMappingFldsValidToQuery(from, mds, mappingPsqlTableRefs);
	}	
	
	public boolean checkIfMappingFldsValidToQuery(String dbn, String from, Vector mds, Hashtable mappingPsqlTableRefs)
							throws InvalidEntityException, CannotFindQuery
	{        
	    return getDatabase(dbn).checkIfMappingFldsValidToQuery(from, mds, mappingPsqlTableRefs);
	}	
	
	public DbColDesc getSQLType(String fullName){
        return getDatabase().getSQLType(fullName);
	}

	public DbColDesc getSqlType(String dbn, String fullName){
        return getDatabase(dbn).getSQLType(fullName);
	}

	public  DbColDesc getSQLType(String queryName, String fieldName){
        return getDatabase().getSQLType(queryName, fieldName);
	}

	public  DbColDesc getSQLType(String dbn, String queryName, String fieldName){
        return getDatabase(dbn).getSQLType(queryName,fieldName);
	}


	public Vector getFormulasInDatabase(){
		return getDatabase().getFormulas();
	}

	public Vector getFormulasInDatabase(String dbn){
		return getDatabase(dbn).getFormulas();
	}

	/**
	 * Checks the directory that would contain the given catalog file.
	 */
	public static boolean canCreateCatalog(String path)
	{
		File newCat = new File(path);

		return canCreateCatalog(new File(newCat.getParent()));
	}	

	/**
	 * Only the directory is checked; the catalog name plays no part.
	 */
	public static boolean canCreateCatalog(String path, String cataName)
	{
	    return canCreateCatalog(new File(path));
	}

	/**
	 * Allowed only when the directory exists and holds no file matching "*.cat"; a null listing
	 * also counts as empty.
	 */
	protected static boolean canCreateCatalog(File dir)
	{
		if(!dir.exists())
			return false;
		String[] cats = dir.list(new WildcardMatcher(CAT_FILE_WILDCARD, false));
		return cats == null || cats.length == 0;
	}

	/**
	 * Builds a default catalog at path/cataName.cat, adds one connection to its database and saves
	 * it; returns false when the directory check fails or the save throws.
	 */
	public static boolean createCatalog(String path , String cataName , ConnectionDesc connDesc)
	{
		if(!canCreateCatalog(path,cataName))
		{
		    if(log.isDebugEnabled() )
				log.debug("Create the catalog failed.  Either the specified directory does not exist or there is an existing catalog in that directory.");
			return false;
	    }
		JetUUniverse uni = JetUUniverse.BuildDefaultUniverse(new File(path , cataName + CAT_FILE_EXTENSION).getPath());
		JetUDatabase dbm = uni.getDatabase();
		dbm.addConnection(
							connDesc.strName ,
							"" ,
							connDesc.strURL ,
							connDesc.strUser ,
							connDesc.strPassword ,
							0,
							connDesc.strDriver
						);

		boolean ret = false;
		try{
		    ret = uni.Save();
		}catch(WriteFailureException e){
		    if( log.isErrorEnabled() )
				log.error("", e);
		} catch(FMLFileException e) {
		    if( log.isErrorEnabled() )
			log.error("", e);
		}

		return ret;
	}

	/**
	 * Loads the catalog without making it current and describes the first database's connection;
	 * the password is not filled in, and null is returned on a load failure or a missing
	 * connection.
	 */
	public static ConnectionDesc getCatalogsDataSource(String path)
	{

		ConnectionDesc	connDesc = null;
		try{
			File f = new File( path);
		    JetUUniverse cat = JetUUniverse.LoadUniverse(f.getParent() , f.getName());
			JetUJDBCConnection conn=(JetUJDBCConnection)cat.getDatabase().getConnection();
		
			if( conn!=null){
                connDesc=new ConnectionDesc();
                connDesc.strName=conn.getResourceName();
                connDesc.strURL=conn.getURL();
                connDesc.strUser=conn.getUID();
                connDesc.strDriver=conn.getJdbcDriver();
		    }

		}catch( ReadFailureException e1) {
		}catch( UniverseFileException e1) {
		}
		
		return connDesc;
	}
	
	/**
	 * Same as above for the database named dbName.
	 */
	public static ConnectionDesc getCatalogsDataSource(String dbName, String path)
	{

		ConnectionDesc	connDesc = null;
		try{
			File f = new File( path);
		    JetUUniverse cat = JetUUniverse.LoadUniverse(f.getParent() , f.getName());
			JetUJDBCConnection conn=(JetUJDBCConnection)cat.getDatabase(dbName).getConnection();
		
			if( conn!=null){
                connDesc=new ConnectionDesc();
                connDesc.strName=conn.getResourceName();
                connDesc.strURL=conn.getURL();
                connDesc.strUser=conn.getUID();
                connDesc.strDriver=conn.getJdbcDriver();
		    }

		}catch( ReadFailureException e1) {
		}catch( UniverseFileException e1) {
		}
		
		return connDesc;
	}	

	/**
	 * Builds a where portion for one query, adds it to the first database and saves the whole
	 * catalog when it is added.
	 */
	public boolean saveWherePortion(String portionName, String queryName, String value)
	{
        JetUWherePortion wherePortion = new JetUWherePortion(portionName, "", value);
        wherePortion.setQueryName(queryName);
        return saveWherePortion(wherePortion);
	}
	
	/**
	 * Same, but the portion records its source name and is added to that database.
	 */
	public boolean saveWherePortion(String portionName, String sourceName, String queryName, String value)
	{
        JetUWherePortion wherePortion = new JetUWherePortion(portionName, "", value);
        wherePortion.setQueryName(queryName);
        wherePortion.setSourceName(sourceName);
        return saveWherePortion(wherePortion, sourceName);	    
	}
	
	/**
	 * The first argument fills the portion-name slot of the constructor, with a vector of groups
	 * in place of a text clause.
	 */
	public boolean saveWherePortion(String value, String sourceName, Vector area)
	{
        JetUWherePortion wherePortion = new JetUWherePortion(value, "", area);
        wherePortion.setQueryName(sourceName);
	    return saveWherePortion(wherePortion); 
	}

	public boolean saveWherePortion(String value, String sourceName, String dbn, Vector area)
	{        
        JetUWherePortion wherePortion = new JetUWherePortion(value, "", area);
        wherePortion.setQueryName(dbn);
        wherePortion.setSourceName(sourceName);
        return saveWherePortion(wherePortion, sourceName);
        
	}
	
	/**
	 * Forwards to the three-string form, where value becomes the portion name, "" the query name
	 * and areaName the clause.
	 */
	public boolean saveWherePortion(String value,String areaName)
	{
	    return saveWherePortion(value,"",areaName) ;
	}
	
	/**
	 * Forwards to the four-string form: value is the portion name, queryName the source database,
	 * "" the query name and areaName the clause.
	 */
	public boolean saveWherePortionBySourceName(String value, String queryName, String areaName)
	{
	    return saveWherePortion(value,queryName,"",areaName);
	}
	
	/**
	 * Forwards to the group form with areaName as the portion name and "" as the query name.
	 */
	public boolean saveWherePortion(String areaName, Vector value)
	{
	    return saveWherePortion(areaName,"",value) ;
	}
	
	public boolean saveWherePortionBySourceName(String queryName, String dbn, Vector area)
	{
	    return saveWherePortion(queryName,dbn,"",area);
	}

	/**
	 * The catalog is saved only when the database accepts the portion; the result is the save
	 * result.
	 */
	protected boolean saveWherePortion(JetUWherePortion wherePortion)
	{
	    boolean ret = false;
        ret = getDatabase().addWherePortion(wherePortion);
        if(ret)
        	ret = saveCatalog(); 

        
        return ret;		
	}
	
	protected boolean saveWherePortion(JetUWherePortion wherePortion, String dbn)
	{
	    boolean ret = false;
        ret = getDatabase(dbn).addWherePortion(wherePortion);
        if(ret) ret = saveCatalog(); 

        
        return ret;		
	}
	
	public boolean modifyWherePortion(String oldPortionName,String areaName,String value)
	{
	    return modifyWherePortion(oldPortionName, areaName, (Object)value);
	}
	
	public boolean modifyWherePortion(String oldPortionName,String dbn, String areaName, String value)
	{
	    return modifyWherePortion(oldPortionName, dbn, areaName, (Object)value);
	}
	
	public boolean modifyWherePortion(String oldPortionName,String areaName, Vector value)
	{
	    return modifyWherePortion(oldPortionName, areaName, (Object)value);
	}

	public boolean modifyWherePortion(String oldPortionName,String dbn, String areaName, Vector value)
	{
	    return modifyWherePortion(oldPortionName, dbn, areaName, (Object)value);
	}	
	
	/**
	 * Returns false when no portion has that name; otherwise a String value replaces the clause, a
	 * Vector replaces the groups, and the catalog is saved.
	 */
	public boolean modifyWherePortion(String oldPortionName,String areaName,Object value)
	{	
        JetUWherePortion pWhere = getDatabase().getWherePortionByResourceName(oldPortionName);
	    if(pWhere != null) {
			return updateWherePortion(pWhere, null, areaName, value);
		}
		return false;		
	}
	
	public boolean modifyWherePortion(String oldPortionName,String dbn, String areaName,Object value)
	{	
        JetUWherePortion pWhere = getDatabase(dbn).getWherePortionByResourceName(oldPortionName);
	    if(pWhere != null) {
			return updateWherePortion(pWhere, dbn, areaName, value);
		}
		return false;		
	}
	
	/**
	 * ret starts as true, so the catalog is saved on every call and the result is the save result;
	 * the source name is set to dbn, which is null for the default-database form.
	 */
	boolean updateWherePortion(JetUWherePortion theWhere,String dbn, String areaName,Object value)
	{
		boolean ret = true;        
	    if(value instanceof String) {
			theWhere.setWherePortion((String)value) ;
		}
		else if(value instanceof Vector){
			theWhere.setGroups((Vector)value);
		}
	    theWhere.setSourceName(dbn);
	    theWhere.setQueryName(areaName);
	    if(ret) ret = saveCatalog(); 

		return ret;
	}
	
	
	/**
	 * The catalog is saved only when a portion was removed.
	 */
	public boolean deleteWherePortion(String wherePortionName)
	{	
	    boolean ret = getDatabase().removeWherePortion(wherePortionName); 
	    if(ret) ret = saveCatalog();

		return ret;
	}
	
	public boolean deleteWherePortion(String wherePortionName, String dbn)
	{	
	    boolean ret = getDatabase(dbn).removeWherePortion(wherePortionName); 
	    if(ret) ret = saveCatalog();

		return ret;
	}
	
	public Enumeration getAvailableWherePortions(){
	    return collectPortionNames(getDatabase().getWherePortions(), null);
	}
	
	public Enumeration getDataSourceAvailableWherePortions(String dbn)
	{
	    return collectPortionNames(getDatabase(dbn).getWherePortions(), null);
	}

	/**
	 * With a null queryName every portion name is returned; otherwise only portions with an empty
	 * query name or one equal ignoring case to queryName.
	 */
	Enumeration collectPortionNames(Vector vPortion, String queryName)
	{
		Vector v = new Vector();
		
	    JetUWherePortion theWhere;
	    int size = vPortion.size();
	    for(int i = 0; i < size; i++){
			theWhere = (JetUWherePortion) vPortion.elementAt(i);
			if( queryName != null )
			{
				if(theWhere.getQueryName().equals("") || queryName.equalsIgnoreCase(theWhere.getQueryName()) )
				{
					v.addElement(theWhere.getResourceName());
				}
			}
			else
			{
				v.addElement(theWhere.getResourceName());				
			}
	    }


		return v.elements();
	}
	
	public Enumeration getAvailableWherePortions(String queryName)
	{
	    return collectPortionNames(getDatabase().getWherePortions(), queryName);
	}
	
	public Enumeration getAvailableWherePortions(String dbn, String queryName)
	{
	    return collectPortionNames(getDatabase(dbn).getWherePortions(), queryName);
	}
	
	public String getWherePortion(String portionName)
	{
	    JetUWherePortion portion = getDatabase().getWherePortionByResourceName(portionName);
		if( portion != null ){ return portion.getWherePortion();}
		else{ return null; }	    	    
	}
	
	public String getWherePortion(String dbn, String portionName)
	{
	    JetUWherePortion portion = getDatabase(dbn).getWherePortionByResourceName(portionName);
		if( portion != null ){ return portion.getWherePortion();}
		else{ return null; }	    	    
	}

	public JetUWherePortion getUWherePortion(String portionName)
	{
	    return getDatabase().getWherePortionByResourceName(portionName);
	}
	
	public JetUWherePortion getUWherePortion(String dbn, String portionName)
	{
	    return getDatabase(dbn).getWherePortionByResourceName(portionName);
	}
	
	/**
	 * Returns null when the query does not exist.
	 */
	public Enumeration getAvailableQueryFields(String queryName)
	{
        JetUQuery q = GetQueryByResourceName(queryName);
        if( q != null ){
            return availableQueryFields(q, getAvailableResourceEntitys(queryName));
        }
        return null;
    }

    public Enumeration getAvailableQueryFields(String dbn, String queryName){
        JetUQuery q = GetQueryByResourceName(dbn, queryName);
        if( q != null ){
            return availableQueryFields(q, getAvailableResourceEntitys(dbn, queryName));
        }
        return null;
    }

	/**
	 * Describes every field a query can offer: the usable entities first, then the columns of its
	 * tables that the query does not select.
	 */
	public Enumeration availableQueryFields(JetUQuery query, Vector entities ){
		
		Vector v = new Vector();

        for(int i = 0; i < entities.size(); i++)
        {
            JetUResourceEntity shared = (JetUResourceEntity) entities.elementAt(i);
            // && binds tighter than ||, so an entity qualifies as a JetUQueryField that is not a
            // JetUFmlQueryField, a JetUFormula that is neither group-by nor a JetUSummary, or any
            // JetUParameter.
            if( shared instanceof JetUQueryField &&
                !(shared instanceof JetUFmlQueryField) ||
                shared instanceof JetUFormula &&
                !((JetUFormula) shared).isGroupBy() &&
                !(shared instanceof JetUSummary) ||
                shared instanceof JetUParameter
                )
            {

                QueryFieldDesc qqui = new QueryFieldDesc();

                DbColDesc cd = shared.getColDesc();
                qqui.strFieldName = cd.colName;
                qqui.iSqlType = cd.sqlType;
                qqui.iPrecision = cd.precision;
                qqui.iScale = cd.scale;
                qqui.iNullable = cd.nullable;

                // iFieldType is 1 for table-column fields, which also carry their table details, 2
                // for computed-column fields, 3 for formulas and 4 for parameters.
                if( shared instanceof JetUFldQueryField )
                {
                    qqui.iFieldType = 1;

                    JetUFldQueryField jetuqf = (JetUFldQueryField)shared;
                    PsqlTable psqlTable = jetuqf.psqlSelColumn.getPsqlTable();
                    qqui.strTableAlias = psqlTable.getCorrelationName();
                    qqui.bTableAlias = (qqui.strTableAlias != null);
                    qqui.strTableQualifier = psqlTable.getQualifier();
                    qqui.strTableOwner = psqlTable.getOwner();
                    qqui.strTableName = psqlTable.getName();
                }
                else if( shared instanceof JetUCompColQueryField )
                {
                    qqui.iFieldType = 2;
                }
                else if( shared instanceof JetUFormula )
                {
                    qqui.iFieldType = 3;
                }
                else if( shared instanceof JetUParameter )
                {
                    qqui.iFieldType = 4;
                }
                v.addElement(qqui);
            }
       }

       // Unselected columns are added as type 1 entries with their table's alias, qualifier, owner
       // and name.
       Vector pvFields = query.getPsqlQuery().getTablesForUnselectedCols();
       for(int i = 0; i < pvFields.size(); i++)
       {
            PsqlTable psqlTable = (PsqlTable)pvFields.elementAt(i);
            Vector vCols = psqlTable.getColumns();
            for(int j = 0; j < vCols.size(); j++ )
            {
                PsqlColumn col = (PsqlColumn)vCols.elementAt(j);
                QueryFieldDesc qqui = new QueryFieldDesc();
                qqui.iFieldType = 1;
                qqui.strFieldName = col.name;
                qqui.iSqlType = col.type;
                qqui.iPrecision = col.precision;
                qqui.iScale = col.scale;
                qqui.iNullable = col.nullable;

                qqui.strTableAlias = psqlTable.getCorrelationName();
                qqui.bTableAlias = (qqui.strTableAlias != null);
                qqui.strTableQualifier = psqlTable.getQualifier();
                qqui.strTableOwner = psqlTable.getOwner();
                qqui.strTableName = psqlTable.getName();

                v.addElement(qqui);
            }
        }

        return v.elements();

    }

	/**
	 * A missing connection gives AddTableViewException(2); needPrecision must lie in 0..3, because
	 * any larger or negative value shifted right by 2 is non-zero, e.g. 5 >> 2 = 1 and -1 >> 2 =
	 * -1, giving AddTableViewException(1).
	 */
	public Vector addTableViews(String resouceType, String owner, String queryString, int needPrecision) 
		throws AddTableViewException, ClassNotFoundException, SQLException	
	{
        JetUConnection con = getDatabase().getConnection();

        if(con == null)
            throw new AddTableViewException(2);
        if((needPrecision >> 2) != 0) 
        	throw new AddTableViewException(1);
        return con.addTableViews(resouceType, owner, queryString, needPrecision);        
	}
		
	public Vector addTableViews(String resouceType, String dbn, String owner, 
									String queryString, int needPrecision) 
		throws AddTableViewException, ClassNotFoundException, SQLException	
	{
        JetUConnection con = getDatabase(dbn).getConnection();
        if(con == null)
            throw new AddTableViewException(2);
        if((needPrecision >> 2) != 0) 
        	throw new AddTableViewException(1);
        return con.addTableViews(resouceType, owner, queryString, needPrecision);        
	}
	
	public boolean addFileQuery(String queryName, File queryFile, StringBuffer errorMsg)
	{
		return addFileQuery(queryName, "", queryFile, errorMsg);
	}
	
	/**
	 * The name is validated against the connection first; a rejected name or a bad query file
	 * appends the reason to errorMsg and returns false.
	 */
	public boolean addFileQuery(String queryName, String dbn, File queryFile, StringBuffer errorMsg)
	{
		boolean ret = true;
	
		JetUDatabase db=getDatabase(dbn);
			JetUConnection con = db.getConnection();
			
			StringBuffer sb = new StringBuffer();
			if( db.IsFileQueryNameOK( con.getResourceName(),queryName, sb) )
			{
				FileQuery fq = null ;
				try
				{
					
					fq =  FileQuery.createFileQuery(queryFile.getPath(),this,dbn);
					con.addFileQuery(queryName, fq);
				}
				catch( BadFileQueryException e )
				{
					ret = false;
					errorMsg.append(e.getMessage());
				}				
			}
			else
			{
				ret = false;
				errorMsg.append(sb);
			}
		
		
		return ret;
	}

	/**
	 * Runs a full Save and turns either failure into a logged false result.
	 */
	public boolean saveCatalog(){
	    boolean ret = true;
	        try{
				ret = Save();
	        }catch(WriteFailureException e){
				 ret = false;
	            if( log.isErrorEnabled() )
		              log.error("", e);		                		
	        }
	        
	        catch(FMLFileException e){
				 ret = false;
	            if( log.isErrorEnabled() )
		              log.error("", e);		                		
	        }
	        return ret;
	}

    public String toString()
    {
        return "Name: "+getName();
    }


    /**
     * Releases the catalog: lookup tables and the static JetUBuildInClassNode lists shared by all
     * catalogs are cleared, every tree node is cleaned and deleted, and formula files generated in
     * this session are removed.
     */
    public void clearMem ()
    {    	
		// Names are taken before the tree is deleted, because getAllDatabaseNames reads the child
		// list.
		Vector v = this.getAllDatabaseNames();
		
		namingTable.clear();
		createdFlags.clear();
		nameAnalyserClasses.clear();
		nameAnalyserParamMap.clear();
		stmtCreatorClasses.clear();
		stmtCreatorParamMap.clear();
		JetUBuildInClassNode.vAllBuildIn = null;
		JetUBuildInClassNode.vContainers = null;
		JetUBuildInClassNode.vDraws = null;
		JetUBuildInClassNode.vSpecialFields = null;
		TreeIterater ti = new TreeIterater(this,true);

		JetObject obj;
		while( (obj = (JetObject)ti.next() ) != null )
		{
			// JetUFileQuery is tested first so it gets its own clearMem even if it also matches a
			// later test.
			if( obj instanceof JetUFileQuery )
			{
				((JetUFileQuery)obj).clearMem();
			}			
			else if( obj instanceof JetUQuery )
			{
				((JetUQuery)obj).clearMem();
			}
			else if( obj instanceof JetUDatabase )
			{
				((JetUDatabase)obj).clearMem();
			}			
			obj.delete();
		}
		
		int size = v.size();
		String name;
		File file;
		Boolean isOk ;
		for(int i = 0; i < size; i++)
		{
			name=(String)v.elementAt(i);
			file=(File)formulaFiles.remove(name);
			isOk = (Boolean)fileQueryOk.remove(name);

			// Only files generated in this session are deleted; an .fml found when the catalog
			// loaded is kept.
			if(file!=null&&isOk!=null&&isOk.booleanValue()){
			        file.delete();
			}
		}
    }
    
    /**
     * Number of users holding this catalog, changed only through the synchronized refer and free.
     */
    private int refCount = 0;
    
    public synchronized int getRefCount()
    {
    	return refCount;
    }
    
    public synchronized void refer()
    {
		refCount++;
    }
    
    /**
     * The count does not go below zero; memory is cleared once it reaches zero, the catalog is not
     * cached, and no catalog at all is current.
     */
    public synchronized void free()
    {
		if(refCount > 0)
	    	refCount--;
	    			
		if(curUniverse == null && !cached && refCount == 0)
			clearMem();
   	}
    
    private boolean cached = false;
    public void setCached(boolean b)
    {
		this.cached = b;		
    }
    
    public boolean isCached()
    {
		return cached;
    }
	
	/**
	 * Removes every child except the databases and adds a new empty document tree.
	 */
	public void removeExceptJetUDB()
	{
		Vector children = getChildren();
		int size = children.size();
		
		JetObject obj;
		for(int i = 0; i < size; i++)
		{
			obj = (JetObject)children.elementAt(i) ;			
			if( !( obj instanceof JetUDatabase )){ 
				remove(obj);
			}
		}
		add(new JetUDocFolder(JResource.getMessage("DocumentTree"), ""));
	}
    
    public SQLMapInfo createSQLMapInfoOnTable(JetUTableView table)
    {
        return buildSqlMapInfo(table, getDatabase().getConnection());
    }

    public SQLMapInfo createSQLMapInfoOnTable(JetUTableView table, String dbName)
    {
        return buildSqlMapInfo(table, getDatabase(dbName).getConnection());
    }

    /**
     * Marks the table and each of its fields, upper-cased, in the map info; the qualifier option
     * is taken only when a connection exists, since instanceof is false for null.
     */
    SQLMapInfo buildSqlMapInfo(JetUTableView table, JetUConnection cn){
        SQLMapInfo info = new SQLMapInfo();
        if(cn instanceof JetUConnection)
            info.setQlfOpt(cn.getQualifiedNamePattern());
        info.getTabMap().put(table.getResourceName().toUpperCase(), "");
        Hashtable colMap = info.getColMap();
        Enumeration en = table.getFields().elements();
        while (en.hasMoreElements()) {
            colMap.put(((JetUField)en.nextElement()).getResourceName().toUpperCase(), "");
          }

        return info;
    }

    /**
     * Filled by bindParams for the first database; null until then.
     */
    public JetUParameter[] getSQLStmtCreatorParams()
    {
        return stmtCreatorParams;
    }

    /**
     * Resolves the named database's parameters again without loading the class, and caches the
     * result for getDefaultParamsForSQLStmtCreator(String).
     */
    public JetUParameter[] getSQLStmtCreatorParams(String dbName)
    {
        JetUParameter params_[] = null;
        JetUDatabase db = getDatabase(dbName);
        JetUJDBCConnection con;
        if(db != null && (con = (JetUJDBCConnection)db.getConnection()) != null)
        {
            params_ = resolveParams(con.sqlStmtCreator.get(), "SQLStmtCreator", dbName, false);
            if(params_ != null)
            {
                stmtCreatorParamMap.put(dbName, params_);
            }
        }
        return params_;
    }

    public ParameterInfo[] getDefaultParamsForSQLStmtCreator()
    {
		return toParameterInfos(stmtCreatorParams);		
    }
    public ParameterInfo[] getDefaultParamsForSQLStmtCreator(String dbName)		
	{
		// Reads only the cache, so it returns null until parameters for dbName have been resolved.
		return toParameterInfos((JetUParameter[]) stmtCreatorParamMap.get(dbName));
	}

    public JetUParameter[] getSQLNameAnalyserParams()
    {
        return nameAnalyserParams;
    }

    public JetUParameter[] getSQLNameAnalyserParams(String dbName)
    {
		return (JetUParameter[]) nameAnalyserParamMap.get(dbName);
    }

    public ParameterInfo[] getDefaultParamsForSQLNameAnalyser()
    {
		return toParameterInfos(nameAnalyserParams);		
    }

    public ParameterInfo[] getDefaultParamsForSQLNameAnalyser(String dbName)
    {
 		return toParameterInfos((JetUParameter[]) nameAnalyserParamMap.get(dbName));		
    }

    /**
     * Null input gives null; otherwise each parameter becomes a ParameterInfo with its name, type
     * and default value, in the same order.
     */
    private ParameterInfo[] toParameterInfos(JetUParameter params[])
    {
        if(params != null)
        {
            // The array is sized from the given parameters.
            ParameterInfo results[] = new ParameterInfo[params.length];
            for(int i = 0; i < params.length; i++)
            {
                results[i] = new ParameterInfo(params[i].getResourceName() , params[i].getType() ,                                                params[i].getDefaultValue());
            }
            return results;
        }
        return null;
    }

    public String getInstancePrefix() {
        return "Catalog";
      }

	/**
	 * Copies one database's content into another catalog: the target is created if missing, then
	 * connection, table views with fresh field copies, procedures, file queries, data sources,
	 * queries, formulas, summaries, parameters, where portions, hierarchical sources and ACLs are
	 * copied in that order.
	 */
	public void copyDatabase(JetUUniverse toUniverse, String fromName ,String toName)
	{
	    JetUDatabase fromDb = getDatabase(fromName);
        JetUDatabase toDb = toUniverse.getDatabase(toName);
        if (toDb == null) {
            toUniverse.addDatabase(toName);
            toDb = toUniverse.getDatabase(toName);
          }

        JetUConnection oldCon = fromDb.getConnection();
        if (oldCon != null) {
            JetUConnection con = oldCon.createNew();
            toDb.addConnection(con);
            Vector oldTableViews = oldCon.getTableViews();
            for (int i = 0; i < oldTableViews.size(); i++) {
                  JetUTableView tv = ( (JetUTableView) oldTableViews.elementAt(i)).createNew();
                  Vector fields = ( (JetUTableView) oldTableViews.elementAt(i)).getFields();
                  if (fields != null) {
                        for (int j = 0; j < fields.size(); j++) {
                              tv.addField( ( (JetUField) fields.elementAt(j)).createNew());
                            }
                      }
                  con.addTableView(tv);
                }
            Vector oldProcedure = oldCon.getProcedures();
            for (int i = 0; i < oldProcedure.size(); i++) {
                  con.addProcedure( ( (JetUProcedure) oldProcedure.elementAt(i)).cloneEntity());
                }
            Vector oldFQ = oldCon.getFileQueries();
            for (int i = 0; i < oldFQ.size(); i++) {
                  con.addFileQueryAfterInit( ( (JetUFileQuery) oldFQ.elementAt(i)).getCopy());
                }
          }

        Vector oldUDS = fromDb.getDataSources();
        for(int i = 0; i < oldUDS.size(); i++)
            toDb.addDataSource(((JetUUserDataSource)oldUDS.elementAt(i)).cloneEntity());

        Vector oldQu = fromDb.getQueries();
        for(int i = 0; i < oldQu.size(); i++){
            JetUQuery oldQueryQ=(JetUQuery)oldQu.elementAt(i);

            RptPsqlQuery newPsqlQ =oldQueryQ.getPsqlQuery().getCopy();
            JetUQuery newQueryQ = new JetUQuery( oldQueryQ.getResourceName(),newPsqlQ);

            toDb.addQuery(newQueryQ);
            // Each copied query is rebound to the target catalog and database name only after it
            // has been added.
            newPsqlQ.setUniverse(toUniverse, toName);
            }
        Vector oldUF = fromDb.getFormulas();
        for(int i = 0; i < oldUF.size(); i++)
        {
            JetUFormula formula = ((JetUFormula)oldUF.elementAt(i)).createNew();
            toDb.addFormula(formula);
        }

        Vector oldUS = fromDb.getSummaries();
        for(int i = 0; i < oldUS.size(); i++)
        {
            JetUSummary summary = (JetUSummary) ((JetUSummary)oldUS.elementAt(i)).createNew();
            toDb.addSummary(summary);
        }

        Vector oldUPra = fromDb.getParameters();
        for(int i = 0; i < oldUPra.size(); i++)
        {
            JetUParameter para = ((JetUParameter)oldUPra.elementAt(i)).createNew();
            toDb.addParameter(para);
        }
        // Called once all formulas, summaries and parameters are in place.
        toDb.FormulaModified();

        Vector oldWP = fromDb.getWherePortions();
        for(int i = 0; i < oldWP.size(); i++)
            toDb.addWherePortion(((JetUWherePortion)oldWP.elementAt(i)).cloneEntity());

        Vector oldHDS = fromDb.getHierDataSources();
        for(int i = 0; i < oldHDS.size(); i++)
            toDb.addHierDataSource(((JetUHierDataSource)oldHDS.elementAt(i)).cloneHDS());

        Vector oldAcl = fromDb.getAcls();
        for(int i = 0; i < oldAcl.size(); i++)
            toDb.addAcl(((JetUAcl)oldAcl.elementAt(i)).cloneEntity());
	}

	/**
	 * When the list contains "" or needOriginal is set, every database keeps its name; otherwise
	 * the first one becomes the "" database of the copy, recorded as first name → "" in dbNames,
	 * and the rest keep their names.
	 */
	public JetUUniverse copySelectDatabase(Vector psourceNames, boolean needOriginal, Hashtable dbNames)
	{
	    JetUUniverse universe = BuildDefaultUniverse();
		int size = psourceNames.size();
		if(psourceNames.contains("") || needOriginal)
		{
			for(int i=0; i<size; i++)
			{
			    String sourceName = (String)psourceNames.elementAt(i);
				copyDatabase(universe, sourceName, sourceName);
			}
		}else
		{
			copyDatabase(universe, (String)psourceNames.elementAt(0), "");
			dbNames.put((String)psourceNames.elementAt(0), "");
			for(int i=1; i<size; i++)
			{
			    String sourceName = (String)psourceNames.elementAt(i);
				copyDatabase(universe, sourceName, sourceName);
				
			}
		}
		return universe;
	}
    /**
     * Copies every database under its own name into a fresh default catalog; the file location and
     * catalog properties are not copied.
     */
    public JetUUniverse copy()
    {
        JetUUniverse pResult = JetUUniverse.BuildDefaultUniverse();
        Vector v = getAllDatabaseNames();
		int size = v.size();
		for(int i=0; i<size; i++)
		{
			String sourceName = (String)v.elementAt(i);
			copyDatabase(pResult, sourceName, sourceName);
		}

        return pResult;
    }
    
    /**
     * Sets the build version checked by InitAfterLoad, not the versionNumber property.
     */
    public void setVersion(int aVersion)
    {
		 buildVersion = aVersion ;
    }

    public int getVersion()
    {
        return buildVersion ;
    }	

	/**
	 * Adds and initializes a new database without checking whether the name is already taken.
	 */
	public JetUDatabase addDatabase(String resourceName)
	{
		JetUDatabase pRet = new JetUDatabase(resourceName , "");
		add(pRet);
		pRet.InitAfterCreate();
		return pRet;
	}

	/**
	 * Refuses the "" name and returns false; any other name is removed and reported as true.
	 */
	public boolean removeDatabase(String dbName)
	{
		if(!dbName.equals(""))
		{
			remove(getDatabase(dbName));
			return true;
		}
		return false;
	}	

	private String rptUserName = null;
	public void setRptUserName(String rptUserName)
	{
		this.rptUserName = rptUserName;
	}

	public String getRptUserName()
	{
		return rptUserName;
	}	


    /**
     * Index 0 is the report user name; every other index gives null.
     */
    public String getSpecialField(int i)
    {
        String ret = null ;
        switch(i)
        {
            case 0:
                ret = rptUserName;
                break ;
            default :
                break ;

        }
        return ret ;
    }
	
    /**
     * Always holds exactly one entry, the report user name or "" when none is set.
     */
    public ArrayList getSpecialFields()
    {
        ArrayList sFieldList = new ArrayList() ;
        sFieldList.add(0, (rptUserName!=null)?rptUserName : "") ; 
        return sFieldList ;
    } 
    
    private boolean crossRefApply = false;
    public void setCrossRefApply(boolean isCrossRefApply)
    {
		this.crossRefApply = isCrossRefApply;		
    }
    
    public boolean isCrossRefApply()
    {
		return this.crossRefApply;
    }   
    
    /**
     * Kept apart from the timeZone property, so it is not among the named properties in
     * indecialMap.
     */
    private String userTimeZone = "";
    
    public void setUserTimeZone(String tz){userTimeZone = tz; };
    public String getUserTimeZone(){ return userTimeZone; };
    
    /**
     * Static and shared by every catalog: maps each property name declared above to a fixed index
     * from 0 to 4.
     */
    private static final HashMap indecialMap = 
    		new HashMap(5);	
	static {
		indecialMap.put("Description", new Integer(0));
		indecialMap.put("VersionNumber", new Integer(1));
		indecialMap.put("Name", new Integer(2));
		indecialMap.put("Version", new Integer(3));
		indecialMap.put("TimeZone", new Integer(4));
	};
   
   public HashMap getIndecialMap()
   {
   		return indecialMap;
   }    
}
