/*
 * Holds the stored definition of a query parameter inside a universe: its prompt, type, candidate
 * values, range limit, default index, cascading links and display properties, each kept as a named
 * property object built in init. getParamDesc turns the current properties into a fresh ParamDesc
 * for callers. createParameter and setParameter copy a ParamDesc back into the properties.
 * propertyChange keeps the limit vector and the min/max strings in step, detaching its own
 * listener while it writes so the update does not echo back. updateEditFlags and afterInit adjust
 * edit flags and version-dependent defaults once type, column and cascading are known.
 */
package jet.universe;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.formula.SymbolInfo;
import jet.log.JRLogger;
import jet.util.HashVector;

import toolkit.db.gui.MappingSQLType;

public class JetUParameter extends JetUResourceField implements PropertyChangeListener {
	// Parameter physical properties
	private JetString promptText;
	/**
	 * Type name such as "Integer" or "Boolean"; a change to it runs updateEditFlags through the
	 * listener added in init.
	 */
	public JetString type;

	/**
	 * Candidate values; defaultIndex chooses among them, and getDefaultValue falls back to the
	 * last one.
	 */
	private JetVector values;
	/**
	 * Range limit, kept in step with minValue and maxValue by propertyChange as a two-element
	 * [min, max] vector.
	 */
	private JetVector limit;

	private JetString maxValue;
	private JetString minValue;

//	Display Format
	private JetString userFormat;
	public JetString objName;
	public JetString objParamName;

	public JetString column;
	public JetVector columns;
	public JetBoolean distinct;

	/**
	 * Index into values of the default; -1, the initial value, means the last value.
	 */
	private JetNumber defaultIndex;
	private JetNumber operation;

	private JetString bindingText;

	private JetBoolean useCurrentDate;
	private JetBoolean useCurrentDateWhenBlank;
	private JetString dynamicTemplate;

	private JetBoolean hideParameterWhenSingleValueReturn;

	public JetBoolean req;

	public JetBoolean isStringNull;
	public JetBoolean isMultipleValue;
	public JetBoolean allowTypeIn;
	/**
	 * Starts at 1; afterInit may reset it for universes below version 65550 or at 65550 and 65551.
	 */
	public JetNumber whenOutOfRange;

	public JetBoolean isAllowAll;
	public JetBoolean isAllSelected;
	
	// chain cascading
	public JetBoolean isCascading;
	//key for JetUParameter
	public JetString previousLevel;
	public JetString nextLevel;
	//param chain ID
	public JetString chainID;
	public JetBoolean isSetAsParameter;
	
	public JetString stringFormat;
	private JetString importSql;
	private JetVector referParams;
	private static JRLogger logger = JRLogger.getLogger(JetUParameter.class.getName());
	private JetString recordLevelSecurity;

	/**
	 * The property objects already exist here, because init has run before this body; this
	 * constructor only sets the GUI field and the "Integer" type.
	 */
	public JetUParameter() {
		super();
		guiField.set("Standard_ParamField");
		type.set("Integer");
	}

	/**
	 * Wraps the single value in a one-element values vector and sets an empty limit; prompt and
	 * type are swapped into the order the nine-argument constructor expects.
	 */
	public JetUParameter(String name, String desc, String prompt, String type, String value) {
		this(name, desc, type, prompt, null, null, null, -1, -1);
		Vector vec = new Vector(1);
		vec.addElement(value);
		values.set(vec);
		limit.set(new Vector());
	}
	
    public JetUParameter(String name, String desc, String type, String prompt, 
    		Vector pLimit, Vector pValues, String format, int operation, int defaultIndex) {
		super(name, desc);
		guiField.set("Standard_ParamField");
		this.promptText.set(prompt);
		this.type.set(type);
		values.set(pValues);
		limit.set(pLimit);
		userFormat.set(format);
		this.operation.set(operation);
		this.defaultIndex.set(defaultIndex);
		// A null limit skips the min/max setup and leaves both strings as init made them.
		if(pLimit != null) {
			// Listeners are detached while min and max are filled, so propertyChange does not
			// rebuild limit from them; a one-element limit ["5"] therefore stays one element
			// instead of becoming ["5", ""].
			limit.removePropertyChangeListener(this);
			maxValue.removePropertyChangeListener(this);
			minValue.removePropertyChangeListener(this);
			switch(pLimit.size()) {
				case 1 :
					this.minValue.set((String)pLimit.elementAt(0));
					maxValue.set("");
					break;
				case 2 :
					minValue.set((String)pLimit.elementAt(0));
					maxValue.set((String)pLimit.elementAt(1));
					break;
				default :
					minValue.set("");
					maxValue.set("");
					break;
			}
			limit.addPropertyChangeListener(this);
			maxValue.addPropertyChangeListener(this);
			minValue.addPropertyChangeListener(this);
		}
		// The alignment and format defaults all come from the SQL type code that MappingSQLType
		// derives from the ParamDesc type.
		setHAlignmentDefault(MappingSQLType.mapSQLTypeToInt(getParamDesc().type));
		setVAlignmentDefault(MappingSQLType.mapSQLTypeToInt(getParamDesc().type));
		setFormatDefault(MappingSQLType.mapSQLTypeToInt(getParamDesc().type));
    }
    
	@Override
	void init() {
		super.init();
		// Each property registers with this owner under the name given here; these names are the
		// keys used in indexByName and propertyGroups.
		promptText = new JetString(this, "PromptText");
		type = new JetString(this, "Type");
		values = new JetVector(this, "Value");
		limit = new JetVector(this, "Limit");
		maxValue = new JetString(this, "MaxValue");
		minValue = new JetString(this, "MinValue");
//	Display Format
		userFormat = new JetString(this, "UserFormat", "");
		objName = new JetString(this, "ObjName");
		objParamName = new JetString(this, "ObjParamName");

		// sql
		column = new JetString(this, "Column");
		columns = new JetVector(this, "Columns");
		distinct = new JetBoolean(this, "Distinct");

		defaultIndex = new JetNumber(this, "DefaultNo", -1);
		operation = new JetNumber(this, "Operation", -1);

		bindingText = new JetString(this, "Binding");

		req = new JetBoolean(this, "Required");
		isStringNull = new JetBoolean(this, "IsStringNull");
		isMultipleValue = new JetBoolean(this, "IsMultipleValue");
		// Typed-in values are allowed by default; afterInit turns this off for older universes
		// whose parameter has a column.
		allowTypeIn = new JetBoolean(this, "AllowTypeIN", true);
		whenOutOfRange = new JetNumber(this, "WhenOutOfRange", 1);
		stringFormat = new JetString(this, "stringFormat");

		importSql = new JetString(this, "ImportSql");
		recordLevelSecurity = new JetString(this, "RecordLevelSecurity");
		referParams = new JetVector(this, "ReferParams");
		
		useCurrentDate = new JetBoolean(this, "UseCurrentDate");
		useCurrentDateWhenBlank = new JetBoolean(this, "UseCurrentDateWhenBlank");
		dynamicTemplate = new JetString(this, "DynamicTemplate");
		
		// chain cascading
		isCascading = new JetBoolean(this, "IsCascading");
		previousLevel = new JetString(this, "PreviousLevel");
		nextLevel = new JetString(this, "NextLevel");
		chainID = new JetString(this, "ChainID");
		
		isAllowAll = new JetBoolean(this, "IsAllowAll");
		// isAllSelected starts true, while isAllowAll starts false.
		isAllSelected = new JetBoolean(this, "IsAllSelected", true);
		isSetAsParameter = new JetBoolean (this, "IsSetAsParameter");
		hideParameterWhenSingleValueReturn = new JetBoolean(this, "HideParameterWhenSingleValueReturn");
		// propertyChange handles these four sources: a type change recomputes edit flags, and min,
		// max and limit changes keep each other in step.
		type.addPropertyChangeListener(this);
		maxValue.addPropertyChangeListener(this);
		minValue.addPropertyChangeListener(this);
		limit.addPropertyChangeListener(this);
		// The values vector gets edit flag 0, the same flag updateEditFlags gives min and max for
		// Boolean types.
		values.setEditFlag(0);
	}

	/**
	 * Equality is delegated to ParamDesc.equals on two freshly built descriptors; a null argument
	 * throws NullPointerException.
	 */
	public boolean equalsTo(JetUParameter param) {
		return this.getParamDesc().equals(param.getParamDesc());
	}

	/**
	 * Builds the copy through the nine-argument constructor, which also sets min and max from the
	 * limit, then copies the remaining properties one by one.
	 */
	public JetUParameter createNew() {
		JetUParameter parameter = new JetUParameter(getResourceName(), 
						getDesc(), getType(), getPrompt(), 
						getLimit(), getValues(), getFormat(), 
						getOperation(), getDefaultIndex());
		parameter.column.set(this.column.get());
		parameter.columns.set(this.columns.get());
		parameter.distinct.set(this.distinct.get());
		parameter.req.set(this.req.get());
		parameter.importSql.set(this.importSql.get());
		parameter.recordLevelSecurity.set(this.recordLevelSecurity.get());
		parameter.referParams.set(this.referParams.get());
		parameter.useCurrentDate.set(this.useCurrentDate.get());
		parameter.useCurrentDateWhenBlank.set(this.useCurrentDateWhenBlank.get());
		parameter.dynamicTemplate.set(this.dynamicTemplate.get());
		// chain cascading
		parameter.previousLevel.set(this.previousLevel.get());
		parameter.nextLevel.set(this.nextLevel.get());
		parameter.chainID.set(this.chainID.get());
		
		parameter.hideParameterWhenSingleValueReturn.set(hideParameterWhenSingleValueReturn.get());
		parameter.isAllowAll.set(isAllowAll.get());
		parameter.isAllSelected.set(isAllSelected.get());
		parameter.isCascading.set(isCascading.get());
		parameter.isMultipleValue.set(isMultipleValue.get());
		parameter.whenOutOfRange.set(whenOutOfRange.get());
		parameter.allowTypeIn.set(allowTypeIn.get());
		// min and max are copied again after construction, so the copy ends with this parameter's
		// strings rather than the ones the constructor derived from the limit.
		parameter.maxValue.set(maxValue.get());
		parameter.minValue.set(minValue.get());
		parameter.bindingText.set(bindingText.get());
		parameter.isStringNull.set(isStringNull.get());
		parameter.stringFormat.set(stringFormat.get());
		parameter.isSetAsParameter.set(isSetAsParameter.get());
		return parameter;
	}

	/**
	 * values and limit are written back from the descriptor before initParam runs, so they are
	 * updated even when initParam throws InvalidParameterException for this locale.
	 */
	public void checkParameter(Locale locale) throws InvalidParameterException {
		ParamDesc pd = getParamDesc();
		values.set(pd.getValues());
		limit.set(pd.getLimit());
		pd.initParam(locale);
	}

	public String getPrompt() {
		return promptText.get();
	}

	public void setPrompt(String pPrompt) {
		promptText.set(pPrompt);
	}

	public String getType() {
		return type.get();
	}
	
	/**
	 * Example: values [a, b, c] with index 1 gives b; with index 5 or -1 it gives c.
	 */
	public String getDefaultValue() {
		// Without values return ""; otherwise the value at the default index,
		// or the last value when the index is -1 or out of range.
		int i = this.defaultIndex.get();
		Vector vec = values.get();
		if(vec.size() == 0 )
			return "";
		if(i == -1 || i >= vec.size()) {
			return (String)vec.lastElement();
		}  else {
			return (String)vec.elementAt(i);
		}
	}

	/**
	 * The value is worked out by a ParamDesc built from the current properties, not read from a
	 * stored field.
	 */
	public DbValue getValue() {
		return getParamDesc().getValue();
	}
	
	/**
	 * Returns null when there is no parent, which getParamDesc checks; a parent of any other type
	 * makes the cast throw ClassCastException.
	 */
	@Override
	public JetUDatabase getDatabase() {
		return (JetUDatabase)getParent();
	}
	
	public SymbolInfo getInfo() {
		return getParamDesc().getInfo();
	}

	@Override
	public DbColDesc getColDesc() {
		// The descriptor's column description is cloned, so the SQL type changes below stay on
		// this copy.
		ParamDesc pd = getParamDesc();
		DbColDesc desc = (DbColDesc)pd.getColDesc().clone();
		// Data type code 3 becomes DECIMAL and 4 becomes BIT; any other code keeps the SQL type of
		// the clone.
		switch(pd.getInfo().getDataType()) {
			case 3:
				desc.sqlType = Types.DECIMAL;
				break;
			case 4:
				desc.sqlType = Types.BIT;
				break;
		}
		addCaseSensitiveInfo(desc);
		addEncodingPattern(desc);
		return desc;
	}

	@Override
	public String getDefinition() {
		// The text includes getColDesc, so each call, and each toString, builds a new ParamDesc.
		return "Prompt: " + promptText.get() + ", Type: " + type.get() + ", Limitation: " + limit.get()
				+ ", Default value: " + values.get() + ", User Format: " + userFormat.get() + ", Operation: " + operation.get()
				+ ", Index: " + defaultIndex.get() + ", dbColDesc: " + getColDesc() + ",WhenOutOfRange: " + whenOutOfRange.get();
	}
	
	JetObject createReportField() {
		// the report field class may be absent; then no field is created
		try {
			// The class is loaded by name and needs a public no-argument constructor.
			return (JetObject) Class.forName("jet.report.JetRptParameterField").newInstance();
		} catch(InstantiationException ie) {
		} catch(IllegalAccessException iae) {
		} catch(ClassNotFoundException cnf) {
		} 
		return null;
	}
	
	void linkToReport(JetObject object) {
		// Links the report object to this parameter by writing the resource name into its
		// "Parameter" property.
		object.nameToProperty("Parameter").set(getResourceName());
	}
	
	@Override
	public String toString() {
		return getDefinition();
	}

	/**
	 * Each call builds a new descriptor from the current properties; changes made to it do not
	 * reach this parameter unless passed back through setParameter.
	 */
	public ParamDesc getParamDesc() {
		// getBinding turns an empty binding into null before it reaches the descriptor.
		ParamDesc pd = new ParamDesc(this.name.get(), this.type.get(), this.promptText.get(),
				this.limit.get(), this.values.get(), this.userFormat.get(), this.operation.get(), 
				this.defaultIndex.get(), getBinding(), isMultipleValue.get());

		pd.setColumn(column.get());
		pd.setColumns(columns.get());
		pd.setDistinct(distinct.get());
		pd.setRequired(req.get());

		pd.setImportSql(importSql.get());
		pd.setSecurityEntry(recordLevelSecurity.get());
		pd.setImportParams(referParams.get());
		
		pd.setUseCurrentDate(useCurrentDate.get());
		pd.setUseCurrentDateWhenBlank(useCurrentDateWhenBlank.get());
		pd.setDynamicTemplate(dynamicTemplate.get());
		
		// cascading relation: chain id, previous level key, next level key.
		pd.setCascadingInfo(this.chainID.get(),this.previousLevel.get(),this.nextLevel.get(),this.isSetAsParameter.get());
		pd.setHideParameterWhenSingleValueReturn(hideParameterWhenSingleValueReturn.get());
		
		// The data source name is set only when the parameter has a parent database.
		if(getDatabase() != null) {
			pd.setDataSource(getDatabase().getResourceName());
		}
		
		pd.isStringNull = this.isStringNull.get();
		pd.setIsMultipleValue(this.isMultipleValue.get());
		pd.setAllowTypeIn(this.allowTypeIn.get());
		pd.setWhenOutOfRange(this.whenOutOfRange.get());
		pd.setAllowAll(this.isAllowAll.get());
		pd.setAllSelected(this.isAllSelected.get());
		pd.stringFormat = this.stringFormat.get();
		pd.isSetAsParameter();
		
		pd.setIsCascading(this.isCascading.get());
		// a multiple value parameter that allows all is selected as a whole by default
		if(this.isMultipleValue.booleanValue() && this.isAllowAll.booleanValue()) {
			pd.setAllSelected(true);
		}
		return pd;
	}
	
	public Vector getValues() {
		return values.get();
	}
	
	public int getDefaultIndex() {
		return defaultIndex.get();
	}
	
	public int getOperation() {
		return operation.get();
	}

	public String getFormat() {
		return userFormat.get();
	}
	
	public Vector getLimit() {
		return limit.get();
	}
	
	public int getWhenOutOfRange() {
		return whenOutOfRange.get();
	}
	/**
	 * Builds a parameter with an empty description from a descriptor, then copies the properties
	 * the constructor does not take.
	 */
	public static JetUParameter createParameter(ParamDesc pd) {
		JetUParameter param = new JetUParameter(pd.getName(), "", pd.getType(), 
				pd.getPrompt(), pd.getLimit(), pd.getValues(), 
				pd.getFormat(), pd.getOperation(), pd.getDefaultIndex());
		param.column.set(pd.getColumn());
		param.columns.set(pd.getColumns());
		param.distinct.set(pd.isDistinct());
		param.req.set(pd.isRequired());
		
		param.importSql.set(pd.getImportSql());
		param.recordLevelSecurity.set(pd.getSecurityEntry());
		param.referParams.set(pd.getImportParams());
		// createDescription runs after the reference properties are set and before the flag
		// properties are copied.
		param.createDescription();
		
		param.isStringNull.set(pd.isStringNull);
		param.isMultipleValue.set(pd.isMultipleValue());
		param.allowTypeIn.set(pd.isAllowTypeIn());
		param.whenOutOfRange.set(pd.getWhenOutOfRange());
		param.stringFormat.set(pd.stringFormat);
		
		param.useCurrentDate.set(pd.isUseCurrentDate());
		param.useCurrentDateWhenBlank.set(pd.isUseCurrentDateWhenBlank());
		param.dynamicTemplate.set(pd.getDynamicTemplate());
		
		// chain cascading
		param.isCascading.set(pd.isCascading());
		param.previousLevel.set(pd.getPreviousLevel());
		param.nextLevel.set(pd.getNextLevel());
		param.chainID.set(pd.getChainID());
		
		param.isAllowAll.set(pd.isAllowAll());
		param.isAllSelected.set(pd.isAllSelected());
		param.isSetAsParameter.set(pd.isSetAsParameter());
		param.hideParameterWhenSingleValueReturn.set(pd.isHideParameterWhenSingleValueReturn());
		// Edit flags are recomputed last, because they depend on column and isCascading, which are
		// set after the type.
		param.updateEditFlags();
		return param;
	}
	
	/**
	 * Replaces every copied property with the descriptor's values; pd.getLimit() must not be null,
	 * because its size is read directly.
	 */
	public void setParameter(ParamDesc pd) {
		Vector lim = pd.getLimit();
		// As in the constructor, listeners are off while limit, min and max are written, so a
		// limit of any size is stored as given; min and max come from its first one or two
		// elements.
		limit.removePropertyChangeListener(this);
		maxValue.removePropertyChangeListener(this);
		minValue.removePropertyChangeListener(this);
		promptText.set(pd.getPrompt());
		// The type listener is still attached here, so edit flags may be computed before column
		// and cascading are set; the updateEditFlags call at the end settles them.
		type.set(pd.getType());
		values.set(pd.getValues());
		limit.set(lim);
		switch(lim.size()) {
			case 1 :
				minValue.set((String)lim.elementAt(0));
				maxValue.set("");
				break;
			case 2 :
				minValue.set((String)lim.elementAt(0));
				maxValue.set((String)lim.elementAt(1));
				break;
			default :
				minValue.set("");
				maxValue.set("");
				break;
		}
		limit.addPropertyChangeListener(this);
		maxValue.addPropertyChangeListener(this);
		minValue.addPropertyChangeListener(this);
		userFormat.set(pd.getFormat());
		operation.set(pd.getOperation());
		defaultIndex.set(pd.getDefaultIndex());
		column.set(pd.getColumn());
		columns.set(pd.getColumns());
		distinct.set(pd.isDistinct());
		req.set(pd.isRequired());
		importSql.set(pd.getImportSql());
		recordLevelSecurity.set(pd.getSecurityEntry());
		referParams.set(pd.getImportParams());
		
		isStringNull.set(pd.isStringNull);
		isMultipleValue.set(pd.isMultipleValue());
		allowTypeIn.set(pd.isAllowTypeIn());
		whenOutOfRange.set(pd.getWhenOutOfRange());
		stringFormat.set(pd.stringFormat);
		
		useCurrentDate.set(pd.isUseCurrentDate());
		useCurrentDateWhenBlank.set(pd.isUseCurrentDateWhenBlank());
		dynamicTemplate.set(pd.getDynamicTemplate());
		
		// chain cascading
		isCascading.set(pd.isCascading());
		previousLevel.set(pd.getPreviousLevel());
		nextLevel.set(pd.getNextLevel());
		chainID.set(pd.getChainID());
		
		isAllowAll.set(pd.isAllowAll());
		isAllSelected.set(pd.isAllSelected());
		isSetAsParameter.set(pd.isSetAsParameter());
		hideParameterWhenSingleValueReturn.set(pd.isHideParameterWhenSingleValueReturn());
		createDescription();
		updateEditFlags();
	}
	
	/**
	 * A value already present only moves the default index to its first occurrence. A new value is
	 * appended and the index is left as is; for example, values [a, b] with index -1 plus "c"
	 * gives [a, b, c], so getDefaultValue now returns "c".
	 */
	public void setDefaultValue(String _defValue) {
		int i = values.get().indexOf(_defValue);
		if(i > -1) {
			defaultIndex.set(i);
		} else { // Add this value to this parameter
			values.add(_defValue);
		}
	}
	
	public void setBinding(String binding) {
		bindingText.set(binding);
	}
	
	/**
	 * An empty binding is reported as null, so callers cannot tell an empty binding from an unset
	 * one.
	 */
	public String getBinding() {
		String s = bindingText.get();
		return s.equals("") ? null : s;
	}

	@Override
	public String getInstancePrefix() {
		return "Parameter";
	}

	@Override
	public void propertyChange(PropertyChangeEvent ev) {
		Object src = ev.getSource();
		// A min or max edit rebuilds limit as [min, max] with the limit listener detached, so the
		// change does not loop back through the limit branch.
		if(src == this.maxValue || src == this.minValue) {
			Vector vec = new Vector();
			vec.addElement(minValue.get());
			vec.addElement(maxValue.get());
			limit.removePropertyChangeListener(this);
			limit.set(vec);
			limit.addPropertyChangeListener(this);
		}
		else if(src == this.limit) {
			Vector vec = this.limit.get();
			// Example: limit set to ["1", "9"] gives min "1" and max "9"; both listeners are off
			// while they are written.
			if(vec.size() == 2) {
				minValue.removePropertyChangeListener(this);
				minValue.set((String)vec.elementAt(0));
				maxValue.removePropertyChangeListener(this);
				maxValue.set((String)vec.elementAt(1));
				minValue.addPropertyChangeListener(this);
				maxValue.addPropertyChangeListener(this);
			}
			else {
				// A limit of any other size is replaced by [current min, current max], so after an
				// outside edit limit holds two elements again.
				Vector vec1 = new Vector();
				vec1.addElement(this.minValue.get());
				vec1.addElement(this.maxValue.get());
				limit.removePropertyChangeListener(this);
				limit.set(vec1);
				limit.addPropertyChangeListener(this);
			}
		}
		else if(src == this.type) {
			updateEditFlags();
		}
	}
	
	/**
	 * The type check ignores case. Boolean types, and String types bound to a column, get min/max
	 * flag 0; all other types get 2. importSql gets 3 when cascading and 2 otherwise.
	 */
	void updateEditFlags() {
		String ty = type.get();
		if(ty.equalsIgnoreCase("Boolean")) {
			maxValue.setEditFlag(0);
			minValue.setEditFlag(0);
		}
		else if(ty.equalsIgnoreCase("String") && 
				!"".equals(getParamDesc().getColumn())) {
			maxValue.setEditFlag(0);
			minValue.setEditFlag(0);
		}
		else {
			maxValue.setEditFlag(2);
			minValue.setEditFlag(2);
		}
		if (this.isCascading.get())
			importSql.setEditFlag(3);
		else
			importSql.setEditFlag(2);
	}

	@Override
	public boolean isSimilar(JetUResourceEntity entity) {
		JetUParameter parameter = (JetUParameter) entity;
		boolean result = super.isSimilar(entity) && type.equal(parameter.type);
		if(result) {
			String col = column.get() ;
			String col1 = parameter.column.get() ;
			if(col != null && col1 != null) {
				result = col.equalsIgnoreCase(col1) ;
			}
		}
		return result; 
	}
	
	/**
	 * True only for a non-null, non-empty list of referenced names.
	 */
	public boolean isReferPara() {
		Vector refPara = referParams.get();
		if( (refPara != null) && (refPara.size() > 0) ) {
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * Collects referenced parameters into table, recursing through their own references. A name
	 * that is already in the table is not followed again, so a reference cycle ends.
	 */
	public void getAllReferP(JetUUniverse universe, String dbName, String schemaName, Hashtable table) {
		Vector params = referParams.get();
		for(int i = 0, size = params.size(); i < size; i++) {
			String name = (String)params.elementAt(i);
			JetUResourceEntity referPara = null;
			// With a database name the lookup is scoped to database and schema; otherwise it is
			// scoped to the schema only.
			if( dbName != null ){
				referPara = universe.getResourceByName(dbName, schemaName, name);
			} else {
				referPara = universe.getResourceByName(schemaName, name);
			}
			// fall back to a parameter found anywhere in the universe
			if(referPara == null) {
				JetUResourceEntity anyPara = universe.getAnyResourceByName(name);
				if(anyPara != null && (anyPara instanceof JetUParameter)) {
					referPara = anyPara;
				}
			}
			// The name is looked up before the table is checked, so repeated names still cost a
			// lookup. Example: if A refers to B and B refers to A, the table ends as {B, A}, and
			// the second visit to B stops the recursion.
			if(referPara != null && (referPara instanceof JetUParameter) && !table.containsKey(name)) {
				JetUParameter iParam = (JetUParameter)referPara;
				table.put(name, referPara);
				if(iParam.isReferPara()) {
					// Recursion uses the same database and schema names for every level, not those
					// of the referenced parameter.
					iParam.getAllReferP(universe, dbName, schemaName, table);
				}
			}
		}
	}
	/**
	 * A fixed property-name-to-index map, shared by all instances and returned by getIndecialMap.
	 */
	private static final HashMap indexByName = new HashMap(59);
	private static final HashVector propertyGroups;
	static {
		indexByName.put("padding-right", new Integer(0));
		indexByName.put("IsStringNull", new Integer(1));
		indexByName.put("DefaultNo", new Integer(2));
		indexByName.put("RightLine", new Integer(3));
		indexByName.put("HorizontalAlignment", new Integer(4));
		indexByName.put("Value", new Integer(5));
		indexByName.put("PatternStyle", new Integer(6));
		indexByName.put("Format", new Integer(7));
		indexByName.put("ObjName", new Integer(8));
		indexByName.put("Column", new Integer(9));
		indexByName.put("MaxValue", new Integer(10));
		indexByName.put("Bold", new Integer(11));
		indexByName.put("AutoFit", new Integer(12));
		indexByName.put("Width", new Integer(13));
		indexByName.put("UserFormat", new Integer(14));
		indexByName.put("DynamicTemplate", new Integer(15));
		indexByName.put("ReferParams", new Integer(16));
		indexByName.put("GUIField", new Integer(17));
		indexByName.put("Height", new Integer(18));
		indexByName.put("UseCurrentDateWhenBlank", new Integer(19));
		indexByName.put("stringFormat", new Integer(20));
		indexByName.put("Operation", new Integer(21));
		indexByName.put("padding-bottom", new Integer(22));
		indexByName.put("ImportSql", new Integer(23));
		indexByName.put("Name", new Integer(24));
		indexByName.put("ShadowColor", new Integer(25));
		indexByName.put("Columns", new Integer(26));
		indexByName.put("BottomLine", new Integer(27));
		indexByName.put("padding-top", new Integer(28));
		indexByName.put("Description", new Integer(29));
		indexByName.put("Binding", new Integer(30));
		indexByName.put("Required", new Integer(31));
		indexByName.put("BorderWidth", new Integer(32));
		indexByName.put("Background", new Integer(33));
		indexByName.put("DisplayWidth", new Integer(34));
		indexByName.put("VerticalAlignment", new Integer(35));
		indexByName.put("PatternColor", new Integer(36));
		indexByName.put("TopLine", new Integer(37));
		indexByName.put("ObjParamName", new Integer(38));
		indexByName.put("MinValue", new Integer(39));
		indexByName.put("Limit", new Integer(40));
		indexByName.put("FontSize", new Integer(41));
		indexByName.put("Underline", new Integer(42));
		indexByName.put("LeftLine", new Integer(43));
		indexByName.put("Type", new Integer(44));
		indexByName.put("FontFace", new Integer(45));
		indexByName.put("Alignment", new Integer(46));
		indexByName.put("padding-left", new Integer(47));
		indexByName.put("WordWrap", new Integer(48));
		indexByName.put("Italic", new Integer(49));
		indexByName.put("UseCurrentDate", new Integer(50));
		indexByName.put("StrikeOut", new Integer(51));
		indexByName.put("BorderColor", new Integer(52));
		indexByName.put("PromptText", new Integer(53));
		indexByName.put("Foreground", new Integer(54));
		indexByName.put("Distinct", new Integer(55));
		indexByName.put("Shadow", new Integer(56));
		indexByName.put("Record Level Secirity", new Integer(57));
		indexByName.put("HideParameterWhenSingleValueReturn", new Integer(58));
		indexByName.put("AllowUseExpression", new Integer(59));
		// Seven named groups of property names, shared by all instances and returned by
		// getPropGrpsDesc: General, TextFormat, Padding, Geometry, Color, Border and Pattern.
		propertyGroups = new HashVector(7);
		Vector vec = null;
		Vector vec2 = null;
		vec2 = new Vector(26);
		vec2.add("Name");
		vec2.add("Description");
		vec2.add("GUIField");
		vec2.add("DisplayWidth");
		vec2.add("Columns");
		vec2.add("Column");
		vec2.add("PromptText");
		vec2.add("Type");
		vec2.add("Value");
		vec2.add("MinValue");
		vec2.add("MaxValue");
		vec2.add("UserFormat");
		vec2.add("ObjName");
		vec2.add("ObjParamName");
		vec2.add("Required");
		vec2.add("Operation");
		vec2.add("DefaultNo");
		vec2.add("Binding");
		vec2.add("Distinct");
		vec2.add("ImportSql");
		vec2.add("IsStringNull");
		vec2.add("stringFormat");
		vec2.add("UseCurrentDate");
		vec2.add("UseCurrentDateWhenBlank");
		vec2.add("RecordLevelSecurity");
		vec2.add("HideParameterWhenSingleValueReturn");
		propertyGroups.put("General", vec2);
		vec2 = new Vector(11);
		vec2.add("FontFace");
		vec2.add("FontSize");
		vec2.add("Bold");
		vec2.add("Italic");
		vec2.add("StrikeOut");
		vec2.add("Underline");
		vec2.add("Format");
		vec2.add("AutoFit");
		vec2.add("WordWrap");
		vec2.add("VerticalAlignment");
		vec2.add("HorizontalAlignment");
		propertyGroups.put("TextFormat", vec2);
		vec2 = new Vector(4);
		vec2.add("padding-top");
		vec2.add("padding-bottom");
		vec2.add("padding-left");
		vec2.add("padding-right");
		propertyGroups.put("Padding", vec2);
		vec2 = new Vector(2);
		vec2.add("Width");
		vec2.add("Height");
		propertyGroups.put("Geometry", vec2);
		vec2 = new Vector(2);
		vec2.add("Background");
		vec2.add("Foreground");
		propertyGroups.put("Color", vec2);
		vec2 = new Vector(8);
		vec2.add("BorderWidth");
		vec2.add("TopLine");
		vec2.add("BottomLine");
		vec2.add("LeftLine");
		vec2.add("RightLine");
		vec2.add("Shadow");
		vec2.add("BorderColor");
		vec2.add("ShadowColor");
		propertyGroups.put("Border", vec2);
		vec2 = new Vector(2);
		vec2.add("PatternColor");
		vec2.add("PatternStyle");
		propertyGroups.put("Pattern", vec2);
	}
	@Override
	public HashMap getIndecialMap() {
		return indexByName;
	}

	@Override
	public HashVector getPropGrpsDesc() {
		return propertyGroups;
	}
	
	@Override
	public void afterInit() {
		super.afterInit();
		JetObject obj = (JetObject)getParent();
		// Walks up the parents until it reaches the universe; the parameter must sit inside one,
		// or a null parent makes this loop throw NullPointerException.
		while(!(obj instanceof JetUUniverse)) {
			obj = (JetObject)obj.getParent();
		}
		JetUUniverse universe = (JetUUniverse)obj;
		int ver = universe.getVersion();
		// universes saved by older versions get the former defaults
		if (ver < 65550) {
			this.whenOutOfRange.set(1);
		} else if(ver >= 65550 && ver <= 65551) {
			if(!"".equals(getParamDesc().getColumn())) {
				this.whenOutOfRange.set(2);
			} else {
				this.whenOutOfRange.set(1);
			}
		}
		// At version 65551 or lower, a parameter with a column loses type-in.
		if(ver <= 65551) {
			if(!"".equals(getParamDesc().getColumn())) {
				this.allowTypeIn.set(false);
			}
		}
		
		// Flags are recomputed after the version defaults, because type, column and cascading are
		// all loaded by now.
		updateEditFlags();
	}
}
