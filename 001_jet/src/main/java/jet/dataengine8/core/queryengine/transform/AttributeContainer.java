/*
 * Collects a query's attributes (data fields, formula mappings, parameter mappings and alias field
 * mappings) in one list with aliases unique ignoring case. It serves filtered views of that list
 * by type, by visibility (alias among the display mapping names) and by whether a formula is
 * constant. It also keeps three relation model registries, for models met while parsing, models
 * resolved from the query and models reached through aliases; checkRelationModels requires every
 * parse name to be among the query names. Adding an alias field mapping registers its model in the
 * alias registry, which is later used to group those mappings per model.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.datasource.ADataField;
import com.mirevo.dataservice.relational.datasource.AliasFieldMapping;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.util.SFT;

public class AttributeContainer {
	private DSLog logger = DSLog.getDSLog(this.getClass().getName());
	/**
	 * Relation models met while parsing, keyed by relation model name; checkRelationModels
	 * requires each of these keys to also be a key of queryRelationModels.
	 */
	private Hashtable parseRelationModels = new Hashtable();
	/**
	 * Relation models resolved from the query, keyed by name; it may hold more names than
	 * parseRelationModels without failing the check.
	 */
	private Hashtable queryRelationModels = new Hashtable();
	/**
	 * Relation models reached through aliases, keyed by alias name; aliasRelationModelNames holds
	 * the same keys in the order they were first added, which fixes the order of
	 * getAllAliasRelationModels.
	 */
	private Hashtable aliasRelationModels = new Hashtable();
	/**
	 * Every attribute in insertion order; add keeps alias names unique ignoring case, so for each
	 * alias only the first attribute added is kept.
	 */
	private List attributeList = new ArrayList();
	/**
	 * These are the names in the display mapping list. This member is used
	 * to judge whether a field is visible.
	 */
	private String[] displayMappingNames;
	/**
	 * True when the SQL statement is defined by the user, otherwise false.
	 */
	private boolean userDefineSQLStatement = false;
	private FormulaMapping whereFormula = null;
	private boolean ooJdbc;
	private List aliasRelationModelNames = new ArrayList();
	private IExpression whereFormulaExpression = null;
	/**
	 * Taken from the JVM default when the container is built; it is only stored and returned here.
	 */
	private TimeZone timeZone = TimeZone.getDefault();
	private int qlfOpt = 0;
	
	/**
	 * @return Returns the whereFormula.
	 */
	public FormulaMapping getWhereFormula() {
		return whereFormula;
	}

	/**
	 * @param whereFormula
	 *            The whereFormula to set.
	 */
	public void setWhereFormula(FormulaMapping whereFormula) {
		// The field is set even when add below drops the formula because another attribute already
		// has its alias; getAllFunctionsExceptWhereFormula compares list entries by reference
		// against this field.
		this.whereFormula = whereFormula;
		this.add(whereFormula);
	}

	/**
	 * Copies the list into a new array in insertion order; an empty container gives a zero-length
	 * array.
	 */
	public JAttribute[] getAllElements() {
		JAttribute[] result = new JAttribute[attributeList.size()];
		int n = attributeList.size();
		for (int i = 0; i < n; i++)
			result[i] = (JAttribute) attributeList.get(i);
		return result;
	}
	
	public void setTimeZone(TimeZone timeZone){
		this.timeZone = timeZone;
	}
	
	public TimeZone getTimeZone(){
		return this.timeZone;
	}

	/**
	 * Scans in insertion order and returns the first data field, formula mapping or parameter
	 * mapping whose attribute name matches ignoring case; attributes of any other type are never
	 * matched. With no match the assert fails when assertions are enabled, otherwise null is
	 * returned.
	 */
	public JAttribute getElementByAttributeName(String attributeName) throws DSException {
		JAttribute result = null;
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			result = (JAttribute) attributeList.get(i);
			if (result instanceof DSDataField) {
				if(((ADataField)result).getAttributeName().compareToIgnoreCase(attributeName) == 0){
					return result;
				}
			} else if (result instanceof FormulaMapping) {
				if (((FormulaMapping) result).getAttributeName().compareToIgnoreCase(attributeName) == 0) {
					return result;
				}
			} else if (result instanceof ParameterMapping) {
				if (((ParameterMapping) result).getAttributeName().compareToIgnoreCase(attributeName) == 0) {
					return result;
				}
			}
		}

		assert false : "The name is not in the Container :" + attributeName;
		return null;
	}

	/**
	 * Only DSDataField entries are tested, by their name in the data source, ignoring case; null
	 * when none matches.
	 */
	public JAttribute getElementByNameInDsName(String name) throws DSException {
		JAttribute result = null;
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			result = (JAttribute) attributeList.get(i);
			if (result instanceof DSDataField
					&& ((DSDataField) result).getNameInDs().equalsIgnoreCase(name))
				return result;
		}
		return null;
	}
	
	/**
	 * Any attribute type can match here; since add keeps aliases unique ignoring case, at most one
	 * entry can match.
	 */
	public JAttribute getElementByAliasName(String name) throws DSException {
		JAttribute result = null;
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			result = (JAttribute) attributeList.get(i);
			if (result.getAliasName().equalsIgnoreCase(name) )
				return result;
		}
		return null;
	}

	/**
	 * Quietly ignores an attribute whose alias equals an existing one ignoring case, so the
	 * earliest attribute with a given alias wins. Example: with "Sales" present, adding "SALES"
	 * leaves the list unchanged.
	 */
	public void add(JAttribute attribute) {
		boolean same = false;
		JAttribute jAtt = null;
		for (int i = 0; i < attributeList.size(); i++) {
			jAtt = (JAttribute) attributeList.get(i);
			if (jAtt.getAliasName().equalsIgnoreCase(attribute.getAliasName())) {
				same = true;
				break;
			}
		}
		if (!same) {
			// An alias field mapping also registers the relation model of its data field under the
			// mapping's relation model name; the data field must be a DSDataField or the cast
			// fails. A name already registered keeps its first model.
			if (attribute instanceof AliasFieldMapping) { 
				AliasFieldMapping fm = (AliasFieldMapping)attribute;
				addAliasRelationModelFromParse(fm.getRelationModelName(), ((DSDataField)fm.getDataField()).getRelationModel());
			}
			attributeList.add(attribute);
		}
	}

	/**
	 * Returns every formula mapping in list order, visible or not, including the where formula
	 * when it made it into the list.
	 */
	public FormulaMapping[] getAllFunctions() {
		FormulaMapping result[] = (FormulaMapping[]) null;
		JAttribute element = null;
		List list = new ArrayList();
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			element = (JAttribute) attributeList.get(i);
			if (element instanceof FormulaMapping)
				list.add(element);
		}
		if (list.size() != 0)
			result = (FormulaMapping[]) list.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
		else
			result = SFT.ZERO_FORMULAMAPPING_ARRAY;
		return result;
	}
	public FormulaMapping[] getAllFunctionsExceptWhereFormula() {
		FormulaMapping result[] = (FormulaMapping[]) null;
		JAttribute element = null;
		List list = new ArrayList();
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			element = (JAttribute) attributeList.get(i);
			// Reference comparison: a different FormulaMapping object with the same content as the
			// where formula is still kept.
			if (element != whereFormula && element instanceof FormulaMapping)
				list.add(element);
		}
		if (list.size() != 0)
			result = (FormulaMapping[]) list.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
		else
			result = SFT.ZERO_FORMULAMAPPING_ARRAY;
		return result;
	}

	/**
	 * Tests against the JDSDataField interface, so any implementation in the list is returned,
	 * visible or not.
	 */
	public JDSDataField[] getAllDBFields() {
		JDSDataField result[] = (JDSDataField[]) null;
		JAttribute element = null;
		List list = new ArrayList();
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			element = (JAttribute) attributeList.get(i);
			if (element instanceof JDSDataField)
				list.add(element);
		}
		if (list.size() != 0)
			result = (JDSDataField[]) list.toArray(SFT.ZERO_JDSDATAFIELD_ARRAY);
		else
			result = SFT.ZERO_JDSDATAFIELD_ARRAY;

		return result;
	}

	public ParameterMapping[] getAllParameters() {
		ParameterMapping result[] = (ParameterMapping[]) null;
		JAttribute element = null;
		List list = new ArrayList();
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			element = (JAttribute) attributeList.get(i);
			if (element instanceof ParameterMapping)
				list.add(element);
		}
		if (list.size() != 0)
			result = (ParameterMapping[]) list.toArray(SFT.ZERO_PARAMETERMAPPING_ARRAY);
		else
			result = SFT.ZERO_PARAMETERMAPPING_ARRAY;
		return result;
	}
	public AliasFieldMapping[] getAllAliasFieldMapping() {
		AliasFieldMapping result[] = (AliasFieldMapping[]) null;
		JAttribute element = null;
		List list = new ArrayList();
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			element = (JAttribute) attributeList.get(i);
			if (element instanceof AliasFieldMapping)
				list.add(element);
		}
		if (list.size() != 0)
			result = (AliasFieldMapping[]) list.toArray(SFT.ZERO_ALIASFIELDMAPPING_ARRAY);
		else
			result = SFT.ZERO_ALIASFIELDMAPPING_ARRAY;
		return result;
	}

	/**
	 * Builds a map from upper-cased alias to database value for each parameter mapping; Hashtable
	 * rejects null values, so each getDbValue result must be non-null. Example: alias "from" with
	 * value 5 becomes key "FROM" mapped to 5.
	 */
	public Hashtable getFormatedParameters() {
		Hashtable result = null;
		JAttribute element = null;
		result = new Hashtable();
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			element = (JAttribute) attributeList.get(i);
			if (element instanceof ParameterMapping)
				result.put(element.getAliasName().toUpperCase(), ((ParameterMapping) element)
						.getDbValue());
		}
		return result;
	}

	/**
	 * Adds db elements first, then functions, then parameters, so on an alias clash a db element
	 * beats a function and a function beats a parameter. The names array is kept by reference, so
	 * later changes to it by the caller change which attributes count as visible. Each array must
	 * be non-null for the loops.
	 */
	public AttributeContainer(JAttribute[] dbElements, JAttribute[] functions,
			JAttribute[] parameters, String[] outputMappingNames , boolean userDefineSQLStatement) {
		this.displayMappingNames = outputMappingNames;
		for (JAttribute dbElement : dbElements)
			this.add(dbElement);
		for (JAttribute function : functions)
			this.add(function);
		for (JAttribute parameter : parameters)
			this.add(parameter);
		this.userDefineSQLStatement = userDefineSQLStatement;
	}

	public AttributeContainer() {
	}

	public int size() {
		return this.attributeList.size();
	}

	/**
	 * Copies the models in Hashtable enumeration order, which does not follow insertion order; an
	 * empty registry gives the shared zero-length array.
	 */
	public RelationModel[] getAllRelationModelsFromParse() {
		RelationModel[] models = null;
		if (parseRelationModels.size() != 0) {
			models = new RelationModel[parseRelationModels.size()];
			int i = 0;
			for (Enumeration enumeration = parseRelationModels.elements(); enumeration
					.hasMoreElements();) {
				models[i] = (RelationModel) enumeration.nextElement();
				i++;
			}
		} else {
			models = SFT.ZERO_RELATION_MODEL_ARRAY;
		}
		return models;
	}

	/**
	 * Returns the model already registered under the name when there is one, ignoring the
	 * argument; otherwise registers and returns the argument. Hashtable takes no null key or
	 * value, so the put needs both a name and a model.
	 */
	public RelationModel addRelationModelFromParse(String relationModelName , RelationModel rdbRelationModel) {
		if (StringTools.isEmptyStringWithTrim(relationModelName) && rdbRelationModel == null)
			throw new RuntimeException("RelationModel name is null or relationModel is null!");
		if (parseRelationModels.containsKey(relationModelName))
			return (RelationModel) parseRelationModels.get(relationModelName);
		else {
			parseRelationModels.put(relationModelName, rdbRelationModel);
			return rdbRelationModel;
		}
	}

	/**
	 * Visible data fields only: a field counts when its alias appears in displayMappingNames,
	 * compared ignoring case.
	 */
	public JDSDataField[] getOutputDBFields() {
		JDSDataField result[] = (JDSDataField[]) null;
		JAttribute element = null;
		List list = new ArrayList();
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			element = (JAttribute) attributeList.get(i);
			if (element instanceof JDSDataField
					&& StringTools.indexOfStringArrayIngoreCase(displayMappingNames, element
							.getAliasName()) != -1)
				list.add(element);
		}
		if (list.size() != 0)
			result = (JDSDataField[]) list.toArray(SFT.ZERO_JDSDATAFIELD_ARRAY);
		else
			result = SFT.ZERO_JDSDATAFIELD_ARRAY;
		return result;
	}

	/**
	 * Same visibility test for formula mappings; the where formula is included only when its alias
	 * is among the display names.
	 */
	public FormulaMapping[] getOutputFunctions() {
		FormulaMapping result[] = (FormulaMapping[]) null;
		JAttribute element = null;
		List list = new ArrayList();
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			element = (JAttribute) attributeList.get(i);
			if (element instanceof FormulaMapping
					&& StringTools.indexOfStringArrayIngoreCase(displayMappingNames, element
							.getAliasName()) != -1)
				list.add(element);
		}
		if (list.size() != 0)
			result = (FormulaMapping[]) list.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
		else
			result = SFT.ZERO_FORMULAMAPPING_ARRAY;
		return result;
	}

	/**
	 * Same visibility test, applied to parameter mappings.
	 */
	public ParameterMapping[] getOutputParamters() {
		ParameterMapping result[] = (ParameterMapping[]) null;
		JAttribute element = null;
		List list = new ArrayList();
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			element = (JAttribute) attributeList.get(i);
			if (element instanceof ParameterMapping
					&& StringTools.indexOfStringArrayIngoreCase(displayMappingNames, element
							.getAliasName()) != -1)
				list.add(element);
		}
		if (list.size() != 0)
			result = (ParameterMapping[]) list.toArray(SFT.ZERO_PARAMETERMAPPING_ARRAY);
		else
			result = SFT.ZERO_PARAMETERMAPPING_ARRAY;
		return result;
	}


	public String[] getDisplayMappingNames() {
		return displayMappingNames;
	}

	public void setDisplayMappingNames(String[] displayMappingNames) {
		this.displayMappingNames = displayMappingNames;
	}

	/**
	 * Same first-wins rule as addRelationModelFromParse, for the query registry.
	 */
	public RdbRelationModel addRelationModelFromQuery(String relationModelName,
			RdbRelationModel rdbRelationModel) {
		if (StringTools.isEmptyStringWithTrim(relationModelName) && rdbRelationModel == null)
			throw new RuntimeException("RelationModel name is null or relationModel is null!");
		if (queryRelationModels.containsKey(relationModelName))
			return (RdbRelationModel) queryRelationModels.get(relationModelName);
		else {
			queryRelationModels.put(relationModelName, rdbRelationModel);
			return rdbRelationModel;
		}
	}

	/**
	 * Models come out in Hashtable enumeration order, not insertion order.
	 */
	public RdbRelationModel[] getAllRelationModelsFromQuery() {
		RdbRelationModel[] models = null;
		if (queryRelationModels.size() != 0) {
			models = new RdbRelationModel[queryRelationModels.size()];
			int i = 0;
			for (Enumeration enumeration = queryRelationModels.elements(); enumeration
					.hasMoreElements();) {
				models[i] = (RdbRelationModel) enumeration.nextElement();
				i++;
			}
		} else {
			models = SFT.ZERO_RDB_RELATION_MODEL_ARRAY;
		}
		return models;
	}
	
	/**
	 * Fails with 2037 when the parse registry has more names than the query registry, otherwise
	 * with 2038 on the first parse name missing from the query registry. Example: parse {T1, T2}
	 * with query {T1} gives 2037; parse {T1, T2} with query {T1, T3} gives 2038 for T2. Extra
	 * query names are allowed, and key comparison is exact, so case matters. With debug on, both
	 * registries' names are logged before throwing.
	 */
	public void checkRelationModels() throws DSException {
		if (parseRelationModels.size() > queryRelationModels.size()) {
			if (logger.isDebugEnabled()) {
				logger.debug("Relation Model from parse:");
				String name = null;
				for (Enumeration enumeration = parseRelationModels.keys(); enumeration
						.hasMoreElements();) {
					name = (String) enumeration.nextElement();
					logger.debug(name);
				}
				logger.debug("Relation Model from parse end");
				logger.debug("Relation Model from query:");
				String name2 = null;
				for (Enumeration enumeration = queryRelationModels.keys(); enumeration
						.hasMoreElements();) {
					name2 = (String) enumeration.nextElement();
					logger.debug(name2);
				}
				logger.debug("Relation Model from query end");
			}
			throw new DSException(2037);
		} else {
			String name = null;
			for (Enumeration enumeration = parseRelationModels.keys(); enumeration.hasMoreElements();) {
				name = (String) enumeration.nextElement();
				if (!queryRelationModels.containsKey(name)) {
					if (logger.isDebugEnabled()) {
						logger.debug("Relation Model from parse:");
						String name3 = null;
						for (Enumeration enumeration3 = parseRelationModels.keys(); enumeration3
								.hasMoreElements();) {
							name3 = (String) enumeration3.nextElement();
							logger.debug(name3);
						}
						logger.debug("Relation Model from parse end");
						logger.debug("Relation Model from query:");
						String name2 = null;
						for (Enumeration enumeration2 = queryRelationModels.keys(); enumeration2
								.hasMoreElements();) {
							name2 = (String) enumeration2.nextElement();
							logger.debug(name2);
						}
						logger.debug("Relation Model from query end");
					}
					throw new DSException(2038);
				}
			}
		}

	}

	/**
	 * Constant formulas among all formula mappings, visible or not; each mapping's inner formula
	 * must be non-null for the isConstant call.
	 */
	public FormulaMapping[] getConstantFormula() {
		List fArray = new ArrayList();
		FormulaMapping[] constantF = (FormulaMapping[]) null;
		JAttribute element = null;
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			element = (JAttribute) attributeList.get(i);
			if (element instanceof FormulaMapping
					&& ((FormulaMapping) element).getFormula().getFormula().isConstant()) {
				fArray.add((FormulaMapping) element);
			}
		}

		if (fArray.size() > 0) {
			constantF = (FormulaMapping[]) fArray.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
			return constantF;
		}
		return SFT.ZERO_FORMULAMAPPING_ARRAY;
	}

	/**
	 * Output function aliases in list order, then the where formula's alias last when one is set.
	 * Example: visible formulas "A" and "B" with where formula "W" give ["A", "B", "W"]; if "W" is
	 * itself visible it appears twice.
	 */
	public String[] getOutputFunctionMappingNames() {
		FormulaMapping[] outputFunctionMappings = this.getOutputFunctions();
		String[] mappingsName = (String[]) null;
		if (getWhereFormula() != null)
			mappingsName = new String[outputFunctionMappings.length + 1];
		else
			mappingsName = new String[outputFunctionMappings.length];
		for (int i = 0, n = outputFunctionMappings.length; i < n; i++) 
			mappingsName[i] = outputFunctionMappings[i].getAliasName();

		if (getWhereFormula() != null)
			mappingsName[mappingsName.length - 1] = getWhereFormula().getAliasName();
		return mappingsName;
	}

	/**
	 * Only parameter mappings are considered, matched on alias ignoring case.
	 */
	public ParameterMapping getParameterMappingByAliasNameIgnoreCase(String aliasName) {
		ParameterMapping parameterMapping = null;
		for (int i = 0, size = attributeList.size(); i < size; i++) {
			if (attributeList.get(i) instanceof ParameterMapping) {
				parameterMapping = (ParameterMapping) attributeList.get(i);
				if (parameterMapping.getAliasName().equalsIgnoreCase(aliasName))
					return parameterMapping;
			}
		}
		// When no alias matches, this returns null.
		return null;
	}

	/**
	 * Visible formula mappings whose formula is not constant; getOutputConstantFunctions returns
	 * the visible constant ones, so together the two split getOutputFunctions.
	 */
	public FormulaMapping[] getOutputFunctionWithoutConstantFunction() {
		FormulaMapping result[] = (FormulaMapping[]) null;
		JAttribute element = null;
		List list = new ArrayList();
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			element = (JAttribute) attributeList.get(i);
			if (element instanceof FormulaMapping
					&& StringTools.indexOfStringArrayIngoreCase(displayMappingNames, element
							.getAliasName()) != -1&&!((FormulaMapping)element).getFormula().getFormula().isConstant())
				list.add(element);
		}
		if (list.size() != 0)
			result = (FormulaMapping[]) list.toArray(SFT.ZERO_FORMULAMAPPING_ARRAY);
		else
			result = SFT.ZERO_FORMULAMAPPING_ARRAY;
		return result;
	}

	/**
	 * True as soon as one parse model is an RdbRelationModel marked as alias; models of other
	 * types are skipped.
	 */
	public boolean useAsName() {
		RelationModel[] relationModelsFromParse = getAllRelationModelsFromParse();
		for (RelationModel modelsFromParse : relationModelsFromParse)
			if (modelsFromParse instanceof RdbRelationModel
					&& ((RdbRelationModel) modelsFromParse).isAlias())
				return true;
		return false;
	}
	/**
	 * @return Returns the userDefineSQLStatement.
	 */
	public boolean isUserDefineSQLStatement() {
		return userDefineSQLStatement;
	}
	/**
	 * @param userDefineSQLStatement The userDefineSQLStatement to set.
	 */
	public void setUserDefineSQLStatement(boolean userDefineSQLStatement) {
		this.userDefineSQLStatement = userDefineSQLStatement;
	}
	/**
	 * Unlike addRelationModelFromParse, this replaces any model already stored under the name.
	 */
	public void addUsedRelationModel(String relationModelName, RdbRelationModel rdbRelationModel) {
		parseRelationModels.put(relationModelName, rdbRelationModel);
	}
	/**
	 * Keeps the order of getOutputFunctions; gives a zero-length array when none of them is
	 * constant.
	 */
	public FormulaMapping[] getOutputConstantFunctions(){
		FormulaMapping[] outPutFunctions=getOutputFunctions();
		FormulaMapping[] constantFunctions=null;
		
		if(outPutFunctions==null) return SFT.ZERO_FORMULAMAPPING_ARRAY;
		else{
			ArrayList list= new ArrayList();
			for(int i=0; i<outPutFunctions.length; i++){
				if(outPutFunctions[i].getFormula().getFormula().isConstant()){
					list.add(outPutFunctions[i]);
				}
			}
			constantFunctions=new FormulaMapping[list.size()];
			for(int i = 0 ; i<constantFunctions.length; i++){
				constantFunctions[i]=(FormulaMapping)list.get(i);
			}
			return constantFunctions;
		}
		
	}
	
	public void setIsOOJDBC(boolean b){
		this.ooJdbc = b;
	}

	public boolean isOOJDBC(){
		return ooJdbc;
	}
	/**
	 * @return Returns the queryExpression.
	 */
	public IExpression getWhereFormulaExpression() {
		return whereFormulaExpression;
	}
	/**
	 * @param queryExpression The queryExpression to set.
	 */
	public void setWhereFormulaExpression(IExpression queryExpression) {
		this.whereFormulaExpression = queryExpression;
	}

	@Override
	public String toString() {
		// Lists every attribute one per line, then each display name followed by ", "; the display
		// names are iterated directly, so they must be set before calling.
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append("All JAttributes(");
		sb.append(StringTools.ENTER_STRING);
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			sb.append(attributeList.get(i).toString());
			sb.append(StringTools.ENTER_STRING);
		}
		sb.append(")");		
		sb.append(StringTools.ENTER_STRING);
		sb.append("Desplay Jattributes(");
		sb.append(StringTools.ENTER_STRING);
		for(String mappingName: this.getDisplayMappingNames()){
			sb.append(mappingName);
			sb.append(", ");
		}		
		sb.append(")");
		sb.append(StringTools.ENTER_STRING);
		sb.append("]");
		sb.append(StringTools.ENTER_STRING);	
		return sb.toString();
	}

	/**
	 * First match in list order wins: a data field matches when its name and its relation model's
	 * name both equal the arguments ignoring case, while a field mapping matches on alias name
	 * alone, whatever its relation model. Null when nothing matches.
	 */
	public JAttribute getElementByName(RelationModel rdbRelationModel, String dfName) {
		JAttribute result = null; 
		JAttribute element = null;
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			element = (JAttribute) attributeList.get(i);
			if (element instanceof JDSDataField
					&& ((JDSDataField)element).getName().equalsIgnoreCase(dfName)&& 
					((JDSDataField)element).getRelationModel().getName().equalsIgnoreCase(rdbRelationModel.getName()))
				return element;
			else if (element instanceof JFieldMapping){
				JFieldMapping field = (JFieldMapping)element;
				if (field.getAliasName().equalsIgnoreCase(dfName)){
					return element;
				}
			}
		}
		return result;
	}
	
	/**
	 * Keeps list order and drops only parameter mappings.
	 */
	public JAttribute[] getAllElementsExceptParameters(){
		List list = new ArrayList();
		
		JAttribute element = null;
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			element = (JAttribute) attributeList.get(i);
			if (!(element instanceof ParameterMapping))
				list.add(element);
		}
		
		return (JAttribute[])list.toArray(SFT.ZERO_JATTRIBUTE_ARRAY);
	}

	/**
	 * Compares model names ignoring case rather than registry keys, so a model registered under a
	 * different key still counts.
	 */
	public boolean containsRelationModelInParse(RelationModel rm) {
		for (Enumeration enumeration = parseRelationModels.elements(); enumeration
				.hasMoreElements();) {
			RelationModel r = (RelationModel)enumeration
					.nextElement();
			if (r.getName().equalsIgnoreCase(rm.getName()))
				return true;
		}
		return false;
	}
	/**
	 * Exact, case-sensitive key test, unlike the attribute lookups.
	 */
	public boolean containsAliasRelationModelInParse(String aliasName){
		return aliasRelationModels.containsKey(aliasName);
	}
	/**
	 * First-wins per alias name; List.contains uses equals, so "a" and "A" are separate aliases. A
	 * new alias is recorded in both the ordered name list and the map, so
	 * getAllAliasRelationModels can rebuild the order.
	 */
	public RelationModel addAliasRelationModelFromParse(String aliasName, RelationModel relationModel) {
		if (StringTools.isEmptyStringWithTrim(aliasName) && relationModel == null)
			throw new RuntimeException("RelationModel name is null or relationModel is null!");
		if (!aliasRelationModelNames.contains(aliasName)){
			aliasRelationModelNames.add(aliasName);
			aliasRelationModels.put(aliasName, relationModel);
			return relationModel;
		}
		else 
			return (RelationModel) aliasRelationModels.get(aliasName);
	}
	
	/**
	 * Models in the order their aliases were first added, so index i matches
	 * getAllAliasRelationModelNames()[i].
	 */
	public RelationModel[] getAllAliasRelationModels() {
		RelationModel[] models = null;
		if (aliasRelationModelNames.size() != 0) {
			models = new RelationModel[aliasRelationModelNames.size()];
			for (int i = 0; i < models.length; i++){
				models[i] = (RelationModel) aliasRelationModels.get(aliasRelationModelNames.get(i));
			}
		} else {
			models = SFT.ZERO_RELATION_MODEL_ARRAY;
		}
		return models;
	}	
	
	/**
	 * Builds one group per alias model, at the same index as in getAllAliasRelationModels. A
	 * mapping joins every group whose model is the same object as its data field's record model.
	 * It lands in no group when nothing matches, and in several when one model object sits under
	 * several aliases. Example: models [M1, M2] with mappings a on M2, b on M1, c on M2 give [[b],
	 * [a, c]].
	 */
	public AliasFieldMapping[][] getAllAliasFieldMappingDispenseRelationModels(){
		AliasFieldMapping[] afms = this.getAllAliasFieldMapping();
		RelationModel[] models = this.getAllAliasRelationModels();
		List lists[] = new List[models.length];
		for (int i = 0; i < lists.length; i++){
			lists[i] = new ArrayList();
		}
		for (int j = 0; j < afms.length; j++){
			for (int i = 0; i < models.length; i++){
				if (afms[j].getDataField().getRecordModel() == models[i])
					lists[i].add(afms[j]);
			}
		}
		AliasFieldMapping[][] result = new AliasFieldMapping[models.length][];
		for (int i = 0; i < result.length; i++){
			result[i] = (AliasFieldMapping[]) lists[i].toArray(SFT.ZERO_ALIASFIELDMAPPING_ARRAY);
		}
		return result;
	}
	
	public String[] getAllAliasRelationModelNames(){
		return (String[])aliasRelationModelNames.toArray(SFT.ZERO_STRING_ARRAY);
	}
	
	/**
	 * Upper-cases both sides before comparing, so aliasName must be non-null.
	 */
	public boolean isContainsIgnoreCase(String aliasName) {
		aliasName = aliasName.toUpperCase();
		for (int i = 0, size = this.attributeList.size(); i < size; i++){
			if (((JAttribute)attributeList.get(i)).getAliasName().toUpperCase().equals(aliasName)) 
				return true;
		}
		return false;
	}
	/**
	 * Aliases of all formula mappings in list order, visible or not.
	 */
	public String[] getAllFormulaMappingNames(){
		JAttribute element = null;
		List list = new ArrayList();
		int n = attributeList.size();
		for (int i = 0; i < n; i++) {
			element = (JAttribute) attributeList.get(i);
			if (element instanceof FormulaMapping)
				list.add(element.getAliasName());
		}
		if (list.size() != 0)
			return (String[])list.toArray(SFT.ZERO_STRING_ARRAY);
		else
			return SFT.ZERO_STRING_ARRAY;
	}

	/**
	 * @return the qlfOpt
	 */
	public int getQlfOpt() {
		return qlfOpt;
	}

	/**
	 * @param qlfOpt the qlfOpt to set
	 */
	public void setQlfOpt(int qlfOpt) {
		this.qlfOpt = qlfOpt;
	}
	
}
