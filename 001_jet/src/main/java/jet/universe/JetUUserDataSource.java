package jet.universe;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.util.HashVector;

import toolkit.db.ColumnInfo;
import toolkit.db.ColumnInfoTree;
import toolkit.db.DataSourceInfo;
import toolkit.db.EnhancedDataSourceInfo;

public class JetUUserDataSource extends JetUResourceContainer implements JetUQueriable
{

private static JRLogger logger = JRLogger.getLogger(JetUUserDataSource.class.getName());
	public static final String strParameterDelimiter = ";";


	public JetString className = new JetString(this, "ClassName");
	public JetString parameter = new JetString(this, "Parameter");
	public JetBoolean specifyMetaData = new JetBoolean(this, "SpecifyMetadata");
	public JetNumber maxRows = new JetNumber(this, "maxRows");
	public JetNumber maxDuration = new JetNumber(this, "maxDuration");
	/** DataSourceInfo object to hold new data source info.*/
	DataSourceInfo newDataSourceInfo = null;

	public JetUUserDataSource()
	{
	}

	private JetUUDSParamFormatInfo paramFormatInfo;
	/**
	 * Caches the first JetUUDSParamFormatInfo child it finds. With no such child, a fresh empty
	 * Hashtable is returned each call and nothing is cached.
	 */
	public Hashtable getNameFormatPair()
	{
		if (paramFormatInfo != null) {
			return paramFormatInfo.getNameFormatPair();
		}
		for (int i=0; i<childList.size(); i++) {
			if (childList.elementAt(i) instanceof JetUUDSParamFormatInfo) {
				paramFormatInfo = (JetUUDSParamFormatInfo)childList.elementAt(i);
				return paramFormatInfo.getNameFormatPair();
			}
		}
		return new Hashtable();
	}

	public void setNameFormatPair(Hashtable nameFormatPair)
	{
		// The old child is removed first, so this container keeps at most one format-info child.
		if (paramFormatInfo != null)
			remove(paramFormatInfo);

		paramFormatInfo = new JetUUDSParamFormatInfo();
		paramFormatInfo.setNameFormatPair(nameFormatPair);
		add(paramFormatInfo);
	}

	private JetUUserDataSource(String name, String desc)
	{
		super(name, desc);
	}

	/**
	 * Construct a JetUUserDataSource using DataSourceInfo.
	 * This is used when Jet creates a DataSourceInfo object. Or this info
	 * object is filled and cannot be used if name mapping no OK. This DataSourceInfo
	 * will be used for New Data Source interactive mode.
	 *
	 * @param - DataSourceInfo info
	 */
	public JetUUserDataSource(DataSourceInfo info)
	{
		super(info.getDSName(), info.getDescription());
		className.set(info.getClassName());
		parameter.set(info.getParameter());
		newDataSourceInfo = info;
		this.setSpecifyMetaData(info.isSpecifyMetaData());
	}

	/**
	 * Construct a JetUUserDataSource using EnhancedDataSourceInfo.
	 * This is used when Jet creates a DataSourceInfo object. Or this info
	 * object is filled and cannot be used if name mapping no OK. This DataSourceInfo
	 * will be used for New Data Source interactive mode.
	 * So Jet can create more complicated data source structure.
	 *
	 * @param - EnhancedDataSourceInfo info
	 */
	public JetUUserDataSource(EnhancedDataSourceInfo info)
	{
		super(info.getDSName(), info.getDescription());
		className.set(info.getClassName());
		parameter.set(info.getParameter());
		newDataSourceInfo = info;
	}

	/** 
	 * Jet does not support this feature.
	 * The level of transaction isolation.
	 * Copied from JDBC.
	 * 
	 * @return int 
	 */
	@Override
	public int getTransactionIsolation()
	{
		return 0;
	}

	/** 
	 * Jet does not support this feature.
	 * Determine whether this data source is read only: i.e., it does not
	 * support user input.
	 * 
	 * @return int
	 */
	@Override
	public int getReadOnly()
	{
		return 1;
	}

	/** 
	 * The maximum number of rows to return. Return 0 if there is no limit. 
	 */
	public void setMaxRows(int nRows){
		this.maxRows.set(nRows);
	}
	@Override
	public int getMaxRows() {
		return this.maxRows.get();
	}

	/** 
	 *  The maximum duration in seconds to allow the query to run.
	 *  ( set to 0 if there is no limit).
	 */
	public void setMaxDuration(int durationInSecond){
		this.maxDuration.set(durationInSecond);
	}
	@Override
	public int getMaxDuration(){
		return this.maxDuration.get();
	}

	/**
	 * Return resource names of the fields which have an auto group index.
	 */
	@Override
	public java.util.Vector getAutoGroupFields()
	{
	 	Vector autoGroupFields = new Vector();
		Vector childeren = getChildren();
		int size = childeren.size();
        int index=-1;
		Object objChild = null;	
		for(int i = 0;i < size;i++)
		{
			objChild = childeren.elementAt(i);
			JetUUDSField uqf = null;
			if(!(objChild instanceof JetUUDSField))
				continue;
			uqf = (JetUUDSField)objChild;
	        index=uqf.getAutoGroupIndex();
			// -1 marks a field with no auto group index. Result order follows child order.
			if (index==-1)
				continue;
			else
				autoGroupFields.addElement(uqf.getResourceName());		
		}	    
		return autoGroupFields;	
	}

	/**
	 * InitAfterCreate method comment.
	 * This method is called after client construct this entity. Client uses this
	 * to initialize entity's property and relationship with other objects.
	 */
	@Override
	public void InitAfterCreate()
	{
		super.InitAfterCreate();

		// Columns are built only for instances made from a DataSourceInfo. The info is cleared
		// below, so a later call adds no duplicate columns.
		if (newDataSourceInfo == null)
			return;

		Vector vColumnInfo = newDataSourceInfo.getColumns();
		int nNewColSize = vColumnInfo.size();
		ColumnInfo ci = null;

		ColumnInfoTree newTree = null;
		if(newDataSourceInfo instanceof EnhancedDataSourceInfo)
			newTree = ((EnhancedDataSourceInfo) newDataSourceInfo).getColumnInfoTree();
		if (newTree != null) {
			ColumnInfoTree newTreeChild = null;
			// Column i is looked up in the tree by its column index. The mapping name, parent path
			// and mapping and auto-group indexes all come from the tree, not from vColumnInfo.
			for (int i = 0; i < nNewColSize; i++) {
				newTreeChild = newTree.getChildByColumnIndex(i);
				JetUUDSField uqf = new JetUUDSField(
						newTreeChild.getColumnMappingName(),
						"",
						newTreeChild.getParentString(),
						newTreeChild.getColumnInfo());
				uqf.setColMappingIndex(newTreeChild.getMappingColumnIndex());
				uqf.setAutoGroupIndex(newTreeChild.getAutoGroupIndex());
				this.addColumn(uqf);
			}
		} else {
			// Without a tree, every column hangs off the root and gets a mapping name the database
			// accepts.
			for (int i = 0; i < nNewColSize; i++) {
				ci = (ColumnInfo) vColumnInfo.elementAt(i);			
				String strMappingName = this.getMappingName(ci.strName);
				JetUUDSField uqf = new JetUUDSField(strMappingName, "", ColumnInfoTree.strRoot, ci);
				this.addColumn(uqf);
			}	
		}
		
		// Set default value for NameFormatPair
		this.setNameFormatPair(newDataSourceInfo.getParamNameFormatPair());
				
		newDataSourceInfo = null;

		return;
	}

	/**
	 * Change column name to mapping name of current entity.
	 *
	 * @param strColumnName java.lang.String
	 * @return java.lang.String
	 */
	public String getMappingName (String strColumnName) {
		StringBuffer error = new StringBuffer();
		JetUDatabase db = getDatabase();
		String strTempColumnName = strColumnName;
		int index = 1;
		boolean bValid = db.IsMappingNameOK(strTempColumnName, error);
		if (!bValid) {
			strTempColumnName = getResourceName() + "_" + strColumnName;
			bValid = db.IsMappingNameOK(strTempColumnName, error);
		}
		String strName = strTempColumnName;
		
		while (!bValid) {
			strTempColumnName = strName + index++;
			bValid = db.IsMappingNameOK(strTempColumnName, error);
		}
		return strTempColumnName;
	}

	/**
	 * Adds the column to current Entity and initialize it.
	 *
	 * @param uqf jet.universe.JetUUDSField
	 */
	public void addColumn(JetUUDSField uqf) {
		// The field is attached before its InitAfterCreate runs, so it already has this data
		// source as parent then.
		add(uqf);
		uqf.InitAfterCreate();
		return;
	}

	/**
	 * Clone the data source, and the children of the data source.
	 */
	public JetUUserDataSource cloneEntity() {
		// The private constructor leaves newDataSourceInfo null, so InitAfterCreate on the clone
		// builds no columns from it.
		JetUUserDataSource newUDS = new JetUUserDataSource(getResourceName(), getDesc());
		newUDS.setUDSClassName(getUDSClassName());
		newUDS.setParameter(getParameter());
		Vector vector = getColumns();
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			JetUUDSField uel = ((JetUUDSField)vector.elementAt(i)).cloneEntity();
			newUDS.addColumn(uel);
		}
		newUDS.setNameFormatPair(getNameFormatPair());
		copyProperties(newUDS, this);
		// Any BL carried over is removed, so the clone ends with only the copy added below, not
		// this instance's own BL object.
		newUDS.removeBL();
		JBusinessLogic bl = getBL();
		bl = (bl == null) ? null : bl.copy();
		newUDS.add((JetObject)bl);
		return newUDS;
	}

	public String getUDSClassName() {
		return this.className.get();
	}
	public void setUDSClassName(String strClassName) {
		this.className.set(strClassName);
	}
	public String getParameter() {
		return this.parameter.get();
	}
	public void setParameter(String strParam) {
		this.parameter.set(strParam);
	}

	/** Check if the data source need be firstly synchronized
	 * with the data, so we can get the proper meta data.
	 *
	 */
	public boolean isSpecifyMetaData() {
		return this.specifyMetaData.get();
	}
	public void setSpecifyMetaData(boolean value) {
		this.specifyMetaData.set(value);
	}

	/**
	 * Return UDS name.
	 */
	public String getUDSName()
	{
		return this.getResourceName();
	}

	/**
	 * Get connection holding this UDS
	 */
	public JetUConnection getConnection() {
		// The parent must be a JetUConnection, or the cast throws ClassCastException.
		return (JetUConnection)this.getParent();
	}

	/**
	 * Return columns hold under this UDS.
	 */
	public Vector getColumns() 	{
		Vector vector = new Vector();
		Vector childeren = this.getChildren();
		int size = childeren.size();
		Object objChild = null;
		for(int i = 0;i < size;i++)
		{
			objChild = childeren.elementAt(i);
			if(!(objChild instanceof JetUUDSField))
				continue;
			vector.addElement(objChild);
		}
		return vector;
	}

	/**
	* Return universe fields under this table.
	* @return Vector
	*/
	@Override
	public Vector getFields() {
		return getColumns();
	}

	/**
	 * Parse parameter into String array and return this array.
	 */
	public String[] parseParameter() {
		String[] strParamArray = null;
		if(parameter != null)
		{
			StringTokenizer token = new StringTokenizer(this.parameter.get(),strParameterDelimiter);
			Vector vector = new Vector();
			while(token.hasMoreTokens())
			{
				vector.addElement(token.nextToken());
			}
			int size = vector.size();
			strParamArray = new String[size];
			for(int i = 0;i < size;i++)
			{
				strParamArray[i] = (String)vector.elementAt(i);
			}
		}
		return strParamArray;
	}

	/**
	 * Return Universe field which has strResName resource name.
	 *
	 * @param strResName java.lang.String
	 * @return jet.universe.JetUResourceEntity
	 */
	@Override
	public JetUResourceEntity getFieldByResourceName(String strResName) {
		Vector childeren = this.getChildren();
		int size = childeren.size();
		Object objChild = null;
		for(int i = 0; i < size; i++) {
			objChild = childeren.elementAt(i);
			if(!(objChild instanceof JetUUDSField))
				continue;
			// Matching ignores case; the first matching field is returned, or null.
			if (((JetUUDSField)objChild).getResourceName().equalsIgnoreCase(strResName))
				return (JetUUDSField)objChild;
		}
		return null;
	}

	/**
	 * Get SQL String representing this Entity.
	 */
	@Override
	public String getSQLString() {
		return null;
	}

	/**
	 * Return whether Field is reference field under this entity.
	 *
	 * @param universe jet.universe.JetUUniverse
	 * @param strFieldName java.lang.String
	 * @return boolean
	 */
	@Override
	public boolean isFieldValidToQuery(JetUUniverse universe, String strFieldName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		return isFieldValidToQuery(universe, strFieldName, "");
	}

	/**
	 * Look up the field by name under the given path and check whether it is query-able.
	 */
	@Override
	public boolean isFieldValidToQuery(JetUUniverse universe, String strFieldName, String strPath) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		JetUResourceEntity jetResEntity = universe.getResourceByName(strPath, getResourceName(), strFieldName);
		if (jetResEntity == null)
			throw new CannotFindEntity(strFieldName);

		return isFieldValidToQuery(universe, jetResEntity, strPath);
	}

	/**
	 * Judge whether the entity and its children entities is query-able
	 *
	 * @param universe jet.universe.JetUUniverse
	 * @param entity jet.universe.JetUResourceEntity
	 * @return boolean
	 */
	@Override
	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		return isFieldValidToQuery(universe, entity, "");
	}

	/**
	 * Judge whether the entity is query-able under the given path.
	 */
	@Override
	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity, String path) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		// Parameters always pass and formulas are checked through their references. A field passes
		// only when it belongs to this very data source, and any other entity fails.
		boolean bValid = false;
		assert (entity != null) : "entity can not be null";

		if (entity instanceof JetUParameter) {
			bValid = true;
		}
		else if (entity instanceof JetUFormula) {
			bValid = isFormulaValidToQuery((JetUFormula)entity, universe, path);
		}
		else if (entity instanceof JetUQueriableField && entity instanceof JetUUDSField) {
			bValid = ((JetUUDSField)entity).getUDS() == this;
		}

		return bValid;
	}

	/**
	 * Return whether JetUFormula is valid for query
	 * @param formula JetUFormula
	 * @param universe JetUUniverse
	 * @return boolean
	 */
	public boolean isFormulaValidToQuery(JetUFormula formula, JetUUniverse universe) throws FormulaHasGrammarError, CannotFindFrmlRefFld {
		return isFormulaValidToQuery(formula, universe, "");
	}

	/**
	 * Return whether all fields referenced by the formula are query-able under the given path.
	 */
	public boolean isFormulaValidToQuery(JetUFormula formula, JetUUniverse universe, String strPath) throws FormulaHasGrammarError, CannotFindFrmlRefFld
	{
		// Only this list may be null. The formula-field and group-by lists are read without a
		// check and must not be null. A missing referenced field is rethrown as
		// CannotFindFrmlRefFld naming the formula and the field.
		Vector refFlds = formula.getRefDbFld();
		if (refFlds != null) {
			int size = refFlds.size();
			for(int i=0; i<size; i++)
			{
				String strFieldName = (String) refFlds.elementAt(i);
				try {
					if (!isFieldValidToQuery(universe, strFieldName, strPath))
					{
						return false;
					}
				}
				catch (CannotFindEntity cfe) {
					throw new CannotFindFrmlRefFld(formula.getResourceName(), strFieldName);
				}
			}
		}

		refFlds = formula.getRefFormuFld();
		int size = refFlds.size();
		for(int i=0; i<size; i++)
		{
			String strFieldName = (String) refFlds.elementAt(i);
			try {
				if (!isFieldValidToQuery(universe, strFieldName, strPath))
					return false;
			}
			catch (CannotFindEntity cfe) {
				throw new CannotFindFrmlRefFld(formula.getResourceName(), strFieldName);
			}

		}
		Vector vcGroupByField = formula.getGroupByVector();
		int nGroupBySize = vcGroupByField.size();
		for(int i=0; i<nGroupBySize; i++)
		{
			String strFieldName = (String) vcGroupByField.elementAt(i);

			// For summaries, numeric group-by entries are not field names and are skipped, as is
			// "Report" (any case).
			if (formula instanceof JetUSummary && JetUDatabase.isNumeric(strFieldName))
				continue;

			try {
				if (strFieldName.equalsIgnoreCase("Report"))
					continue;

				if (!isFieldValidToQuery(universe, strFieldName, strPath))
					return false;
			}
			catch (CannotFindEntity cfe) {
				throw new CannotFindFrmlRefFld(formula.getResourceName(), strFieldName);
			}
		}
		return true;
	}
	/**
	 * Get field by corresponding mapping index.
	 * @param mappingIndex int
	 * @return JetUUDSField
	 */
	public JetUUDSField getFieldByMappingIndex(int mappingIndex)
	{
		Vector vecFields = getColumns();
		int size = vecFields.size();
		JetUUDSField returnQueriable = null;
		for(int i = 0;i < size;i++)
		{
			JetUUDSField qu = (JetUUDSField)vecFields.elementAt(i);
			// Returns the first field with that mapping index, or null.
			if(qu.getColMappingIndex() == mappingIndex)
			{
				returnQueriable = qu;
				break;
			}
		}
		return returnQueriable;
	}

	/**
	 * Get field by path string
	 *
	 * PathString: composed of parent fields' resource name and intervaled by '.'
	 * Therefore, we use the PathString + Field Mappingname to denote the field as a key in Report
	 *
	 * @param strKey java.lang.String
	 * @return jet.universe.JetUUDSField
	 */
	public JetUUDSField getFieldByPathString(String strKey) {
		Vector vector = getColumns();
		int size = vector.size();
		JetUUDSField returnQueriable = null;
		for(int i = 0;i < size;i++) 	{
			JetUUDSField qu = (JetUUDSField)vector.elementAt(i);
			// The key is the path string and field name joined with no separator, compared
			// case-sensitively. Returns the first match or null.
			if((qu.getPathString() + qu.getFldName()).equals(strKey)) 	{
				returnQueriable = qu;
				break;
			}
		}
		return returnQueriable;
	}
	/**
	 * getInstancePrefix method comment.
	 * Get the prefix of instance name
	 */
	@Override
	public String getInstancePrefix()
	{
		return "UserDataSource";
	}

	/**
	* Compare whether two UResourceContainer are similar
	*
	* @param jetRC JetUResourceContainer to be compared
	* @return boolean
	*/
	@Override
	public boolean isSimilar(JetUResourceContainer jetRC)
	{
		// check className
		if (!className.equal(((JetUUserDataSource)jetRC).className))
			return false;

		// check resource container: resourcename, description
		if (!super.isSimilar(jetRC))
			return false;

		// check BL
		JBusinessLogic thisBL = this.getBL();
		JBusinessLogic jetRCBL = ((JetUUserDataSource)jetRC).getBL();
		// The same BL object, or no BL on either side, counts as similar.
		if (thisBL == jetRCBL)
			return true;
		if (thisBL == null)
			return (jetRCBL == null);

		// This contains BL, then use JBusinessLogic.isSimilar to check the sameness
		return thisBL.isSimilar(jetRCBL);
	}

	/**
	 * Replace parameter name for UDS parameter property.
	 * Since we store parameter name in the Parameter property,
	 * we have to do all the replace stuff there.
	 * @return boolean
	 */

	public boolean replaceParameterName(String strOldParamName, String newParamName)
	{
		// Only references written as "@" plus the name are replaced. When replaceString returns
		// null, the property is left unchanged and false is returned.
		String strResult = UniverseUtil.replaceString (parameter.get(), "@" + strOldParamName, "@" + newParamName);

		boolean bResult = false;
		if (strResult != null)
		{
			parameter.set (strResult);
			bResult = true;
		}

		return bResult;
	}

	/**
	 * Creates a bl with the givin name by generating new bl.
	 * Adds it to this UUserDataSource
	 * return the JBusinessLogic object.
	 */
	public JBusinessLogic newBL(String name) throws BLIlegalNameException
	{
		// A data source holds at most one BL. When one exists, null is returned and nothing is
		// added.
		if(getBL() != null) {
				return null;
		}
		BusinessLogic bl = null;

		bl = new BusinessLogic();
		try {
			bl.setName(name);
		} catch (BLDupleNameException ex) {
			ex.printStackTrace();
		}

		this.add((JetObject)bl);

		return bl;
	}

	/**
	 * Remove the bl under this UUserDataSource.
	 */
	public void removeBL()
	{
		JBusinessLogic bl = getBL();
		if(bl != null)
		{
			remove((JetObject)bl);
		}
	}

	/**
	 * get the bl under this UUserDataSource
	 */
	public JBusinessLogic getBL() {
		Vector childern = this.getChildren();
		JBusinessLogic returnBL = null;
		// Scans every child, so if several BLs are present the last one wins.
		for( JetObject jo : (Vector<JetObject>) childern ) {
			if( jo instanceof JBusinessLogic )
				returnBL = (JBusinessLogic) jo;
		}
		return returnBL;
	}
  /****************************************************************************************************
	*													property management functions
	****************************************************************************************************/
  private static final HashMap propertyIndexMap = new HashMap(7);;
  private static final HashVector propertyGroups;
  static {
    // Indexes 0–6 must stay in step with the order of arrvec below. The keys must match the
    // property names given to the fields above, including "SpecifyMetadata" and "maxRows".
    propertyIndexMap.put("Description",new Integer(0));
    propertyIndexMap.put("maxRows",new Integer(1));
    propertyIndexMap.put("Parameter",new Integer(2));
    propertyIndexMap.put("ClassName",new Integer(3));
    propertyIndexMap.put("Name",new Integer(4));
    propertyIndexMap.put("maxDuration",new Integer(5));
    propertyIndexMap.put("SpecifyMetadata",new Integer(6));
    propertyGroups = new HashVector(1);
    String arrkey = "anonymous";
    Vector<String> arrvec = new Vector<String>(7);
    arrvec.add("Description");
    arrvec.add("maxRows");
    arrvec.add("Parameter");
    arrvec.add("ClassName");
    arrvec.add("Name");
    arrvec.add("maxDuration");
    arrvec.add("SpecifyMetadata");
    propertyGroups.put(arrkey, arrvec);
  }
  @Override
   public HashMap getIndecialMap()  {
    return propertyIndexMap;
  }
  @Override
  public HashVector getPropGrpsDesc() {
    // Non-editable instances expose no property groups.
    if( this.bEditable)
     return propertyGroups;
    return null;
  }
}
