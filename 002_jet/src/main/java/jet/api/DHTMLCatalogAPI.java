/*
 * Wraps a catalog for DHTML use. The constructors either take a catalog that is already loaded or
 * load one from baseDir, adjust the file name's extension, and make the catalog the current
 * universe through the static JetUUniverse.setUniverse. They also register it in the inherited
 * handles map under its qualified name, which quit later undoes. Every editing, saving and update
 * method returns null or false without changing the catalog. Some of them call clearMsg first and
 * others do not.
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
 * Catalog API for DHTML; the editing operations are not supported here.
 */
public class DHTMLCatalogAPI extends CatalogAPI
{
	/**
	 * Create the API for a catalog that is already loaded.
	 * @param	catalog		the catalog
	 * @param	baseDir		Absolute, or relative to current path, path name
	 * @param	catName		catalog file name
	 * @param	suffix		file extension, with or without the leading dot
	 */
	DHTMLCatalogAPI(JetUUniverse catalog, String baseDir, String catName, String suffix)
	{
		catalog.getInstName();
		// The given catalog becomes the current universe before its file name is set and its
		// handles are created.
		JetUUniverse.setUniverse(catalog);

		// a given suffix is appended unless the name already ends with .cat or .cat.xml;
		// without a suffix .cat is always appended
		if(suffix!=null && suffix.length()!=0)
		{
			// A name already ending in .cat or .cat.xml is kept as it is, and in that case this
			// constructor leaves catalogExtension untouched.
			if(!catName.endsWith(".cat") && !catName.endsWith(".cat.xml"))
			{
				// the suffix may be given with or without the leading dot
				if(suffix.indexOf(".")==-1)
				{
					// Any dot in the suffix, not only a leading one, makes it be appended as
					// given; for the name sales, the suffix xml and the suffix .xml both give
					// sales.xml.
					catName += "."+suffix;
					catalogExtension = "."+suffix;
				} else {
					catName += suffix;
					catalogExtension = suffix;
				}
			}
		} else {
			catName += ".cat";
			catalogExtension = ".cat";
		}

		// The path is baseDir joined with the adjusted name by java.io.File, so baseDir cats and
		// name sales.cat give cats/sales.cat where / is the separator.
		catalog.setFullFileName(new File(baseDir, catName));
		
		// apiUniverse is set before the handles are created; quit reads it back to find what to
		// release.
		apiUniverse = catalog;
		
		//save to handles
		handles.put(catalog.getQualifyName(),catalog);
		// createHandles gets the same qualified name that keys the catalog in handles just above.
		createHandles(catalog,catalog.getQualifyName());
		
		//set baseDir
		updateReportCount(baseDir);
	}
	
	/**
	 * Load a catalog file with the .cat extension.
	 * @param	baseDir		Absolute, or relative to current path, path name
	 * @param	name		catalog file name
	 */
	DHTMLCatalogAPI(String baseDir, String name)
	throws ReadFailureException, UniverseFileException
	{
		// Sets catalogExtension to ".cat" again after the delegate call. That delegate keeps catalogExtension unset when the
		// name already ends in .cat or .cat.xml, so this ensures catalogExtension always holds a value.
		this(baseDir,name, ".cat");
		catalogExtension = ".cat";
	}
	
	/**
	 * Load a catalog file with the given extension.
	 * @param	baseDir		Absolute, or relative to current path, path name
	 * @param	name		catalog file name
	 * @param	suffix		file extension, with or without the leading dot
	 */
	DHTMLCatalogAPI(String baseDir, String name, String suffix)
	throws ReadFailureException, UniverseFileException
	{
		// a given suffix is appended unless the name already ends with .cat or .cat.xml;
		// without a suffix .cat is always appended
		if (suffix!=null && suffix.length()!=0)
		{
			// The extension rule is the same as in the constructor taking a loaded catalog; for a
			// name already ending in .cat or .cat.xml, catalogExtension keeps its prior value, and
			// the two-argument constructor then sets it to .cat.
			if(!name.endsWith(".cat") && !name.endsWith(".cat.xml"))
			{
				// the suffix may be given with or without the leading dot
				if(suffix.indexOf(".")==-1)
				{
					name += "."+suffix;
					catalogExtension = "."+suffix;
				} else {
					name += suffix;
					catalogExtension = suffix;
				}
			}
		} else {
			name += ".cat";
			catalogExtension = ".cat";
		}
		
		// The current universe is cleared before loading and set to the result afterwards, so no
		// earlier catalog is current during LoadUniverse, and if loading throws it stays null.
		JetUUniverse.setUniverse(null);
		// Its ReadFailureException or UniverseFileException passes straight out of the
		// constructor, and no handles are registered.
		apiUniverse = JetUUniverse.LoadUniverse(baseDir, name);
		JetUUniverse.setUniverse(apiUniverse);
		
		// The qualified name is read once and used both as the handles key and for createHandles.
		String qualifyName = apiUniverse.getQualifyName();

		//save to handles
		handles.put(qualifyName,apiUniverse);
		createHandles(apiUniverse,qualifyName);
		
		//set baseDir
		updateReportCount(baseDir);
	}
	
	/**
	 * Saving is not supported; always returns false.
	 */
	public boolean save() throws WriteFailureException, FMLFileException
	{
		return false;
	}

	/**
	 *  Close the object.
	 */
	protected boolean quit()
	{
		// An API with no catalog counts as already closed, so a second call after a successful
		// quit also returns true.
		if(apiUniverse==null) return true;
		
		String qualifyName = apiUniverse.getInstName();
		JetObject uobj = (JetObject)handles.get(qualifyName);
	   
	   	// clearMsg runs before the checks, so after a failed quit only the message set below
	   	// remains.
	   	clearMsg();
		// Only when the handles entry is a JetUUniverse are its handles destroyed and apiUniverse
		// cleared; otherwise apiUniverse stays set and an error is recorded.
		if (uobj!=null && uobj instanceof JetUUniverse) {
			destroyHandles((JetUUniverse)uobj,qualifyName);
			
			apiUniverse = null;
					
			return true;
		} else if (uobj!=null) 
			setError("quit():  can not be quited.");
		else 
			setError("quit(): can not be quited.");
	
		
		// Reached when the entry was missing or was not a catalog; both branches record almost the
		// same error text.
		return false;
	}
	
	public Designer create(String connector, String instName)
	{
		// No designer is created; null is returned and no message is cleared.
		return null;
	}

	
	
	/**
	 * Returns null, meaning nothing was inserted; clearMsg runs first so the caller sees no stale
	 * error.
	 */
	public String insert(String instType, int designerType) {
		this.clearMsg();
		return null;
	}
	
	public String insert(String SI_FIELD, String innerField, int designerType) {
		this.clearMsg();
		return null;
	}

	/**
	 * Returns null without calling clearMsg, so a message left by an earlier call stays in place.
	 */
	public String insert(String SI_FIELD, String DBFILE, String purDBFIELD, 
			String SI_FLDTYPE, String ext, String SI_FIELDID, int addition, boolean depend)
	{
		return null;
	}

	public String insert(String SI_FIELD, String DBFILE, String extra, 
			String SI_FLDTYPE, String ext, String SI_FIELDID, int addition, String referenceID)
	{
		return null;
	}
	
	public String insert(String SI_FIELD,String DBFILE,String purDBFIELD,String SI_FLDTYPE,String ext,String SI_FIELDID,int addition, boolean depend,String referenceID)
	{
		this.clearMsg();
		return null;
		
	}
	
	public String insert(String SI_FIELD, String DBFILE, 
			String SI_FLDTYPE, String ext, String SI_FIELDID, int addition, boolean depend)
	{
		return null;
	}
	
	public String insert(String file, String fieldName, String fieldType, UDSColumnInfo udsc)
	{
		return null;
	}

	public String insert(String file, String fieldName, String fieldType, String size, UDSColumnInfo udsc)
	{
		return null;
	}

	public String insert(String file, String fieldName, String fieldType, int addition)
	{
		return null;
	}

	public String insert(String file, String innerField, 
			String fieldType, String size, String orign, int addition)
	{
		return null;
	}

	/**
	 * Clears the message and returns null; no field is added to the file.
	 */
	public String insert(String purDBFILE, String innerField)
	{
		this.clearMsg();
		return null;
	}

	public String insert(String purDBFILE, String purDBFIELD,String extra)
	{
		return null;
	}

	/**
	 * This method and the two updateSQLFile overloads below clear the message and return null, so
	 * no SQL text or SQL file is stored.
	 */
	public String insertSql(String purDBFILE, String purDBFIELD, String sql)
	{
		this.clearMsg();
		return null;
	}

	public String updateSQLFile(String purDBFILE, String sqlFile)
	{
		this.clearMsg();
		return null;
	}

	public String updateSQLFile(String purDBFILE, String purDBFIELD, String sqlFile)
	{
		this.clearMsg();
		return null;
	}
	
	public String insert(String purDBFILE, String purDBFIELD, String extra, String conditions)
	{
		this.clearMsg();
		return null;
	}

	/**
	 * Unlike the overload taking an extra argument just below, this one returns null without
	 * calling clearMsg.
	 */
	public String insert(String purDBFILE, String purDBFIELD, WherePortionInfo where)
	{
		return null;
	}

	public String insert(String purDBFILE, String purDBFIELD, String extra, WherePortionInfo where)
	{
		this.clearMsg();
		return null;
	}

	public String insert(String purDBFILE, String purDBFIELD, String extra, 
			String conditions, String SI_FLDTYPE)
	{
		return null;
	}

	public String insert(String purDBFILE, String purDBFIELD, String extra, String conditions, String SI_FLDTYPE,
			int addition, String referenceID)
	{
		this.clearMsg();
		return null;
	}

	public String insert(boolean append, String purDBFILE, String purDBFIELD, String extra, String condition)
	{
		this.clearMsg();
		return null;
	}

	public String insert(String purDBFILE, String purDBFIELD, 
			String extra, int addition, boolean isDesc)
	{
		return null;
	}

	public String insert(boolean append, String purDBFILE, String purDBFIELD, 
			String extra, String condition,
			ConnectionInfo ci)
	{
		return null;
	}

	public String insert(String purDBFILE, String purDBFIELD, 
			String extra, String conditions, int addition, boolean isDesc)
	{
		return null;
	}

	public String insert(String purDBFILE, String purDBFIELD, 
			String extra, String conditions, int addition, String DATATYPE)
	{
		return null;
	}

	public String insert(String connector, boolean append, String purDBFILE, 
			String purDBFIELD, String extra, String condition)
	{
		this.clearMsg();
		return null;
	}

	public String insert(String connector, boolean append, String purDBFILE, 
			String purDBFIELD, String extra, String condition, ConnectionInfo ci)
	{
		return null;
	}

	public String insert(String purDBFILE, String purDBFIELD, 
			int addition, String def, String SI_FLDTYPE)
	{
		return null;
	}

	public String insert(String purDBFILE, String purDBFIELD, 
			String extra, int addition, String def, String SI_FLDTYPE)
	{
		this.clearMsg();
		return null;
	}

	/**
	 * Returns null at once without clearMsg; the overload with def below clears the message first.
	 */
	public String insertCompCol(String purDBFILE, String fieldName, String FIELDID)
	{
		return null;
	}

	public String insertCompCol(String purDBFILE, String fieldName, String FIELDID, String def)
	{
		this.clearMsg();
		return null;
	}


	/**
	 * Returns false without clearMsg; the overload that also takes fieldName clears the message
	 * first.
	 */
	public boolean deleteCompCol(String purDBFILE, String FIELDID)
	{
		return false;
	}

	public boolean deleteCompCol(String purDBFILE, String fieldName, String FIELDID)
	{
		this.clearMsg();
		return false;
	}

	/**
	 * Same pattern: false without clearMsg here, while the fieldName overload clears it.
	 */
	public boolean setCompCol(String purDBFILE, String FIELDID, String def)
	{
		return false;
	}

	public boolean setCompCol(String purDBFILE, String fieldName, String FIELDID, String def)
	{
		this.clearMsg();
		return false;
	}

	public String insert(String purDBFILE, QueryFieldInfo fo, QueryJoinInfo ji, 
			QueryQBEInfo qbe, QueryAndInfo condition)
	{
		return null;
	}

	public String insert(String purDBFILE, String SI_FIELD, QueryFieldInfo fo, 
			QueryJoinInfo ji, QueryQBEInfo qbe, QueryAndInfo condition)
	{
		this.clearMsg();
		return null;
	}

	public boolean deleteQBE(String purDBFILE, String SI_FIELD, String TB_FIELD, String ext, String del)
	{
		this.clearMsg();
		return false;
	}

	public String insertXMLHDS(String connector, String purDBFILE, String SI_FIELD, String SI_FLDTYPE)
	{
		this.clearMsg();
		return null;
	}

	public String insertClassHDS(String connector, String purDBFILE, String SI_FIELD, String SI_FLDTYPE)
	{
		this.clearMsg();
		return null;
	}

	/**
	 * Both deleteQuery overloads, and delete with SI_FIELD below, return false without touching
	 * messages.
	 */
	public boolean deleteQuery(String purDBFILE)
	{
		return false;
	}

	public boolean deleteQuery(String purDBFILE, String SI_FIELD)
	{
		return false;
	}

	public boolean delete(String purDBFILE, final String SI_FIELD)
	{
		return false;
	}

	public boolean deleteQueryTable(String purDBFILE, String SI_FIELD, String TB_FIELD)
	{
		this.clearMsg();
		return false;
	}

	public boolean delete(String purDBFILE, String SI_FIELD, String def)
	{
		this.clearMsg();
		return false;
	}

	public boolean deleteQueryField(String purDBFILE, String SI_FIELD, String TB_FIELD, String DBFIELD)
	{
		this.clearMsg();
		return false;
	}

	public boolean delete(String purDBFILE, String preField, String SI_FIELD, String SI_FLDTYPE, String ext,
			String DATATYPE, String del)
	{
		this.clearMsg();
		return false;
	}

	public boolean delete(String purDBFILE, String SI_FIELD, String ext, String DATATYPE, 
			String del, String union)
	{
		this.clearMsg();
		return false;
	}

	public boolean delete(String connector, String purDBFILE, String innerField, String part)
	{
		this.clearMsg();
		return false;
	}

	public boolean delete(String purDBFILE, String SI_FIELD, String ext, String an, String all)
	{
		this.clearMsg();
		return false;
	}

	public boolean deleteCondition(String purDBFILE, String preField, String SI_FIELD, String fieldAlias,
			String def, String conditions)
	{
		this.clearMsg();
		return false;
	}

	public boolean delete(String purDBFILE, UnionInfo union)
	{
		this.clearMsg();
		return false;
	}

	public boolean delete(String purDBFILE, String SI_FIELD, UnionInfo union)
	{
		this.clearMsg();
		return false;
	}

	public boolean delete(String purDBFILE, String SI_FIELD, boolean append)
	{
		this.clearMsg();
		return false;
	}

	public boolean deleteUnionQuery(String purDBFILE, String SI_FIELD, String part, boolean append)
	{
		this.clearMsg();
		return false;
	}

	public boolean setQueryTable(String purDBFILE, String SI_FIELD, boolean append)
	{
		this.clearMsg();
		return false;
	}

	public boolean setQueryTable(String purDBFILE, String SI_FIELD, String part, boolean append)
	{
		this.clearMsg();
		return false;
	}

	public boolean set(String purDBFILE, String SI_FIELD, String destTable, boolean append)
	{
		this.clearMsg();
		return false;
	}

	public boolean set(String purDBFILE, String TB_FIELD, String SI_FIELD, String SI_FIELDID, boolean isDesc)
	{
		this.clearMsg();
		return false;
	}

	/**
	 * Both JoinInfo setters return false without clearMsg; the string-based join setters below
	 * clear the message first.
	 */
	public boolean set(String purDBFILE, JoinInfo js)
	{
		return false;
	}

	public boolean set(String purDBFILE, String primaryTable, JoinInfo js)
	{
		return false;
	}

	public boolean set(String purDBFILE, String primaryTable, String rightTable, String joinStyle)
	{
		this.clearMsg();
		return false;
	}

	public boolean set(String purDBFILE, String primaryTable, String rightTable, String joinStyle,
			String SI_FIELD, String def)
	{
		this.clearMsg();
		return false;
	}

	public boolean setJoin(String purDBFILE, String primaryTable, String rightTable, String joinStyle, String SI_FIELD, String def, String eq)
	{
		this.clearMsg();
		return false;
	}

	public boolean setDistinctQuery(String purDBFILE, String SI_FIELD, boolean distinct)
	{
		this.clearMsg();
		return false;
	}

	/**
	 * Always reports false, so callers see every query as not distinct whatever the catalog holds.
	 */
	public boolean isDistinctQuery(String purDBFILE, String SI_FIELD)
	{
		this.clearMsg();
		return false;
	}

	public boolean set(String purDBFILE, String preField, String SI_FIELD, String ext, String symbol, String type, boolean b,
			int addition)
	{
		this.clearMsg();
		return false;
	}

	public boolean set(String purDBFILE, String preField, String SI_FIELD, String ext, String symbol, String type, String datetype, 
			boolean b,int addition)
	{
		this.clearMsg();
		return false;
	}

	/**
	 * Returns false without clearMsg, as do the two AndInfo setters further down.
	 */
	public boolean set(String purDBFILE, QBEInfo qbe)
	{
		return false;
	}

	public boolean setQBE(String purDBFILE, String preField, String SI_FIELD, String extra, String conditions)
	{
		this.clearMsg();
		return false;
	}

	public boolean set(String purDBFILE, SubQueryInfo subQuery)
	{
		this.clearMsg();
		return false;
	}

	public boolean set(String purDBFILE, String SI_FIELD, SubQueryInfo subQuery)
	{
		this.clearMsg();
		return false;
	}

	public boolean set(String purDBFILE, UnionInfo union)
	{
		this.clearMsg();
		return false;
	}

	public boolean set(String purDBFILE, String SI_FIELD, UnionInfo union)
	{
		this.clearMsg();
		return false;
	}

	public boolean set(String purDBFILE, String preField, String SI_FIELD, String fieldAlias, String conditions)
	{
		this.clearMsg();
		return false;
	}

	public boolean set(String purDBFILE, AndInfo and)
	{
		return false;
	}

	public boolean set(String purDBFILE, String SI_FIELD, AndInfo and)
	{
		return false;
	}

	public boolean setCondition(String purDBFILE, String preField, String SI_FIELD, String fieldAlias, String def,
			String conditions)
	{
		this.clearMsg();
		return false;
	}

	public boolean set(String purDBFILE, ParameterInfo parameterInfo)
	{
		this.clearMsg();
		return false;
	}

	public boolean set(String purDBFILE, SummaryInfo summaryInfo)
	{
		this.clearMsg();
		return false;
	}

	public boolean set(String purDBFILE, FormulaInfo formulaInfo)
	{
		this.clearMsg();
		return false;
	}

	/**
	 * Clears the message and returns false; no file entry is deleted.
	 */
	public boolean delete(String purDBFILE)
	{
		this.clearMsg();
		return false;
	}

	/**
	 * Returns false like save and never throws the declared WriteFailureException.
	 */
	public boolean saveC() throws WriteFailureException
	{
		return false;
	}

	public String insertBusinessView(String connector, String baseDirPath,
			String name) {
		this.clearMsg();
		return null;
	}

	public String insert(String file, String DBFIELD, String innerField, String SI_FLDTYPE,
			String DATATYPE, String SI_FIELDID)
	{
		this.clearMsg();
		return null;
	}

	/**
	 * Each business-layer insert method declares DesignerErrorException but never throws it; each
	 * clears the message and returns null.
	 */
	public String insertBLHierarchy(String connector, BLHierarchyInfo hier) throws DesignerErrorException
	{
		this.clearMsg();
		return null;
	}

	public String insertBLDimension(String connector, BLDimensionInfo dim) throws DesignerErrorException
	{
		this.clearMsg();
		return null;
	}

	public String insertBLDetail(String connector, BLDetailInfo detail) throws DesignerErrorException
	{
		this.clearMsg();
		return null;
	}

	public String insertBLMeasure(String connector, BLMeasureInfo measure) throws DesignerErrorException
	{
		this.clearMsg();
		return null;
	}

	public String insertBLCategory(String connector, BLCategoryInfo cat) throws DesignerErrorException
	{
		this.clearMsg();
		return null;
	}	
	
	/**
	 * Both updateUDS overloads return false and leave any message untouched.
	 */
	public boolean updateUDS(String instFile){
		
		return false;
	}
	
	public boolean updateUDS(String instFile, String udsFile)
	{
		return false;
	}
}
