/*
 * JetCManager keeps two caches of loaded objects, keyed by CacheKey (file, locale, style name):
 * one for catalogs and one for reports. loadObject picks a cache by file extension, and the cached
 * ObjectItem returns its content, rereading the file when it is missing or the file is newer. Bulk
 * methods preload lists of paths, list what is cached and remove entries, either by path or by
 * "path(style)" strings. The constructor hands the new instance to ReportLoader. The static class
 * list and flags are shared by all instances and are filled at most once.
 */
package jet.jetc.util;

import java.io.FileNotFoundException;
import java.lang.reflect.Constructor;

import jet.controls.JetObject;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.util.EnginePerformance;
import jet.util.FontSets;

/**
 * An implementation of EnginePerformance, this class adds caching for
 * calls to <code>loadObject()</code>.
 *
 * @see EnginePerformance
 **/

public class JetCManager implements EnginePerformance	{
	/**
	 * Style used for every key that gets no explicit style. ObjectItem.loadStyle skips style
	 * loading for "None", so keys built with this default trigger no style load.
	 */
	private String defaultStyleName = "None";
	/**
	 * Taken from the JVM default when the instance is created, and used for every key built here
	 * unless a caller passes its own locale.
	 */
	private java.util.Locale locale = java.util.Locale.getDefault();	
	/**
	 * Static and shared by all instances. Null means the class list has not been built yet; it is
	 * set by cacheCatalogRefClass.
	 */
	private static java.util.Vector catalogClasses = null;
	/**
	 * Set only after the class lookup succeeds, so a failed lookup is tried again on the next
	 * call.
	 */
	private static boolean engineRefCached = false;
	private static boolean reportRefCached = false;
	private static JRLogger logger = JRLogger.getLogger(JetCManager.class.getName());
	/**
	 * Created in the constructor. Catalogs (.cat or .cat.xml names) go here, and every other file
	 * goes to reportCache.
	 */
	private ItemManager catalogCache = null;
	private ItemManager reportCache = null;

	/**
	 * Loads each listed class and creates one instance of every class that has a public
	 * no-argument constructor, keeping those instances in the shared vector. A class that is not
	 * found or cannot be instantiated is skipped without notice.
	 */
	public void cacheCatalogRefClass(){
		if(catalogClasses != null)
			return;

		String[] classNames = {
							"jet.connect.Db",
							"jet.connect.DbBigInt",
							"jet.connect.DbBinary",
							"jet.connect.DbBit",
							"jet.connect.DbChar",
							"jet.connect.DbColDesc",
							"jet.connect.DbDate",
							"jet.connect.DbDecimal",
							"jet.connect.DbDouble",
							"jet.connect.DbTime",
                            "jet.connect.DbTimestamp",
							"jet.controls.JetBoolean",
							"jet.controls.JetColumnName",
							"jet.controls.JetEnumeration",
							"jet.controls.JetNumber",
							"jet.controls.JetPassword",
							"jet.controls.JetReference",
							"jet.controls.JetString",
							"jet.controls.JetStringList",
							"jet.formula.AggDesc",
							"jet.formula.Average",
							"jet.formula.DataTypeDef",
							"jet.formula.fBinaryArray",
							"jet.formula.fBoolArray",
							"jet.formula.fBoolRange",
							"jet.formula.fCurArray",
							"jet.formula.fCurRange",
							"jet.formula.fCurrency",
							"jet.formula.fDateArray",
							"jet.formula.fDateRange",
                            "jet.formula.fDateTimeArray",
                            "jet.formula.fDateTimeRange",
							"jet.formula.fImage",
							"jet.formula.fImageArray",
							"jet.formula.fIntArray",
							"jet.formula.fIntRange",
							"jet.formula.fNumArray",
							"jet.formula.fNumRange",
							"jet.formula.FormulaClassLoader",
							"jet.formula.FormulaInfo",
							"jet.formula.fStrArray",
							"jet.formula.fStrRange",
							"jet.formula.fText",
							"jet.formula.fTimeArray",
							"jet.formula.fTimeRange",
							"jet.formula.ParamDesc",
							"jet.formula.SqlwNode",
							"jet.formula.SymbolInfo",
							"jet.formula.VarsTable",
							"jet.universe.JetUBuildInClassNode",
							"jet.universe.JetUConnection",
							"jet.universe.JetUDatabase",
							"jet.universe.JetUDocNode",
							"jet.universe.JetUField",
							"jet.universe.JetUFileQuery",
							"jet.universe.JetUFileQueryField",
							"jet.universe.JetUFldQueryField",
							"jet.universe.JetUFmlQueryField",
							"jet.universe.JetUFormula",
							"jet.universe.JetUJDBCConnection",
							"jet.universe.JetUJdbcSupportInfo",
							"jet.universe.JetUJDBCTypeInfo",
							"jet.universe.JetUParameter",
							"jet.universe.JetUProcedure",
							"jet.universe.JetUProcField",
							"jet.universe.JetUProcParameter",
							"jet.universe.JetUQuery",
							"jet.universe.JetUSummary",
							"jet.universe.JetUTable",
							"jet.universe.JetUTableView",
							"jet.universe.JetUUDSField",
							"jet.universe.JetUUniverse",
							"jet.universe.JetUUserDataSource",
							"jet.universe.JetUUserDefinedClassNode",
							"jet.universe.JetUView",
							"jet.universe.JetUWhereFormula",
							"jet.universe.JetUWherePortion",
							"jet.universe.SupportedSQLType",
							"jet.universe.UDebug",
							"jet.universe.UMapTable",
							"jet.universe.engine.UFakeColumn",
							"jet.universe.engine.UFakeTable",
							"jet.universe.engine.UFileQueryEngine",
							"jet.universe.engine.UProcedureEngine",
							"jet.universe.engine.UPsqlQueryEngine",
							"jet.universe.engine.UQueryEngine",
							"jet.universe.engine.UUDSEngine",
							"jet.universe.psql.JetFileQuery",
							"jet.universe.psql.JetStmtSelCol",
							"jet.universe.psql.JetRptPsqlQuery",
							"jet.universe.psql.JetPsqlQuery",
							"jet.universe.psql.JetPsqlTable",
							"jet.universe.psql.JetPsqlSelColumn",
							"jet.universe.psql.JetPsqlColumn",
							"jet.universe.psql.JetPsqlJoin",
							"jet.universe.psql.JetPsqlCondition",
							"jet.universe.psql.JetPsqlAndCondition",
							"jet.universe.psql.FileQuery",
							"jet.universe.psql.RptPsqlFormulaColumn",
							"jet.universe.psql.BadFileQueryException",
							"jet.universe.psql.JetSCGroup",
							"jet.universe.psql.JoinsImpl",
							"jet.universe.psql.RptPsqlFormulaColumn",
							"jet.universe.psql.RptPsqlNameFinder",
							"jet.universe.psql.RptPsqlTools",
							"jet.universe.psql.WhereClauseParser",
							"jet.util.TreeIterater",
							"toolkit.db.DbTools",
							"toolkit.db.PsqlColumn",
							"toolkit.db.PsqlJoin",
							"toolkit.db.PsqlQuery",
							"toolkit.db.PsqlSelColumn",
							"toolkit.db.PsqlTable",
							"toolkit.db.sql.Token",
							"toolkit.db.sql.CritNode",
							"toolkit.db.sql.TKTreeNode",
							"toolkit.db.sql.Predicate",
							"toolkit.db.sql.PredicateComparison",
							"toolkit.db.sql.RowValueConstructor",
							"toolkit.db.sql.RowValueConstructorElement",
							"toolkit.db.sql.ValueExpression",
							"toolkit.db.sql.NumericValueExpression",
							"toolkit.db.sql.Term",
							"toolkit.db.sql.Factor",
							"toolkit.db.sql.NumericPrimary",
							"toolkit.db.sql.ValueExpressionPrimary",
							"toolkit.db.sql.Literal",
							"toolkit.db.sql.CompOprt",
							"toolkit.db.StmtSelCol",
							"jet.universe.psql.RptPsqlQuery"
						};

		int cnt = classNames.length;
		Object obj = null;
		// The vector is assigned before the loop, so any later call returns at once and classes
		// that failed to load are not retried.
		catalogClasses = new java.util.Vector();
		Class cls = null;
		for(int i = 0; i < cnt; i++){
			try{
				cls = Class.forName(classNames[i]);
				Constructor[] cons = cls.getConstructors();
				// getConstructors returns only public constructors, so a class with only
				// non-public constructors is never instantiated.
				int ccnt = (cons == null) ? 0: cons.length;
				boolean goodCons = false;
				for(int j = 0; j < ccnt; j++){
					Class[] params = cons[j].getParameterTypes();
					if(params == null || params.length == 0){
						goodCons = true;
						break;
					}
				}
				if(goodCons)
					catalogClasses.addElement(cls.newInstance());
			} catch(java.lang.ClassNotFoundException e){
			} catch(java.lang.InstantiationException e){
			} catch(java.lang.IllegalAccessException e){
			}
		}
	}

	/**
	 * Forces the engine class to load through Class.forName. On failure the error is logged and
	 * the flag stays false.
	 */
	public void cacheEngineRefClass(){
		if(engineRefCached)
			return;

		Object obj = null;
		try{
			obj = Class.forName("jet.bean.JREngine");
			engineRefCached = true;
		} catch(java.lang.ClassNotFoundException e){
			if (logger.isErrorEnabled()) logger.error("", e);
		}
	}

	/**
	 * Loads the same engine class as cacheEngineRefClass but tracks success with its own flag.
	 */
	public void cacheReportRefClass(){
		if(reportRefCached)
			return;

		Object obj = null;
		try{
			obj = Class.forName("jet.bean.JREngine");
			reportRefCached = true;
		} catch(java.lang.ClassNotFoundException e){
			if (logger.isErrorEnabled()) logger.error("", e);
		}
	}

	public void loadFonts(){
		FontSets.preLoadAllFonts();
	}

	/**
	 * Does nothing; neither cache is changed.
	 */
	public void clearMem(){
	}

	/**	Creates a JetCManager instance.
	*/
	public JetCManager()	{
		// Both caches exist before the instance is passed to ReportLoader, so the registered
		// manager never has null caches.
		catalogCache = new ItemManager();
		reportCache = new ItemManager();
		ReportLoader.setJetCManager(this);
	}

	public void setCatCacheSize(int size)	{
		catalogCache.setManagerSize(size);
	}

	public void setRptCacheSize(int size)	{
		reportCache.setManagerSize(size);
	}

	public void cacheLoadedCatalogs(boolean cachelingOn)	{
		catalogCache.setEnable(cachelingOn);
	}

	public void cacheLoadedReports(boolean cachelingOn)	{
		reportCache.setEnable(cachelingOn);
	}

	/**
	 * Sizes the catalog cache by the number of requested paths, then loads them through fillCache.
	 * The returned table maps each failing path string to its exception and is empty when every
	 * load succeeds.
	 */
	public java.util.Hashtable cacheCatalogs(java.util.Vector catalogsToLoad)	{
		catalogCache.increaseSizeTo(catalogsToLoad.size());
		return fillCache(catalogCache, catalogsToLoad);
	}

	public java.util.Hashtable cacheReports(java.util.Vector reportsToLoad)	{
		reportCache.increaseSizeTo(reportsToLoad.size());
		return fillCache(reportCache, reportsToLoad);
	}

	/**
	 * Each entry is "path(style)", or a plain path, which gets the default style. Entries are only
	 * registered with putObjectItem and nothing is read, so the returned table is always empty.
	 */
	public java.util.Hashtable cacheReportsWithStls(java.util.Vector reportsToLoad)	{
		reportCache.increaseSizeTo(reportsToLoad.size());
		java.util.Hashtable errorTable = new java.util.Hashtable();

		// Do the caching yourself so that style name and locale can
		// be passed to the CacheKey key.
		for(int i=0; i < reportsToLoad.size(); ++i)	{
			String correctSyntax = (String) reportsToLoad.elementAt(i);

			int stringIndex = correctSyntax.lastIndexOf("(");
			String reportFilename = correctSyntax;
			String template = defaultStyleName;

			if(stringIndex >= 0)	{
				reportFilename = correctSyntax.substring(0, stringIndex);
				// Example: for "a.rpt(Blue)", "(" is at 5 and ")" at 10, which gives file "a.rpt"
				// and template substring(6, 10) = "Blue".
				template = correctSyntax.substring(stringIndex + 1, correctSyntax.lastIndexOf(")"));
			}
			java.io.File rptFile = new java.io.File(reportFilename);
			CacheKey key = new CacheKey(rptFile, locale, template);
			ObjectItem obj = reportCache.putObjectItem(key);
		}
		return errorTable;
	}

	/**
	 * For each path, builds a key with the instance locale and default style, registers it, then
	 * reads and initializes the content from a new FileInputStream. A null item from putObjectItem
	 * is skipped without being recorded as an error.
	 */
	private java.util.Hashtable fillCache(ItemManager cache, java.util.Vector filesToLoad)	{
		java.io.File file;
		CacheKey key;
		java.util.Hashtable errors = new java.util.Hashtable();

		for(int i=0; i < filesToLoad.size(); ++i)	{
			file = new java.io.File((String) filesToLoad.elementAt(i));
			key = new CacheKey(file, locale, defaultStyleName);
			ObjectItem obj = cache.putObjectItem(key);

			try	{
				if(obj != null)
					obj.getContent(key, new java.io.FileInputStream(file), true);
			} catch(FileNotFoundException e01)	{
				// Errors are keyed by the original string from the input vector, not by the File
				// object.
				errors.put(filesToLoad.elementAt(i), e01);
			} catch(ReadFailureException e02)	{
				errors.put(filesToLoad.elementAt(i), e02);
			}
		}
		return errors;
	}

	public java.util.Vector getCachedCatNames()	{
		return catalogCache.getCachedKeys();
	}

	public java.util.Vector getCachedRptNames()	{
		return reportCache.getCachedKeys();
	}

	/**
	 * Formats each key as "key(style)", the same syntax that cacheReportsWithStls accepts. The
	 * cast assumes the report cache holds only CacheKey entries.
	 */
	public java.util.Vector getCachedRptNamesWithStls()	{
		java.util.Vector cachedKeys = reportCache.getCachedKeys();
		java.util.Vector ret = new java.util.Vector(cachedKeys.size());

		for(int i=0; i < cachedKeys.size(); ++i)	{
			CacheKey ck = (CacheKey) cachedKeys.get(i);
			String style = ck.getStyleName();
			ret.add(ck.toString() + "(" + style + ")");
		}
		return ret;
	}

	public JetObject loadObject(java.io.File filename, java.io.InputStream is, boolean initialize)
			throws ReadFailureException	{
		return loadObject(filename, is, initialize, locale, defaultStyleName);
	}

	public JetObject loadObject(java.io.File filename, java.io.InputStream is, boolean initialize, java.util.Locale locale)
			throws ReadFailureException	{
		return loadObject(filename, is, initialize, locale, defaultStyleName);
	}

	/**
	 * Chooses a cache by the lower-cased file name, so "X.CAT" also goes to the catalog cache.
	 * ObjectItem.getContent reloads stale content and, for JetRootable objects, raises their
	 * reference count on every call.
	 */
	public JetObject loadObject(java.io.File filename, java.io.InputStream is, boolean initialize,
			java.util.Locale locale, String styleName)
			throws ReadFailureException	{
		String fileLowerCase = filename.getName().toLowerCase();
		CacheKey key = new CacheKey(filename, locale, styleName);

		if(fileLowerCase.endsWith(".cat") || fileLowerCase.endsWith(".cat.xml")) // its a JetCatalog
			return catalogCache.getObjectItem(key).getContent(key, is, initialize);
		else
			return reportCache.getObjectItem(key).getContent(key, is, initialize);
	}

	public void uncacheCatalogs(java.util.Vector catalogsToRemove)	{
		removeItems(catalogsToRemove, catalogCache);
	}

	public void uncacheReports(java.util.Vector reportsToRemove)	{
		removeItems(reportsToRemove, reportCache);
	}

	/**
	 * Entries may be CacheKey objects, which are removed exactly, or path strings, which are
	 * passed to the cache with null locale and null style.
	 */
	private void removeItems(java.util.Vector removeItems, ItemManager cache)	{
		java.io.File file;
		int itemCount = removeItems.size();

		for(int i=0; i < itemCount; ++i)	{
			Object obj = removeItems.elementAt(i);

			if(obj instanceof CacheKey)	{
				cache.removeObjectItem((CacheKey) obj);
			} else	{
				file = new java.io.File((String) obj);
				cache.removeObjectItem(file, null, null);
			}
		}
	}

	/**
	 * Parses "path.ext(style)" or "path.ext" strings whose extension is .cls.xml, .rpt, .cls or
	 * .clx, and removes matching report entries with a null locale. Strings with any other
	 * extension are skipped.
	 */
	public void uncacheReportsWithStls(java.util.Vector reportsToRemove)	{
		int stopIndex;
		int itemCount = reportsToRemove.size();
		String name, prefix = null, correctSyntax = null;
		java.io.File file = null;

		for(int i=0; i < itemCount; ++i)	{
			// Reset for every entry so that values from the previous string do not carry over.
			stopIndex = -1;
			boolean xmlFlag = false;
			correctSyntax = (String) reportsToRemove.elementAt(i);

			if(correctSyntax.endsWith(")"))	{
				// ".cls.xml" is checked first because it is the one extension eight characters
				// long. xmlFlag is true for the four-character extensions.
				stopIndex = correctSyntax.lastIndexOf(".cls.xml(");
				if(stopIndex == -1)	{
					xmlFlag = true;
					stopIndex = correctSyntax.lastIndexOf(".rpt(");
					if(stopIndex == -1)	{
						stopIndex = correctSyntax.lastIndexOf(".cls(");
						if(stopIndex == -1)	{
							stopIndex = correctSyntax.lastIndexOf(".clx(");
						}
						if(stopIndex == -1)
							continue;
					}
				}
				// Example: for "a.rpt(Blue)", ".rpt(" is at 1 and xmlFlag is true, so the prefix
				// is substring(0, 5) = "a.rpt" and the name is substring(6, 10) = "Blue".
				prefix = correctSyntax.substring(0, stopIndex + (xmlFlag ? 4 : 8));
				name = correctSyntax.substring(stopIndex + (xmlFlag ? 4 : 8) + 1, correctSyntax.lastIndexOf(")"));
			} else	{
				stopIndex = correctSyntax.lastIndexOf(".cls.xml");
				if(stopIndex == -1)	{
					xmlFlag = true;
					stopIndex = correctSyntax.lastIndexOf(".rpt");
					if(stopIndex == -1)	{
						stopIndex = correctSyntax.lastIndexOf(".cls");
						if(stopIndex == -1)	{
							stopIndex = correctSyntax.lastIndexOf(".clx");
						}
						if(stopIndex == -1)
							continue;
					}
				}
				// Without parentheses the style name is null, so the removal is left to
				// ItemManager's handling of a null style.
				prefix = correctSyntax.substring(0, stopIndex + (xmlFlag ? 4 : 8));
				name = null;
			}
			file = new java.io.File(prefix);
			reportCache.removeObjectItem(file, null, name);
		}
	}
}
