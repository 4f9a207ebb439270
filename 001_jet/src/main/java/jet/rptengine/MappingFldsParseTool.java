/*
 * Resolves the field names a report query maps to into parsed formulas, database fields and
 * parameters, and gathers them into buffers that the report engine reads later. The constructor
 * stores the universe, the query and the field lists. initialize() then fills a formula container,
 * the db-field table and the parameter table from the mapping fields, any local where formulas and
 * the extra fields. prepareStart() copies the run's parameter values in, checks them, drops
 * local-where entries the main buffers already hold and takes the final formula lists. Getters
 * expose the buffers afterwards, and clearMem() empties them.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.VarsTable;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.HashVector;

import toolkit.db.DbTools;

/**
 * Holds state across calls, so the order matters: construct, call any setters, then initialize(),
 * then prepareStart(hsParamValue). Setters read during initialization (where formulas, dynamic
 * summaries, on-the-fly formulas) must come before initialize().
 */
public class MappingFldsParseTool {
	// 基本信息
	protected JetUUniverse unvs;// Universe
	protected String strQueryName;// QueryName
	/**
	 * initMappingFields picks the query-only container constructor only when this is null, so the
	 * default empty string takes the three-argument form.
	 */
	protected String dataSourceName = "";
	/**
	 * Compared with ContainerInfo constants; DATASET_UNKNOWN skips every lookup in the query, and
	 * DATASET_HDS enables the hierarchical-source paths.
	 */
	protected int dataSetType;
	protected Vector mappingFlds;// mapping fields
	protected Hashtable rptFmls;// rptFormulas in query
	/**
	 * Extra field names buffered by putMapFldsToBuff at the end of initialize(); they must not be
	 * null by then.
	 */
	protected Vector addMappingFlds;
	protected Vector groupParams;

	// scope of variable
	protected Hashtable htDbFields = new Hashtable(); // ref db fields
	protected RptFormulaContainer fmlsContainer = null;

	/**
	 * Created only when a local where exists, together with fmlsInLocalWhere, so both stay null
	 * otherwise.
	 */
	protected Hashtable htDbFieldsInLocalWhere = null;
	protected RptFormulaContainer fmlsInLocalWhere = null;

	// buffer for parse result. buffer for all mapping fields in query.
	protected HashVector vecFormulas = null;
	protected HashVector vecFormulasInLocalWhere = null;
	/**
	 * Upper-cased parameter name to ParamDesc; putParameter keeps the first entry stored under a
	 * name.
	 */
	protected Hashtable paramsBuff = new Hashtable(); // fml parameters
	/**
	 * When true, initialize() skips group parameters and prepareStart() skips the value check.
	 */
	protected boolean bResolveRpt = false;

	/**
	 * Set only for DATASET_HDS data sets; it is used by setFormulaWhere(Hashtable) and
	 * putParamInHDSToBuf.
	 */
	protected JetUHierDataSource uHDS;

	/**
	 * Full names of the tables that hold local-where fields, merged by shared prefix in
	 * purifyFldsInLocalWhereCon_HDS.
	 */
	Vector hdsFields = null; // for breaks
	/**
	 * Where-formula name to JetUWhereFormula; a non-null table is what makes haveLocalWhere()
	 * true.
	 */
	protected Hashtable fmlWhere; // JetUWhereFormula
	private Vector usedDefinedFormulas = null;
	/**
	 * Field name to entity; it takes precedence over every other lookup in initMappingFields.
	 */
	private Hashtable dynamicSummary = null;
	/**
	 * Field name to column description of each formula built through putFormula(..., Object).
	 */
	private Hashtable addElement = null;
	/**
	 * The caller's vector, appended with upper-cased group parameter names by initGroupParameters.
	 */
	private Vector addOnlyUserName = null;
	/**
	 * Formulas built on the fly, keyed by field name and checked before rptFmls.
	 */
	private Hashtable buildRptFormula;
	private Vector checkParameters;

	// ===================================================================constructor
	public MappingFldsParseTool(JetUUniverse unvs, String dataSourceName,
			String strQueryName, Vector mappingFlds, Vector groupParams,
			Vector addMappingFlds, int dataSetType, Hashtable rptFmls)
			throws CannotFindEntity, CannotFindFrmlRefFld,
			FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
			FormulaRingException, ParseFormulaFailedException,
			QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError {
		// setQuery runs last because it reads dataSetType to decide whether to look up the
		// hierarchical source.
		this.unvs = unvs;
		this.mappingFlds = mappingFlds;
		this.groupParams = groupParams;
		this.addMappingFlds = addMappingFlds;
		this.dataSetType = dataSetType;
		this.rptFmls = rptFmls; // fmls in queryName
		setQuery(dataSourceName, strQueryName);
	}

	// ===================================================================set methods
	protected void setQuery(String dataSourceName, String strQueryName) {
		this.strQueryName = strQueryName;
		this.dataSourceName = dataSourceName;
		// For any other data set type uHDS stays null.
		if (dataSetType == ContainerInfo.DATASET_HDS)
			this.uHDS = (JetUHierDataSource) unvs.getQueriableByResourceName(
					dataSourceName, strQueryName);
	}

	protected void setAllGroupParams(Vector addOnlyUserName) {
		this.addOnlyUserName = addOnlyUserName;
	}

	/**
	 * Keys of ht are full where-formula names and values are short names; the result is keyed by
	 * short name and needs uHDS to be set. A null or empty table leaves fmlWhere as it was.
	 */
	public void setFormulaWhere(Hashtable ht) {
		// transfer workName to UniverseName
		if (ht != null) {
			if (ht.size() < 1)
				return;
			this.fmlWhere = new Hashtable();
			Enumeration keys = ht.keys();
			while (keys.hasMoreElements()) {
				String fullWName = (String) keys.nextElement();
				String shortName = (String) ht.get(fullWName);
				this.fmlWhere.put(shortName, this.uHDS
						.getWhereFormula(fullWName));
			}
		}
	}

	/**
	 * Stores the report's own where formula under the key "Report", replacing an earlier one under
	 * that key and keeping entries added by the other overload.
	 */
	public void setFormulaWhere(JetUWhereFormula fmlwhere) {
		if (this.fmlWhere == null)
			fmlWhere = new Hashtable();
		this.fmlWhere.put("Report", fmlwhere);
	}

	public void setDynamicSummary(Hashtable dynamicSummary) {
		this.dynamicSummary = dynamicSummary;
	}

	public void setHtOnTheFlyFlms(Hashtable buildRptFormula) {
		this.buildRptFormula = buildRptFormula;
	}

	protected void setUsedDefinedFormula(Vector usedDefinedFormulas) {
		this.usedDefinedFormulas = usedDefinedFormulas;
	}

	/**
	 * Null until putFormula(..., Object) parses a formula.
	 */
	public Hashtable getMessureToColDesc() {
		return this.addElement;
	}

	// ===================================================================method to initialize.
	// initGroupParameters
	protected void initGroupParameters() {
		if (groupParams == null || groupParams.isEmpty())
			return;
		int size = groupParams.size();
		JetUResourceEntity resource = null;
		for (int i = 0; i < size; i++) {
			String strGroupParam = (String) groupParams.elementAt(i);
			Object obj = getResourceEntity(strGroupParam);
			resource = (obj instanceof JetUResourceEntity) ? (JetUResourceEntity) obj
					: null;
			if ((resource != null) && (resource instanceof JetUParameter))
				putParameter(strGroupParam.toUpperCase(),
						(JetUParameter) resource, 1);
			if (addOnlyUserName != null
					&& (!addOnlyUserName.contains(strGroupParam.toUpperCase())))
				addOnlyUserName.addElement(strGroupParam.toUpperCase());
		}
	}

	// initMappingFields. 1. create mappingfld buffer 2. put fields into buffer
	// 3. add refFlds and params into buffer
	protected void initMappingFields() throws CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery,
			FormulaSyntaxErrorException {
		// Each field is looked up in dynamicSummary, then buildRptFormula, then rptFmls, then the
		// universe query, and then as a parameter anywhere in the universe. It is then sent to the
		// matching buffer. For example, a formula "Total" found in rptFmls goes into the
		// container, and the db field it reads is added to htDbFields after the loop.
		int size = mappingFlds.size();
		if (this.dataSourceName == null)
			this.fmlsContainer = new RptFormulaContainer(unvs, strQueryName);
		else
			this.fmlsContainer = new RptFormulaContainer(unvs, dataSourceName,
					strQueryName);
		fmlsContainer.setRptFormulas(rptFmls);
		fmlsContainer.setHtOnTheFlyFlms(buildRptFormula);
		String fldName;
		JetUResourceEntity resource = null;
		Object entity = null;
		String sourceName = this.dataSourceName;
		for (int i = 0; i < size; i++) {
			fldName = (String) mappingFlds.elementAt(i);
			// Both entity and resource are reset per field.
			entity = null;
			resource = null;
			// For an unknown data set type only the universe-wide parameter fallback below
			// applies, and names that stay unresolved are only traced, not thrown.
			if (this.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
				if ((dynamicSummary != null)
						&& (dynamicSummary.containsKey(fldName))) {
					entity = dynamicSummary.get(fldName);
				} else if ((buildRptFormula != null)
						&& (buildRptFormula.containsKey(fldName))) {
					resource = (JetUFormula) buildRptFormula.get(fldName);
				} else if ((rptFmls != null) && (rptFmls.containsKey(fldName))) {
					resource = (JetUResourceEntity) rptFmls.get(fldName);
				} else {
					if (sourceName != null)
						resource = unvs.getResourceByName(sourceName,
								strQueryName, fldName);
					else
						resource = unvs.getResourceByName(strQueryName, fldName);
				}
			}

			// fall back to a parameter of that name anywhere in the universe
			if ((resource == null) && (entity == null)) {
				JetUResourceEntity anyResource = unvs.getAnyResourceByName(fldName);
				if (anyResource != null && (anyResource instanceof JetUParameter))
					resource = anyResource;
			}

			if ((resource == null) && (entity == null)
					&& (this.dataSetType != ContainerInfo.DATASET_UNKNOWN))
				throw new CannotFindEntity(fldName);
			// An entity from dynamicSummary has static type Object, so it goes to the overload
			// that builds a JetRptFormula and records its column description.
			if (entity != null)
				putFormula(fmlsContainer, fldName, entity);
			else if (resource instanceof JetUDBField)
				htDbFields.put(fldName, resource);
			else if (resource instanceof JetUFormulaInterface)
				putFormula(fmlsContainer, fldName,
						(JetUFormulaInterface) resource);
			else if (resource instanceof JetUParameter)
				putParameter(fldName.toUpperCase(), (JetUParameter) resource);
			else if (JRLog.isTrace(5))
				JRLog.trace(5, "Unknow type of field");
		}
		// Runs after the loop so every buffered formula's references are known; fields already
		// present keep their entries.
		putRefFldsToBuf(fmlsContainer, htDbFields);
		putRefParamToBuf(fmlsContainer);
	}

	// initialize
	public void initialize() throws QueryWhereFormulaGrammarError,
			FormulaRingException, ParseFormulaFailedException,
			CannotUseGlobalVarInFrmlWhere, CannotFindFrmlRefFld,
			FormulaHasGrammarError, CannotFindEntity, FldNotFoundInQuery,FormulaSyntaxErrorException {
		// init the group parameters first, before the local where.
		if (bResolveRpt == false)
			initGroupParameters();

		initMappingFields(); // have put refParmas in the buf.

		// Local where formulas get their own container so their fields can be told apart from the
		// mapped ones and pruned in prepareStart.
		initLocalWhere();

		// addMappingFlds must be non-null for the next step, which reads its size without a check.
		prepareParameters(); // init paramsBuff.
		// have put refMaterials and refParams in the buf,(add fields)
		putMapFldsToBuff(addMappingFlds);
	}

	// initLocalWhere
	protected void initLocalWhere() throws QueryWhereFormulaGrammarError,
			FormulaRingException, ParseFormulaFailedException,
			CannotUseGlobalVarInFrmlWhere, CannotFindFrmlRefFld,
			FormulaHasGrammarError {
		// The where formulas are parsed with only the default user name variable. Afterwards any
		// global variable other than USERNAME, PRINTDATE and PRINTTIME raises
		// CannotUseGlobalVarInFrmlWhere.
		if (haveLocalWhere()) {
			htDbFieldsInLocalWhere = new Hashtable();
			fmlsInLocalWhere = new RptFormulaContainer(unvs, dataSourceName,
					strQueryName);
			putFormulasInLocalWhereToBuffer();
			VarsTable varsTbl = new VarsTable();
			varsTbl.addOnlyUserName(); // add Default User Name
			fmlsInLocalWhere.parseFormulas(true, varsTbl);
			// Removals act on a clone, so the container's own variable table is left as it was.
			VarsTable gVars = (VarsTable) fmlsInLocalWhere.getGVarTable()
					.clone();
			gVars.remove("USERNAME");
			gVars.remove("PRINTDATE");
			gVars.remove("PRINTTIME");
			if (gVars.size() != 0)
				throw new CannotUseGlobalVarInFrmlWhere();
			putRefFldsToBuf(fmlsInLocalWhere, htDbFieldsInLocalWhere);
			putRefParamToBuf(fmlsInLocalWhere);
		}
	}

	/**
	 * Each where formula is stored under its resource name rather than its short key. The first
	 * one that did not parse stops the loop with QueryWhereFormulaGrammarError.
	 */
	protected void putFormulasInLocalWhereToBuffer()
			throws FormulaHasGrammarError, QueryWhereFormulaGrammarError {
		if (fmlWhere != null) {
			Enumeration enu = fmlWhere.keys();
			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();
				JetUWhereFormula formulaQuery = (JetUWhereFormula) fmlWhere
						.get(key);
				if (formulaQuery.isParsedOK()) {
					fmlsInLocalWhere.putFormula(formulaQuery
							.getResourceName(), formulaQuery);
				} else {
					throw new QueryWhereFormulaGrammarError(formulaQuery
							.getResourceName());
				}
			}
		}
	}

	public boolean haveLocalWhere() {
		return (fmlWhere != null);
	}

	// =====================================================================prepareStart
	public void prepareStart(Hashtable hsParamValue)
			throws ParameterNotResolved, CannotFindFrmlRefFld,
			FormulaHasGrammarError, CannotFindEntity {
		// Requires initialize() to have run, because fmlsContainer is used, and hsParamValue must
		// be non-null with keys in upper case.
		putMapFldsInParamToBuff(hsParamValue);
		// the parameters of this container take the values of the run (its own descriptions
		// are the catalog's, without values)
		for (Enumeration enu = paramsBuff.keys(); enu.hasMoreElements();) {
			String key = (String) enu.nextElement();
			ParamDesc given = (ParamDesc) hsParamValue.get(key.toUpperCase());
			try {
				if (given != null)
					((ParamDesc) paramsBuff.get(key)).setValue(given.getValue(), ParamDesc.defaultLocale);
			} catch (InvalidParameterException e) {
				// left without a value: checkParameters names it
			}
		}
		// A value rejected by setValue above leaves inValue null, so it is reported here as
		// ParameterNotResolved.
		if (bResolveRpt == false)
			checkParameters(); // Check if all parameters have instanced value

		if (haveLocalWhere()) {
			purifyFmlsInLocalWhereCon();
			// The HDS variant also records the table of each local-where field for getBreakBranch.
			if (this.dataSetType == ContainerInfo.DATASET_HDS)
				purifyFldsInLocalWhereCon_HDS();
			else
				purifyFldsInLocalWhereCon();
		}
		// Runs after pruning, so the local-where list taken here no longer holds formulas the main
		// container has.
		prepareFormular();
	}

	/**
	 * Also registers each where formula with the main container under its resource name.
	 */
	protected void prepareFormular() {
		vecFormulas = fmlsContainer.getFormulas();

		if (haveLocalWhere()) {
			vecFormulasInLocalWhere = fmlsInLocalWhere.getFormulas();
			if (this.fmlWhere != null) {
				Enumeration enu = this.fmlWhere.keys();
				while (enu.hasMoreElements()) {
					String key = (String) enu.nextElement();
					JetUWhereFormula formulaQuery = (JetUWhereFormula) fmlWhere
							.get(key);
					fmlsContainer.setFormulaWhere(formulaQuery
							.getResourceName(), formulaQuery);
				}
			}
		}
	}

	public void setAddedEntity(Vector checkParameters) {
		this.checkParameters = checkParameters;
	}

	/**
	 * Walks from the last index down, so a removal can only shift entries already visited.
	 */
	protected void purifyFmlsInLocalWhereCon() {
		HashVector mapingFmls = fmlsInLocalWhere.getFormulas();
		int size = mapingFmls.size() - 1;
		String fmlName;
		for (int i = size; i >= 0; i--) {
			fmlName = (String) mapingFmls.elementAt(i);
			if (fmlsContainer.containsReal(fmlName))
				fmlsInLocalWhere.removeFrml(fmlName);
		}
	}

	/**
	 * Drops local-where db fields that htDbFields already holds, so each field sits in one table
	 * only.
	 */
	protected void purifyFldsInLocalWhereCon() {
		Enumeration enu = htDbFieldsInLocalWhere.keys();
		String key;
		JetUResourceEntity resBase;
		while (enu.hasMoreElements()) {
			key = (String) enu.nextElement();
			resBase = (JetUResourceEntity) htDbFieldsInLocalWhere.get(key);
			if (htDbFields.containsKey(key))
				htDbFieldsInLocalWhere.remove(key);
		}
	}

	/**
	 * Entries must be HDS fields whose parent is a JetUHDSTable. Table names are merged by
	 * comparing the first min(length) characters: with "A.B" stored, a field of table "A.B.C"
	 * matches on "A.B" and replaces it with the longer name. A table "A" matches but keeps "A.B",
	 * and "A.X" is appended.
	 */
	protected void purifyFldsInLocalWhereCon_HDS() {
		Enumeration enu = htDbFieldsInLocalWhere.keys();
		String key;
		JetUHDSField resBase;
		while (enu.hasMoreElements()) {
			key = (String) enu.nextElement();
			resBase = (JetUHDSField) htDbFieldsInLocalWhere.get(key);
			String tbl = ((JetUHDSTable) resBase.getParent()).getFullName();
			String fld = resBase.getFullName();
			if (this.hdsFields != null) {
				int size = this.hdsFields.size(), length1, length2, length;
				String str;
				boolean isMatch = false;
				for (int i = 0; i < size; i++) {
					str = (String) this.hdsFields.elementAt(i);
					length1 = str.length();
					length2 = tbl.length();
					length = length1;
					if (length1 > length2)
						length = length2;
					if (str.substring(0, length).equals(
							tbl.substring(0, length))) {
						if (length2 > length)
							this.hdsFields.setElementAt(tbl, i);
						isMatch = true;
						break;
					}
				}
				if (isMatch == false)
					this.hdsFields.addElement(tbl);
			} else {
				this.hdsFields = new Vector();
				this.hdsFields.addElement(tbl);
			}
			if (htDbFields.containsKey(key))
				htDbFieldsInLocalWhere.remove(key);
		}
	}

	/**
	 * Maps each where key to its report formula; null when there is no where table or it is empty.
	 */
	public Hashtable getRptFormulaWheres_h() {
		Hashtable fml_wheres = null;
		if (this.fmlWhere != null) {
			if (this.fmlWhere.size() < 1)
				return null;
			fml_wheres = new Hashtable();
			Enumeration enu = this.fmlWhere.keys();
			String key;
			while (enu.hasMoreElements()) {
				key = (String) enu.nextElement();
				fml_wheres.put(key, ((JetUWhereFormula) this.fmlWhere.get(key))
						.getRptFormula());
			}
		}
		return fml_wheres;
	}

	/**
	 * Calls getFirstParameterNameInString on the same buffer until it returns null and buffers
	 * each name it yields, then buffers the names in getParams(). Names that are not parameters
	 * are ignored by putParamToBuf.
	 */
	protected void putParamInHDSToBuf() {
		StringBuffer strBuffer = new StringBuffer(uHDS.getParameter());
		String strParam = null;
		while ((strParam = DbTools.getFirstParameterNameInString(strBuffer,
				new StringBuffer())) != null) {
			putParamToBuf(strParam);
		}

		Vector params2 = uHDS.getParams();
		if (params2 != null) {
			int size = params2.size();
			for (int i = 0; i < size; i++)
				putParamToBuf((String) params2.elementAt(i));
		}
	}

	/**
	 * Unlike putParameter, this overwrites an existing entry, follows no binding and no referred
	 * parameters, and marks the description as not a column.
	 */
	protected void putParamToBuf(String strParam) {
		JetUResourceEntity param = unvs.getDatabase(dataSourceName)
				.getResourceByName(strParam);
		if (param == null || (!(param instanceof JetUParameter)))
			return;
		ParamDesc paramDesc = ((JetUParameter) param).getParamDesc();
		paramDesc.setBeColumn(0);
		paramsBuff.put(strParam.toUpperCase(), paramDesc);
	}

	/**
	 * A temporary container collects only these fields' formulas, so only their references are
	 * merged into htDbFields and paramsBuff; the formulas also go into the main container. With an
	 * unknown data set type every lookup gives null, so the first field throws CannotFindEntity.
	 */
	public void putMapFldsToBuff(Vector vec) throws CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError {
		JetUResourceEntity resBase = null;
		Object obj = null;
		RptFormulaContainer flsContainer = new RptFormulaContainer(unvs,
				dataSourceName, strQueryName);
		flsContainer.setRptFormulas(rptFmls);
		fmlsContainer.setHtOnTheFlyFlms(buildRptFormula);
		for (int i = 0; i < vec.size(); i++) {
			String fldName = (String) vec.elementAt(i);
			obj = getResourceEntity(fldName);
			// resBase is reset per field, so a field whose lookup gives nothing usable does not
			// fall into the branch of the previous field.
			resBase = (obj instanceof JetUResourceEntity) ? (JetUResourceEntity) obj
					: null;
			if (resBase == null) {
				if (obj == null)
					throw new CannotFindEntity(fldName);
			}
			if ((resBase != null) && (resBase instanceof JetUDBField)) {
				// Skips a db field already buffered under a name differing only in case, such as
				// "amount" against "AMOUNT".
				if (!containsKeyIgnoreCase(htDbFields, fldName))
					htDbFields.put(fldName, resBase);
			} else if ((resBase != null)
					&& (resBase instanceof JetUFormulaInterface)) {
				putFormula(fmlsContainer, fldName,
						(JetUFormulaInterface) resBase);
				putFormula(flsContainer, fldName,
						(JetUFormulaInterface) resBase);
			} else if ((resBase != null) && (resBase instanceof JetUParameter)) {
				putParameter(fldName.toUpperCase(), (JetUParameter) resBase);
				String binding = ((JetUParameter) resBase).getBinding();
				if (binding != null) {
					// The bound name is resolved as a material of the data source and buffered as
					// a parameter as well.
					resBase = unvs.getMaterialByName(dataSourceName, binding);
					if (resBase != null)
						putParameter(binding.toUpperCase(), (JetUParameter) resBase);
				}
			} else if (JRLog.isTrace(5))
				JRLog.trace(5, "Unknow type of field");
		}
		putRefFldsToBuf(flsContainer, htDbFields); // put refDbFlds
		putRefParamToBuf(flsContainer); // put refResources
	}

	// 比较忽略大小写的keys
	private boolean containsKeyIgnoreCase(Hashtable ht, String str) {
		Object obj;
		boolean flag = false;
		String str_ht = null;
		for (Enumeration enu = ht.keys(); enu.hasMoreElements();) {
			str_ht = (String) enu.nextElement();
			if (str_ht.toUpperCase().equals(str.toUpperCase())) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Only column-calculated group parameters are handled: the run's value names a field, for
	 * example inValue "region" gives a lookup of "REGION". That field is then buffered like an
	 * extra field.
	 */
	protected void putMapFldsInParamToBuff(Hashtable hsParam)
			throws ParameterNotResolved, CannotFindEntity, CannotFindFrmlRefFld,
			FormulaHasGrammarError {
		JetUResourceEntity resBase = null;
		Object obj;
		RptFormulaContainer flsContainer = new RptFormulaContainer(unvs,
				dataSourceName, strQueryName);
		flsContainer.setRptFormulas(rptFmls);
		fmlsContainer.setHtOnTheFlyFlms(buildRptFormula);
		ParamDesc param;

		if (groupParams != null) {
			for (Enumeration enu = hsParam.elements(); enu.hasMoreElements();) {
				param = (ParamDesc) enu.nextElement();

				if (!(groupParams.contains(param.name.toUpperCase()) && param
						.isColumnCal()))
					continue;
				String value = param.inValue == null ? null : param.inValue
						.toUpperCase();

				// A missing value ends the whole loop, so later group parameters are not
				// processed.
				if (value == null)
					break;
				obj = getResourceEntity(value);
				if (obj instanceof JetUResourceEntity)
					resBase = (JetUResourceEntity) obj;

				// The containment test already passed above, so a value naming nothing also ends
				// the loop.
				if (obj == null)
					if ((groupParams != null)
							&& (groupParams
									.contains(param.name.toUpperCase())))
						break;

				if ((resBase != null) && (resBase instanceof JetUDBField)) {
					htDbFields.put(value, resBase);
				} else if ((resBase != null)
						&& (resBase instanceof JetUFormulaInterface)) {
					putFormula(fmlsContainer, value,
							(JetUFormulaInterface) resBase);
					putFormula(flsContainer, value,
							(JetUFormulaInterface) resBase);
				} else if ((resBase != null) && (resBase instanceof JetUParameter)) {
					putParameter(value.toUpperCase(), (JetUParameter) resBase);
					String binding = ((JetUParameter) resBase).getBinding();
					if (binding != null) {
						resBase = unvs.getMaterialByName(dataSourceName,
								binding);
						if (resBase != null)
							putParameter(binding.toUpperCase(),
									(JetUParameter) resBase);
					}
				} else
					if (JRLog.isTrace(5))
					JRLog.trace(5, "Unknow type of field");
			}
		}
		putRefFldsToBuf(flsContainer, htDbFields); // put refDbFlds
		putRefParamToBuf(flsContainer); // put refResources
	}

	/**
	 * The early return also stops recursion on cyclic references: for A referring to B and B to A,
	 * A is stored, B is stored, then A returns at once. A binding's description is put
	 * unconditionally, overwriting any entry. Referred parameters are skipped when
	 * setIgnoreParaRefPara(true) was called or when they are mapping fields.
	 */
	protected void putParameter(String paramName, JetUParameter uParam, int i) {
		if (paramsBuff.containsKey(paramName))
			return; // already in the buf

		ParamDesc paramDesc = uParam.getParamDesc();
		paramsBuff.put(paramName, paramDesc);

		String binding = paramDesc.getBinding();
		String column = paramDesc.getColumn();
		if (binding != null) {
			JetUParameter boundParam = (JetUParameter) unvs.getMaterialByName(
					dataSourceName, binding);
			if (boundParam != null) {
				ParamDesc boundDesc = boundParam.getParamDesc();
				paramsBuff.put(binding.toUpperCase(), boundDesc);
			}
		}
		if (i == 0 && column != null && column.length() > 0) {

		}
		if (clear == false && uParam.isReferPara()) {
			Hashtable refs = new Hashtable();
			uParam.getAllReferP(unvs, dataSourceName, strQueryName, refs);
			Enumeration enu = refs.keys();
			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();
				if (!mappingFlds.contains(key.toUpperCase())) {
					putParameter(key.toUpperCase(), (JetUParameter) refs
							.get(key));
				}
			}
		}
	}

	protected void putParameter(String paramName, JetUParameter uParam) {
		putParameter(paramName, uParam, 0);
	}

	/**
	 * Adds each db field the container's formulas reference unless the name is already buffered.
	 */
	protected void putRefFldsToBuf(RptFormulaContainer flsContainer,
			Hashtable htDbFlds) throws CannotFindFrmlRefFld,
			FormulaHasGrammarError {
		Hashtable htRefDbFlds = flsContainer.getRefDbFlds();
		String key;
		JetUResourceEntity resBase;
		for (Enumeration enu = htRefDbFlds.keys(); enu.hasMoreElements();) {
			key = (String) enu.nextElement();
			resBase = (JetUResourceEntity) htRefDbFlds.get(key);
			if (!htDbFlds.containsKey(key))
				htDbFlds.put(key, resBase);
		}
	}

	/**
	 * Each referenced parameter goes through putParameter, so its bindings and referred parameters
	 * are buffered too.
	 */
	protected void putRefParamToBuf(RptFormulaContainer flsContainer)
			throws CannotFindFrmlRefFld {
		JetUResourceEntity uRes;
		Hashtable htRefRes = flsContainer.getRefParameters();
		String key;
		if (htRefRes != null) {
			for (Enumeration enu = htRefRes.keys(); enu.hasMoreElements();) {
				key = (String) enu.nextElement();
				uRes = (JetUParameter) htRefRes.get(key);
				putParameter(key.toUpperCase(), (JetUParameter) uRes);
			}
		}
	}

	/**
	 * Field name to the summary or measure source of a buffered formula, filled by both putFormula
	 * overloads.
	 */
	protected Hashtable htSummaryInfo = null;

	/**
	 * Builds a JetRptFormula through ReportTools from either a formula interface or a MeasureInfo.
	 * On a good parse it is added to the container and its column description is recorded in
	 * addElement; otherwise FormulaHasGrammarError is thrown.
	 */
	protected void putFormula(RptFormulaContainer fmls, String fldName,
			Object formulaInterface) throws FormulaHasGrammarError,
			FormulaSyntaxErrorException {
		JetRptFormula rptFormula = null;
		if (formulaInterface instanceof JetUFormulaInterface) {
			rptFormula = ReportTools.buildRptFormula(fldName,
					(JetUFormulaInterface) formulaInterface, fmls);
		} else if (formulaInterface instanceof MeasureInfo) {
			rptFormula = ReportTools.buildRptFormula(fldName,
					(MeasureInfo) formulaInterface, fmls);
		} else if (JRLog.isTrace(5))
			JRLog.trace(5, "Unknow type of field");
		// summaryInfo
		if (rptFormula != null) {
			if (htSummaryInfo == null)
				htSummaryInfo = new Hashtable();
			htSummaryInfo.put(fldName, formulaInterface);
		}
		if (rptFormula.formulainfo.parseOK) {
			fmls.putFormula(rptFormula);
			if (addElement == null)
				addElement = new Hashtable();
			addElement.put(fldName, rptFormula.getColDesc());
		} else
			throw new FormulaHasGrammarError(fldName);
	}

	// check value of parameters
	protected void checkParameters() throws ParameterNotResolved {
		Enumeration enu = paramsBuff.elements();
		ParamDesc desc;
		while (enu.hasMoreElements()) {
			desc = (ParamDesc) enu.nextElement();
			if (desc.inValue == null)
				throw new ParameterNotResolved(desc.name);
		}
	}

	/**
	 * Only JetUSummary formulas are recorded in htSummaryInfo by this overload.
	 */
	protected void putFormula(RptFormulaContainer fmls, String fldName,
			JetUFormulaInterface formulaInterface)
			throws FormulaHasGrammarError {
		if (formulaInterface.getFormulaInfo().parseOK) {
			fmls.putFormula(fldName, formulaInterface);
			// summaryInfo
			if (formulaInterface instanceof JetUSummary) {
				if (htSummaryInfo == null)
					htSummaryInfo = new Hashtable();
				htSummaryInfo.put(fldName, (Object) formulaInterface);
			}
		} else
			throw new FormulaHasGrammarError(fldName);
	}

	/**
	 * Only hierarchical data sources contribute parameters of their own.
	 */
	protected void prepareParameters() {
		if (this.dataSetType == ContainerInfo.DATASET_HDS)
			putParamInHDSToBuf();
	}

	// ===================================================================some methods get these variables
	public RptFormulaContainer getFormulaContainer() {
		return this.fmlsContainer;
	}

	public HashVector getFormulasInLocalWhere() {
		return vecFormulasInLocalWhere;
	}

	public Hashtable getParamsBuff() {
		return this.paramsBuff;
	}

	/**
	 * Keys are stored upper-cased, so the lookup ignores the case of key.
	 */
	public ParamDesc getParameter(String key) {
		return (ParamDesc) paramsBuff.get(key.toUpperCase());
	}

	public Hashtable getFormulaWhere() {
		return this.fmlWhere;
	}

	/**
	 * Builds one column description per formula, first from the main list and then the local-where
	 * list. Each one is renamed to the formula's name and flagged when the formula is constant.
	 * Before prepareStart both lists are null and the result is empty.
	 */
	public Vector getFmlsColDescs() {
		Vector vec = new Vector(5);
		Hashtable colDescs = new Hashtable(); // to put colDesc used only by
		// this query.
		if (vecFormulas != null && vecFormulas.size() != 0) {
			Enumeration fmlnames = vecFormulas.keys();
			String fmlname;
			JetRptFormula rptfml;
			DbColDesc colDesc;
			while (fmlnames.hasMoreElements()) {
				fmlname = (String) fmlnames.nextElement();
				rptfml = (JetRptFormula) vecFormulas.get(fmlname);
				colDesc = (DbColDesc) colDescs.get(fmlname);
				if (colDesc == null) {
					colDesc = rptfml.getColDesc();
					colDesc.setColName(fmlname);
					colDescs.put(fmlname, colDesc);
				}
				if (rptfml.isConstant())
					colDesc.setConstant(true); // constant
				vec.addElement(colDesc);
			}
		}

		if (vecFormulasInLocalWhere != null
				&& vecFormulasInLocalWhere.size() != 0) {
			Enumeration fmlnames = vecFormulasInLocalWhere.keys();
			String fmlname;
			JetRptFormula rptfml;
			DbColDesc colDesc;
			while (fmlnames.hasMoreElements()) {
				fmlname = (String) fmlnames.nextElement();
				rptfml = (JetRptFormula) vecFormulasInLocalWhere.get(fmlname);
				colDesc = (DbColDesc) colDescs.get(fmlname);
				if (colDesc == null) {
					colDesc = rptfml.getColDesc();
					colDesc.setColName(fmlname);
					colDescs.put(fmlname, colDesc);
				}
				if (rptfml.isConstant())
					colDesc.setConstant(true); // constant
				vec.addElement(colDesc);
			}
		}

		return vec;
	}

	public Hashtable getHtDbFields() {
		return htDbFields;
	}

	public Hashtable getHtDbFieldsInLocalWhere() {
		return htDbFieldsInLocalWhere;
	}

	/**
	 * Null unless an HDS data set with a local where went through prepareStart.
	 */
	public Vector getBreakBranch() {
		return this.hdsFields;
	}

	// =====================================================================other private methods
	protected Object getResourceEntity(String fldName) {
		JetUResourceEntity resource = null;
		Object entity = null;
		if (dataSetType != ContainerInfo.DATASET_UNKNOWN) {
			if ((buildRptFormula != null)
					&& (buildRptFormula.containsKey(fldName))) {
				resource = (JetUFormula) buildRptFormula.get(fldName);
			} else if ((rptFmls != null) && (rptFmls.containsKey(fldName))) {

				resource = (JetUResourceEntity) rptFmls.get(fldName);
			} else {
				resource = unvs.getResourceByName(dataSourceName, strQueryName,
						fldName);
			}
		}
		return resource;
	}

	// clear memory
	public void clearMem() {
		if (mappingFlds != null) {
			mappingFlds.clear();
			mappingFlds = null;
		}
		if (addMappingFlds != null) {
			addMappingFlds.clear();
			addMappingFlds = null;
		}
		if (groupParams != null) {
			groupParams.clear();
			groupParams = null;
		}
		htDbFields.clear();
		fmlsContainer = null;
		htDbFieldsInLocalWhere = null;
		fmlsInLocalWhere = null;
		if (vecFormulas != null) {
			vecFormulas.clear();
			vecFormulas = null;
		}
		if (vecFormulasInLocalWhere != null) {
			vecFormulasInLocalWhere.clear();
			vecFormulasInLocalWhere = null;
		}
		paramsBuff.clear();
		if (hdsFields != null) {
			hdsFields.clear();
			hdsFields = null;
		}
		if (fmlWhere != null) {
			fmlWhere.clear();
			fmlWhere = null;
		}
		if (usedDefinedFormulas != null) {
			usedDefinedFormulas.clear();
			usedDefinedFormulas = null;
		}
		if (dynamicSummary != null) {
			dynamicSummary.clear();
			dynamicSummary = null;
		}
		if (htSummaryInfo != null) {
			htSummaryInfo.clear();
			htSummaryInfo = null;
		}
		addOnlyUserName = null;
	}

	// /getSummaryInfo
	public Hashtable getSummaryInfo() {
		return htSummaryInfo;
	}

	// /setSummaryInfo
	public void setSummaryInfo(Hashtable summaryInfo) {
		htSummaryInfo = summaryInfo;
	}

	/**
	 * When true, putParameter does not buffer the parameters a parameter refers to.
	 */
	private boolean clear = false;

	public void setIgnoreParaRefPara(boolean flag) {
		clear = flag;
	}
}
