/*
 * Opens a universe as a catalog, registers it in the shared handles map and lets quit unregister
 * it, while the editing, query and save methods return null or false without changing the catalog.
 * Both path-taking constructors build the file name from name and ext, set catalogExtension and
 * then run the same sequence: make the universe current through JetUUniverse.setUniverse, store it
 * in handles under its qualified name, call createHandles for it and finally updateReportCount on
 * the output directory. One constructor takes a universe already in memory and only gives it a
 * file location; the other loads the universe from disk. quit is the counterpart of construction:
 * it removes the handles created there and clears apiUniverse.
 */
package jet.api;

import java.io.File;

import jet.controls.JetObject;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.universe.JetUUniverse;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;

/**
 * A catalog API bound to one universe at a time, held in the inherited apiUniverse field and
 * reachable through the inherited handles map.
 */
public class DHTMLCatalogAPI extends CatalogAPI
{

	/**
	 * Uses a universe that is already in memory instead of loading one, and only points its full
	 * file name at outdir plus the computed name.
	 */
	DHTMLCatalogAPI(JetUUniverse uuniverse, String outdir, String name, String ext)
	{
		JetUUniverse universe = uuniverse;
		universe.getInstName();
		
		// The universe becomes the current one before its file name, handles and report count are
		// set up.
		JetUUniverse.setUniverse(universe);
		// A non-empty ext without a dot gets one: name "sales" with ext "xml" becomes "sales.xml"
		// and catalogExtension ".xml"; with ext ".xml" the same file name comes out because the
		// extension is appended as given.
		if(ext != null && ext.length() != 0)
		{
			// A name that already ends in .cat or .cat.xml is kept as is, and in that case catalogExtension is
			// not assigned here.
			if(!name.endsWith(".cat") && !name.endsWith(".cat.xml"))
				if(ext.indexOf(".") == -1)
				{
					name = name + "." + ext;
					catalogExtension = "." + ext;
				} else
				{
					name = name + ext;
					catalogExtension = ext;
				}
		} else
		{
			// A null or empty ext always appends ".cat", without the suffix check the other branch
			// makes, so "a.cat" becomes "a.cat.cat" here.
			name = name + ".cat";
			catalogExtension = ".cat";
		}
		// The directory and the file name are joined with java.io.File, so outdir is the parent of
		// the catalog file.
		universe.setFullFileName(new File(outdir, name));
		apiUniverse = universe;
		// The universe is stored under its qualified name, and createHandles receives the same
		// name as the key for the handles it builds.
		handles.put(universe.getQualifyName(), universe);
		createHandles(universe, universe.getQualifyName());
		// Recounts the reports for outdir once the catalog file location is known.
		updateReportCount(outdir);
	}

	/**
	 * Opens an existing catalog with the default extension, so both checked exceptions come from
	 * the loading constructor below.
	 */
	DHTMLCatalogAPI(String outdir, String name)
		throws ReadFailureException, UniverseFileException
	{
		// After the delegate runs, catalogExtension is forced to ".cat", even when the delegate left it untouched
		// because the name already had a catalog suffix.
		this(outdir, name, ".cat");
		catalogExtension = ".cat";
	}

	/**
	 * Loads the universe from outdir and the computed name; the name rule is the same as in the
	 * first constructor, except that the empty-ext check comes first here.
	 */
	DHTMLCatalogAPI(String outdir, String name, String ext)
		throws ReadFailureException, UniverseFileException
	{
		if(ext == null || ext.length() == 0)
		{
			name = name + ".cat";
			catalogExtension = ".cat";
		}
		else
			if(!name.endsWith(".cat") && !name.endsWith(".cat.xml"))
				if(ext.indexOf(".") == -1)
				{
					name = name + "." + ext;
					catalogExtension = "." + ext;
				} else
				{
					name = name + ext;
					catalogExtension = ext;
				}
		// Because the current universe is cleared before loading and set only after LoadUniverse
		// returns, a load that throws leaves no current universe set.
		JetUUniverse.setUniverse(null);
		apiUniverse = JetUUniverse.LoadUniverse(outdir, name);
		JetUUniverse.setUniverse(apiUniverse);
		// Registration uses the qualified name of the loaded universe, not the name passed in.
		String universname = apiUniverse.getQualifyName();
		handles.put(universname, apiUniverse);
		createHandles(apiUniverse, universname);
		updateReportCount(outdir);
	}
	
	/**
	 * Always reports failure and writes nothing, even though the signature allows write errors.
	 */
	public boolean save() throws WriteFailureException, FMLFileException
	{
		return false;
	}
	
	/**
	 * Returns true at once when no universe is open, so calling quit twice is harmless.
	 */
	protected boolean quit()
	{
		if(apiUniverse == null)
			return true;
		String sname = apiUniverse.getInstName();
		// The lookup uses the instance name, while the constructors stored the universe under its
		// qualified name.
		JetObject jetobj = (JetObject)handles.get(sname);
		// The old message is cleared first, so after a failed quit only the error set below
		// remains.
		clearMsg();
		if(jetobj != null)
		{
			// Handles are destroyed only when the stored object is a universe; any other object
			// under that name leaves the catalog open and yields false.
			if((Object)jetobj instanceof JetUUniverse)
			{
				destroyHandles((JetUUniverse)(Object)jetobj, sname);
				// Clearing apiUniverse makes the next quit take the early return above.
				apiUniverse = null;
				return true;
			}
			setError("quit():  can not be quited.");
		} else
		{
			setError("quit(): can not be quited.");
		}
		return false;
	}
	/**
	 * Returns no designer for any pair of arguments.
	 */
	public Designer create(String arg1,String arg2)
	{
		return null;
	}
	public boolean updateUDS(String arg1)
	{
		return false;
	}
	public boolean updateUDS(String arg1,String arg2)
	{
		return false;
	}
	/**
	 * The insert overloads that return a String give null, meaning no object was created; some
	 * clear the message first and others leave it as it is.
	 */
	public String insert(String arg1,int index)
	{
		clearMsg();
		return null;
	}
	public String insert(String arg1,String arg2,int index)
	{
		clearMsg();
		return null;
	}
	public String insert(String arg1,String arg2,String arg3,String arg4,String arg5,String arg6,int index,boolean arg8)
	{
		return null;
	}
	public String insert(String arg1,String arg2,String arg3,String arg4,String arg5,String arg6,int index,String aggName)
	{
		return null;
	}
	public String insert(String arg1,String arg2,String arg3,String arg4,String arg5,String arg6,int index,boolean notShowdetail,
		String userVarible)
	{
		clearMsg();
		return null;
	}
	public String insert(String arg1,String arg2,String arg3,String arg4,String arg5, int index,boolean arg7)
	{
		return null;
	}
	public String insert(String arg1,String arg2,String arg3,String arg4,String arg5,int index)
	{
		return null;
	}
	public String insert(String arg1,String arg2,String arg3,UDSColumnInfo arg4)
	{
		return null;
	}
	public String insert(String arg1,String arg2,String arg3,String arg4,UDSColumnInfo arg5)
	{
		return null;
	}
	public String insert(String arg1,String arg2,String arg3,String arg4,String arg5)
	{
		return null;
	}
	public String insert(String arg1,String arg2,String arg3,String arg4,String arg5,String arg6)
	{
		clearMsg();
		return null;
	}
	public String insert(String universename,String uds,WherePortionInfo whereInfo)
	{
		return null;
	}
	public String insert(String universename,String uds,String name_c,WherePortionInfo arg5)
	{
		clearMsg();
		return null;
	}
	public String insert(String universename,String uds,String arg3)
	{
		return null;
	}
	public String insert(String universename,String uds,String name_c,String value)
	{
		clearMsg();
		return null;
	}
	public String insert(String arg1,String arg2, int index, String arg4,String arg5)
	{
		return null;
	}
	public String insert(String concept,String unitName, String name, int index,String value,String comment)
	{
		clearMsg();
		return null;
	}
	public String insert(String universename,String uds)
	{
		clearMsg();
		return null;
	}
	/**
	 * Registers no SQL file and returns null after clearing the message.
	 */
	public String insertSql(String conceptName,String fileName,String supportDialect)
	{
		clearMsg();
		return null;
	}
	public String updateSQLFile(String instName,String fileName)
	{
		clearMsg();
		return null;
	}
	public String updateSQLFile(String instName,String fileName, String supportDialect)
	{
		clearMsg();
		return null;
	}
	public String insert(boolean arg1,String arg2,String arg3,String arg4,String arg5)
	{
		clearMsg();
		return null;
	}
	public String insert(String arg1,boolean arg2,String arg3,String arg4,String arg5, String arg6)
	{
		clearMsg();
		return null;
	}
	public String insert(boolean arg1,String arg2,String arg3,String arg4,String arg5,
		ConnectionInfo arg6)
	{
		return null;
	}
	public String insert(String arg1,boolean arg2,String arg3,String arg4,String arg5,
		String arg6,ConnectionInfo arg7)
	{
		return null;
	}
	public String insert(String universname,String arg2,String arg3,int index)
	{
		return null;
	}
	public String insert(String universname,String arg2,String arg3,int index,boolean arg5)
	{
		return null;
	}
	public String insert(String universename,String uds,String arg3,String value,int index,boolean arg6)
	{
		return null;
	}
	public String insert(String universename,String uds,String arg3,String value,int index,String type)
	{
		return null;
	}
	public String insert(String conceptN,String unitN,String name,String value,String comment,int
		operator,String userValue)
	{
		clearMsg();
		return null;
	}
	/**
	 * Adds no computed column; the four-argument form below also clears the message.
	 */
	public String insertCompCol(String universname,String name,String xml)
	{
		return null;
	}
	public String insertCompCol(String concept,String name,String xml,String comment)
	{
		clearMsg();
		return null;
	}
	public boolean deleteCompCol(String universname,String xml)
	{
		return false;
	}
	public boolean deleteCompCol(String universname,String name,String xml)
	{
		clearMsg();
		return false;
	}
	public boolean setCompCol(String universname,String name,String xml)
	{
		return false;
	}
	public boolean setCompCol(String concept,String name,String xml,String arg4)
	{
		clearMsg();
		return false;
	}
	public String insert(String arg1,QueryFieldInfo a1,QueryJoinInfo a2,QueryQBEInfo a3,QueryAndInfo a4)
	{
		return null;
	}
	public String insert(String name,String uds,QueryFieldInfo a1,QueryJoinInfo a2,QueryQBEInfo a3,
		QueryAndInfo a4)
	{
		clearMsg();
		return null;
	}
	public String insertXMLHDS(String arg1,String arg2,String fileName,String comment)
	{
		clearMsg();
		return null;
	}
	public String insertClassHDS(String arg1,String arg2,String className,String comment)
	{
		clearMsg();
		return null;
	}
	/**
	 * The delete overloads return false, so a caller sees every removal as not done.
	 */
	public boolean deleteQuery(String arg1)
	{
		return false;
	}
	public boolean deleteQuery(String universname,String arg2)
	{
		return false;
	}
	public boolean delete(String universname,String arg2)
	{
		return false;
	}
	public boolean deleteQueryTable(String arg1,String arg2,String arg3)
	{
		clearMsg();
		return false;
	}
	public boolean delete(String arg1,String arg2,String arg3)
	{
		clearMsg();
		return false;
	}
	public boolean deleteQueryField(String arg1,String arg2,String fname,String pname)
	{
		clearMsg();
		return false;
	}
	public boolean delete(String arg1,String arg2,String tname,String pname,String opt,String type)
	{
		clearMsg();
		return false;
	}
	public boolean delete(String arg1,String arg2,String tname,String pname,String opt,String desc,String comment)
	{
		clearMsg();
		return false;
	}
	public boolean delete(String universname,String arg2,String arg3,String arg4)
	{
		clearMsg();
		return false;
	}
	public boolean deleteQBE(String universename,String uds,String name,String opt,String value)
	{
		clearMsg();
		return false;
	}
	public boolean delete(String universename,String uds,String name,String opt,String value)
	{
     	clearMsg();
		return false;
	}
	public boolean deleteCondition(String arg1,String arg2,String arg3,String arg4, String arg5,String arg6)
	{
		clearMsg();
		return false;
	}
	public boolean delete(String arg1,UnionInfo arg2)
	{
		clearMsg();
		return false;
	}
	public boolean delete(String universname,String arg2, UnionInfo arg3)
	{
		clearMsg();
		return false;
	}
	public boolean delete(String arg1, String arg2, boolean arg3)
	{
		clearMsg();
		return false;
	}
	public boolean deleteUnionQuery(String universname,String arg2,String arg3,boolean arg4)
	{
		clearMsg();
		return false;
	}
	/**
	 * The set overloads report false and change nothing in the universe.
	 */
	public boolean setQueryTable(String universname,String arg2,boolean arg3)
	{
		clearMsg();
		return false;
	}
	public boolean setQueryTable(String arg1,String arg2,String tableName, boolean arg4)
	{
		clearMsg();
		return false;
	}
	public boolean set(String arg1,String arg2,String arg3,boolean type)
	{
		clearMsg();
		return false;
	}
	public boolean set(String arg1,String arg2,String arg3,String arg4,boolean arg5)
	{
		clearMsg();
		return false;
	}
	public boolean set(String arg1,JoinInfo arg2)
	{
		return false;
	}
	public boolean set(String universname,String arg2,JoinInfo arg3)
	{
		return false;
	}
	public boolean set(String universename,String uds,String tableName,String fName,String op,String fvalue)
	{
		clearMsg();
		return false;
	}
	public boolean setJoin(String universename,String tablelist,String correspondingArray,String  operator,
		String functionForm,String positionArray,String independence)
	{
		clearMsg();
		return false;
	}
	public boolean setDistinctQuery(String uuniverse,String uds,boolean arg3)
	{
		clearMsg();
		return false;
	}
	public boolean isDistinctQuery(String uuniverse,String uds)
	{
		clearMsg();
		return false;
	}
	public boolean set(String universename,String uds,String arg3,String arg4,String arg5,String arg6,boolean arg7,int arg8)
	{
		clearMsg();
		return false;
	}
	/**
	 * Accepts a full file-based table description but applies none of it.
	 */
	public boolean set(String universename,String  uds,String tablename,String fileName,String convertedFileName,String fieldOperator,String fieldType,boolean useDefaultFieldList,int blankPageNumberOneSide)
	{
		clearMsg();
		return false;
	}
	public boolean set(String arg1,QBEInfo arg2)
	{
		return false;
	}
	public boolean set(String universename,String uds,String arg3,String name_c)
	{
		clearMsg();
		return false;
	}
	public boolean setQBE(String universename,String uds,String arg3,String operator,String value)
	{
		clearMsg();
		return false;
	}
	public boolean set(String arg1,SubQueryInfo arg2)
	{
		clearMsg();
		return false;
	}
	public boolean set(String universname,String arg2,SubQueryInfo arg3)
	{
		clearMsg();
		return false;
	}
	public boolean set(String arg1,UnionInfo arg2)
	{
		clearMsg();
		return false;
	}
	public boolean set(String universname,String arg2,UnionInfo arg3)
	{
		clearMsg();
		return false;
	}
	public boolean set(String arg1,AndInfo arg2)
	{
		return false;
	}
	public boolean set(String universename,String uds,AndInfo userValue)
	{
		return false;
	}
	public boolean set(String universname,String arg2,String arg3,String arg4, String arg5)
	{
		clearMsg();
		return false;
	}
	public boolean setCondition(String arg1,String tablename,String fName,String opt,String destValue,String dimensionColumn)
	{
		clearMsg();
		return false;
	}
	public boolean set(String arg1,ParameterInfo neutral)
	{
		clearMsg();
		return false;
	}
	public boolean set(String arg1,SummaryInfo arg2)
	{
		clearMsg();
		return false;
	}
	public boolean set(String arg1,FormulaInfo arg2)
	{
		clearMsg();
		return false;
	}
	/**
	 * Deleting a whole object by name clears the message and reports false.
	 */
	public boolean delete(String universenameObject)
	{
		clearMsg();
		return false;
	}
	/**
	 * Like save, reports failure without writing.
	 */
	public boolean saveC() throws WriteFailureException
	{
		return false;
	}
	public String insertBusinessView(String universename,String uds,String businessView)
	{
		clearMsg();
		return null;
	}
	/**
	 * Declares DesignerErrorException but never throws it; it clears the message and returns null
	 * without adding a category, as do the other business-layer inserts below.
	 */
	public String insertBLCategory(String name,BLCategoryInfo category)
		throws DesignerErrorException
	{
		clearMsg();
		return null;
	}
	public String insertBLDetail(String name,BLDetailInfo detailInfo)
		throws DesignerErrorException
	{
		clearMsg();
		return null;
	}
	public String insertBLMeasure(String name,BLMeasureInfo mesureInfo)
		throws DesignerErrorException
	{
		clearMsg();
		return null;
	}
	public String insertBLDimension(String name,BLDimensionInfo dimensionInfo)
		throws DesignerErrorException
	{
		clearMsg();
		return null;
	}
	public String insertBLHierarchy(String name,BLHierarchyInfo hierarchyInfo)
		throws DesignerErrorException
	{
		clearMsg();
		return null;
	}
}
