/*
 * Models one node of a filter-condition tree and drives its web editing. A node is either a logic
 * group whose children are joined by AND, OR, AND NOT or OR NOT, or a plain condition made of a
 * column, a comparison operator and one or more values. The shared Editor supplies the column
 * list, the operators for each SQL type, and the focus and selection state. Browser events reach
 * process, which changes the node and replies with a Hashtable that names a target page and
 * carries the data it renders, built recursively by toHashtable. The same tree becomes a
 * data-engine expression through toIExpression and readable text through getSqlStatement.
 */
package jet.web.dhtml.scene.filter;

import java.sql.Types;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.util.expression.Element;
import jet.util.expression.ElementFactory;
import jet.util.expression.ExpParserException;
import jet.util.expression.ExpressionUtil;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.webreport.util.StringUtil;

/**
 * 过滤条件是树型结构
 * 
 */
public class Condition extends UIScene {
	/**
	 * Value type tags stored in slot 2 of every value entry; add() treats only the constant tag as
	 * typed-in text.
	 */
	public final static String TYPE_VALUE_CONSTANT = "constant";// 常量
	public final static String TYPE_VALUE_PARAMETER = "parameter";// 参数
	public final static String TYPE_VALUE_SPECIALFIELD = "special";// 特殊字段
	public final static String TYPE_VALUE_CUBEELEMENT = "cubeelement";// 多维元素

	/**
	 * Resource kinds compared against Editor.getResourceType in toSingleExpression to choose
	 * between a formula, a reference and a constant for the column side.
	 */
	public final static int TYPE_COLUMN_FORMULA = 0;// 计算列
	public final static int TYPE_COLUMN_DBFILED = 1;// 数据列
	public final static int TYPE_COLUMN_CONSTANT = 2;// 常量列

	/**
	 * Operator codes compared against get_operate, which reads them from slot 0 of the editor's
	 * operator table; valueModeOf groups them by how many values they need.
	 */
	public final static int OP_AND = 0;
	public final static int OP_EQ = 4;
	public final static int OP_GT = 5;
	public final static int OP_GT_EQ = 6;
	public final static int OP_LT = 7;
	public final static int OP_LT_EQ = 8;
	public final static int OP_NE = 9;
	public final static int OP_IN = 10;
	public final static int OP_NOT_IN = 11;
	public final static int OP_LIKE = 12;
	public final static int OP_NOT_LIKE = 13;
	public final static int OP_BETWEEN = 14;
	public final static int OP_NOT_BETWEEN = 15;
	public final static int OP_ISNULL = 16;
	public final static int OP_NOT_ISNULL = 17;
	
	/**
	 * Null for the root; addChild and removeChild keep it in step, so removeChildren can climb one
	 * level up.
	 */
	private Condition parent;
	
	private Editor editor; 
	private boolean logicGroup;
	/**
	 * Child conditions, used only by logic groups; addChild creates the Vector lazily, so
	 * childrenSize and getChild treat null as empty.
	 */
	private Vector children;
	// 只有是普通条件才有的属性
	/**
	 * 选择的数据列
	 * String[][]{
	 *         { RESOURCE ID, resource display name, data type, input format, }
	 *}
	 */
	String[][] columnList;
	/**
	 * Index into getColumnList(), not into columnList: while columnBlank is set, that list has an
	 * extra placeholder row at 0.
	 */
	int columnIndex;
	
	/**
	 * Always LOGIC_OPERATES after setLogic; logicIndex selects a row and must stay in 0..3 for
	 * getLogicDisplay to return non-null.
	 */
	String[][] logicOperators;
	int logicIndex;
	
	private String[] selectedValue;// 选择的值
	/**
	 * Value entries are String[3] of real value, display value and type tag. Single-value
	 * operators keep theirs in selectedValue, IN and BETWEEN style operators keep a Vector in
	 * values, and isMutiValue decides which of the two is read.
	 */
	private Vector values;
	// 选择的操作符
	int operateIndex;
	
	/**
	 * Calling setColumnBlank(true) first resets column, operator, values and logic to their
	 * defaults. The following false call keeps those defaults but leaves the node on the first
	 * real column. setLogic runs last, so the passed logic index overrides the reset to 0.
	 */
	public Condition(UISceneContainer container,Editor editor,Condition parent,int logic,boolean isLogicGroup) {
		super(container); 
		setParent(parent);
		this.editor = editor;
		this.columnList = editor.getColumnList();
		setColumnBlank(true);
		// 将需要操作的数据列设置为正常状态
		setColumnBlank(false);
		setLogic(logic);
		this.logicGroup = isLogicGroup;
	}
	
	/**
	 * Groups always pass; otherwise the operator's value mode decides. Mode 0 needs nothing, mode
	 * 1 needs selectedValue, mode 2 needs exactly two entries in values, and mode 3 needs values
	 * to be non-null even if empty. For example, BETWEEN with one typed value gives mode 2 and
	 * size 1, so the result is false.
	 */
	public boolean isAvailableCondition(){
		if(isLogicGroup()){
			return true;
		}
		if(isColumnBlank()){
			return false;
		}
		int handle = valueModeOf(get_operate());
		if(handle > 1){ 
			// 非一个条件值 而是条件值集合 查看集合大小(between 必须为两个)
			Vector values = getValues();
			if(values == null){
				return false;
			}
			if(handle == 2){
				if(values.size() == 2){
					return true;
				}
				return false;
			}
			return true; 
		}
		if(handle == 0){
			return true;
		}
		// 第一个条件值
		String[] v = selectedValue;
		if(v == null){ 
			return false;
		}
		return true;
	}
	
	/**
	 * Operator rows come from the editor for the SQL type of the selected column, so changing the
	 * column can change what operateIndex points at.
	 */
	public String[][] getOperates(){
		return editor.getOperates(getColumnSqlType()); 
	}
	
	private final static String[][] LOGIC_OPERATES  = new String[][]{
		{"0","AND"},
		{"1","OR"},
		{"2","AND NOT"},
		{"3","OR NOT"}
	};
	
	void setLogic(int logic){
		logicOperators = LOGIC_OPERATES;
		logicIndex = logic;
	}
	
	/**
	 * Values can be chosen only when a real column is selected and the operator is not one of the
	 * two null tests.
	 */
	public boolean getCanSelectValue(){
		if(columnBlank || get_operate() == OP_ISNULL || get_operate() == OP_NOT_ISNULL){ 
			return false;
		}
		return true;
	}
	
	// 多选
	public boolean isMutiValue(){
		switch (get_operate()) {
		case Condition.OP_BETWEEN:
		case Condition.OP_NOT_BETWEEN:
		case Condition.OP_IN:
		case Condition.OP_NOT_IN:
			return true;
		default:
			return false; 
		}
	}
	
	public int getLogic(){
		return logicIndex;
	}
	
	/**
	 * Padded with spaces so groupSqlStatement can join child texts directly; an index outside 0..3
	 * yields null.
	 */
	public String getLogicDisplay(){ 
		switch (logicIndex) {
		case 0:
			return " AND ";
		case 1:
			return " OR ";
		case 2:
			return " AND NOT ";
		case 3:
			return " OR NOT ";
		}
		return null;
	}

	/**
	 * Reads the numeric code from slot 0 of the current operator row; slot 1 holds its
	 * HTML-encoded label, which get_operateDisplay decodes.
	 */
	public int get_operate() {
		return Integer.parseInt(getOperates()[operateIndex][0]);
	}

	public String get_operateDisplay() {
		return StringUtil.decodeHTMLString(getOperates()[operateIndex][1]);
	}
	
	/**
	 * 所有计算列或者数据列的信息
	 * [][]解析 依次为0：数据列 1：显示名称 2：数据列类型 3：数据列格式 4：数据库处理属性
	 * 
	 * (如果空白状态，首行为String[][]{
	 * { "", "", "4", "", "" }
	 * })
	 * 
	 *  @return
	 */
	public String[][] getColumnList(){
		// Blank mode builds a new array one row longer: row 0 is a placeholder with empty id and
		// label, and each real row i moves to i+1. With three real columns the result has four
		// rows, and columnIndex 0 names the placeholder.
		if(!columnBlank){
			return columnList;
		} 
		int l = columnList.length + 1;
		String[][] lists = new String[l][5]; 
		lists[0][0] = "";
		lists[0][1] = "";
		lists[0][2] = "4";
		lists[0][3] = "";
		lists[0][4] = "";
		for (int i = 1; i < l; i++) {
			lists[i] = columnList[i - 1];
		}
		return lists;
	}

	/**
	 * Entering blank mode clears every per-column choice and resets logic to 0; leaving it changes
	 * only the flag.
	 */
	public void setColumnBlank(boolean columnBlank) {
		this.columnBlank = columnBlank;
		if(columnBlank){
			columnIndex = 0;
			operateIndex = 0;
			selectedValue = null;
			values = null;
			setLogic(0);
		} 
	} 
	
	public Condition getParent(){
		return parent;
	}
	
	// 条件的显示文本
	public String toDisplayString(){
		// Column label, operator label and formatted values, separated by spaces; the same text is
		// the plain condition's part of getSqlStatement.
		StringBuffer buffer = new StringBuffer(); 
		buffer.append(this.getColumnDisplay()).append(" ").append(get_operateDisplay()).append(" ").append(getValueDispalyStr());
		return buffer.toString();
	}
	
	/**
	 * hashtable中key说明：
	 * 公共信息
	 * 	"sceneid"     		--scene编号
     * 	"isLogicGroup"
     * 	"isFocus"       
     * 	"isSelected"
	 * 如果是逻辑组合有
	 *  "logic_operate" 全部的逻辑操作符
	 *  "select_logic_operate_index" 选中的逻辑操作符的索引
	 *  "children" 子条件（Vector，元素为子条件的Hashtable）
	 * 如果是普通条件有
	 *    "columnList" 数据列列表
	 *    "select_columnList_index" 选中的索引
	 *    "operates" 操作符集合
	 *    "select_operate_index" 选中的操作符的索引
	 *    "canInputValue" 是否可以手动输入条件值 
	 *    "display_value" 选中值的显示 
	 *    "canSelectValue" 是否可以选择条件值 
	 * @return
	 */
	public Hashtable toHashtable(){
		// Flags are stored as strings for the page to read. Groups recurse into every child, so
		// one call serialises the whole subtree.
		Hashtable htbl = new Hashtable();
		htbl.put("sceneid", this.getId());
		htbl.put("isLogicGroup", this.logicGroup ? "true" : "false"); 
		htbl.put("isFocus", this.isFocus() + "");
		htbl.put("isSelected", this.isSelected() + "");
		if(this.logicGroup){
			htbl.put("logic_operate", logicOperators); 
			htbl.put("select_logic_operate_index", String.valueOf(this.logicIndex));
			// 处理子结点(递归)
			Vector cds = new Vector();
			for(int pos = 0;pos < this.childrenSize(); pos ++){
				Condition cd = this.getChild(pos);
				cds.add(cd.toHashtable());
			}
			htbl.put("children", cds);
		}else{ 
			// 如果是普通条件有
			htbl.put("columnList", this.getColumnList());
			htbl.put("select_columnList_index", String.valueOf(this.columnIndex));
			htbl.put("operates", this.getOperates());
			htbl.put("select_operate_index", String.valueOf(this.operateIndex));
			htbl.put("display_value", this.getValueDispalyStr());
			// canInputValue comes from add(), which allows typing only while no stored value came
			// from another source.
			htbl.put("canInputValue", add() + "");
			htbl.put("canSelectValue", String.valueOf(this.getCanSelectValue()));
		}
		return htbl;
	}
	
	/**
	 * Returns false for a blank column or a null test. For multi-value operators it is true when
	 * there are no values yet, and otherwise only when every entry carries the constant tag. For
	 * single values it is true when nothing is chosen or the choice has the constant tag.
	 */
	private boolean add(){
		if(columnBlank || get_operate() == OP_ISNULL || get_operate() == OP_NOT_ISNULL){ 
			return false;
		}
		if(isMutiValue()){
			Vector values = getValues();
			if(values == null){
				return true;
			}
			for(int i=0; i<values.size() ; i++){
				// 属于从输入框中输入 而不是数据库中选择的
				String[] value = (String[])values.get(i);
				if(!value[2].equals(TYPE_VALUE_CONSTANT)){
					return false;
				}
			}
			return true;
		}
		String[] v = selectedValue;
		if(v == null){ 
			return true;
		}
		if(v[2].equals(TYPE_VALUE_CONSTANT)){ //属于从输入框中输入 而不是数据库中选择的
			return true;
		}
		return false; 
	}
	
	public boolean getDisabledLogic(){
		if(columnBlank){
			return true;
		}
		return false;
	}
	
	/**
	 * While a select-value dialog scene is registered on the editor, every event is ignored and
	 * null is returned. The event's type picks the action and value carries its argument; unknown
	 * types also give null.
	 */
	public Hashtable process(Event event) throws Exception {
		// 如果选择条件值为打开的 则直接退出
		if(getEditor().getSelectValueDialogScene() != null){
			return null;
		}
		// 请求参数：type、value
		String type = (String) event.getParameter("type");
		String value = (String) event.getParameter("value");
		if (type.equals("change_col")) {
			int columnIndex = Integer.parseInt(value);
			// In blank mode the page indexes the list including the placeholder row, so the choice
			// is shifted down by one before blank mode is left; picking row 3 stores columnIndex
			// 2.
			if(columnBlank){
				this.columnIndex = columnIndex-1;
				// 离开空白列状态
				columnBlank = false; 
			}else{
				this.columnIndex = columnIndex;
			} 
			// With step checking on, a new column clears the operator index and any values, since
			// the operator table may differ for the new type.
			if(this.editor.isStepCheck()){
				operateIndex = 0;
				selectedValue = null;
				values = null;
			}
			return getReflushUI();
		} else if (type.equals("change_operate")) {
			operateIndex = Integer.parseInt(value);
			if(this.editor.isStepCheck()){
				selectedValue = null;
				values = null;
			}
			return getReflushUI();
		} else if (type.equals("change_value")) {
			// The text is unescaped, split into elements by ExpressionUtil, checked for count and
			// converted one entry at a time. A ParseException or ExpParserException becomes a
			// message on the refreshed UI and leaves the stored values untouched; other exceptions
			// from the conversion propagate.
			value = DHTMLUtil.unescape(value);
			String message = null;
			try{
				// 处理输入的值，需要考虑其可能是多个值的情形
				List vs = ExpressionUtil.parseStringValue(value);
				// BETWEEN style needs exactly two parts and single-value operators at most one; IN
				// style accepts any count.
				if((get_operate() == OP_BETWEEN || get_operate() == OP_NOT_BETWEEN) && vs.size() != 2){
					// 这里为between情形，必须有两个值
					message = "BETWEEN must have two values.";
				}else if(!isMutiValue() && vs.size() > 1){
					// 非多值操作： 这里要求只能输入一个值
					message = "must only input one value";
				}else{
					Vector vs2 = new Vector();
					for(int i = 0;i < vs.size();i ++){
						Element e = (Element) vs.get(i);
						String _value = e.getTextValue();
						// String[] rvs = 0：真实值（用于sql）  1：显示值（编辑中）
						String[] rvs = getRealAndDisplayValueByInput(_value);
						String[] v = new String[3];
						v[0] = rvs[0];
						v[1] = rvs[1];
						v[2] = TYPE_VALUE_CONSTANT;
						vs2.add(v); 
					}
					setValues(vs2); 
				}
			}catch(ParseException e){
				message = e.getMessage();
			}catch(ExpParserException epe){
				message = epe.getMessage();
			}
			if(message != null){
				Hashtable result = getReflushUI();
				result.put("message", DHTMLUtil.escapeQuotation(message));
				return result;
			} 
			return getReflushUI(); 
		} else if (type.equals("select_value")) {
			// 选择条件值
			UIScene scene = this.editor.createSelectValueDialogScene(getSaveIN(), this);
			this.editor.setSelectValueDialogScene(scene);
			Hashtable result = new Hashtable();
			result.put("sceneid", scene.getId());
			result.put("targeturi", "scene/filter/action/open_selectvalue_dialog.jsp");
			return result;
		} else if (type.equals("flush")) {
			return getReflushUI();
		} else if (type.equals("onSelectDivItemClick")){
			// 选中与不选中某个条件项（下面是与选中与不选中有关的参数）
			String isFocus = (String) event.getParameter("isFocus");
			String isSelected = (String) event.getParameter("isSelected");
			// Only the ctrl flag is passed on; Boolean.valueOf turns a missing parameter into
			// false.
			String _ctrl = (String) event.getParameter("event.ctrlKey");
			boolean ctrlKey = Boolean.valueOf(_ctrl).booleanValue();
			
			return this.editor.onSelectDivItemClick(this,ctrlKey);
		}
		else if (type.equals("change_logic")){// 当逻辑符改变时动作
			return onChangLogic(Integer.parseInt(value));
		}
		return null;
	}
	/**
	 * 逻辑符改变（只针对逻辑组合条件）
	 * @param index 选中的逻辑操作符索引
	 * @return
	 */
	public Hashtable onChangLogic(int index) throws Exception{ 
		this.setLogic(index); 
		Hashtable result = new Hashtable();
		result.put("sqlStatement", this.editor.getSqlStatement());
		result.put("targeturi", "scene/filter/action/onchangelogic.jsp");
		return result;
	}
	/**
	 * 
	 * @return 返回值的key为 condition editor targeturi
	 */
	public Hashtable getReflushUI(){
		Hashtable result = new Hashtable();
		Hashtable condition = this.toHashtable();
		result.put("condition", condition);
		this.editor.updateToolbar();
		Hashtable toolbar = new Hashtable();
		toolbar.put("availabilityForAddButton", this.editor.I() ? "true" : "false");
		toolbar.put("availabilityForDeleteButton", this.editor.Z() ? "true" : "false");
		toolbar.put("availabilityForDownButton", this.editor.F() ? "true" : "false");
		toolbar.put("availabilityForGroupButton", this.editor.C() ? "true" : "false");
		toolbar.put("availabilityForUngroupButton", this.editor.B() ? "true" : "false");
		toolbar.put("availabilityForUpButton", this.editor.D() ? "true" : "false");
		toolbar.put("sqlStatement", this.editor.getSqlStatement());
		result.put("editor", toolbar);
		result.put("targeturi", "scene/filter/action/conditon.jsp");
		return result;
	}
	public void update() { 
	}
	
	public Hashtable getUIScene(Event event) {
		Hashtable result = toHashtable();
		result.put("targeturi", "scene/filter/ui/condition.jsp"); 
		return result;
	}
	
	/**
	 * Groups destroy their children so the whole subtree is released; plain conditions hold
	 * nothing to release.
	 */
	public void myDestroy() {
		if(logicGroup){
			// 销毁子结点
			for(int i = 0;i < childrenSize();i ++){
				Condition _child = getChild(i);
				_child.destroy();
			}
		}
	}
	
	/**
	 * Multi-value operators store the given Vector itself. Single-value operators keep only
	 * element 0, and an empty Vector leaves the previous selectedValue in place.
	 */
	public void setValues(Vector values){
		if(isMutiValue()){
			this.values = values;
		}else{
			if(values.size() > 0){
				selectedValue = (String[]) values.get(0); 
			}
		}
	}
	
	/**
	 * For single-value operators it returns a fresh one-element Vector, holding a blank constant
	 * entry when nothing is chosen, so callers can always read element 0. Multi-value operators
	 * return the stored Vector, which may be null.
	 */
	public Vector getValues(){
		if(isMutiValue()){
			return values;
		}
		Vector vs = new Vector();
		if(selectedValue != null){
			vs.add(selectedValue);
		}else{
			vs.add(new String[]{"", "", TYPE_VALUE_CONSTANT});
		}
		return vs;
	}
	
	public String getValueDispalyStr(){
		// Formats the display slot of each value through ExpressionUtil, passing 1 for numeric
		// column types and 0 otherwise.
		boolean isNumberType = Editor.getIsNumberType(getColumnSqlType());
		Vector vs = new Vector();
		if(isMutiValue()){
			if(values == null){
				return "";
			}
			switch (get_operate()) {
			case Condition.OP_BETWEEN:
			// BETWEEN values are formatted one at a time and joined with " and ", so two values
			// show as "low and high" rather than as one list.
			case Condition.OP_NOT_BETWEEN:{
				StringBuffer sb = new StringBuffer();
				for(int i = 0;i < values.size();i ++){
					if(i != 0){	sb.append(" and "); }
					vs.clear();
					String[] v = (String[]) values.get(i);
					Element e = ElementFactory.createElement(Editor.getIEtypeByValueType(v[2]), v[1]);
					vs.add(e);
					sb.append(ExpressionUtil.getStringValue(vs,isNumberType ? 1 : 0));
				}
				return sb.toString();
			}
			// IN style operators format the whole list in a single call.
			default:{
				for(int i = 0;i < values.size();i ++){
					String[] v = (String[]) values.get(i);
					Element e = ElementFactory.createElement(Editor.getIEtypeByValueType(v[2]), v[1]);
					vs.add(e);
				}
				return ExpressionUtil.getStringValue(vs,isNumberType ? 1 : 0);
			}
			}
		}else{
			if(selectedValue != null){
				String[] v = selectedValue;
				Element e = ElementFactory.createElement(Editor.getIEtypeByValueType(v[2]), v[1]);
				vs.add(e);
				return ExpressionUtil.getStringValue(vs,isNumberType ? 1 : 0);
			}else{
				return "";
			}
		}
	}
	
	/**
	 * Returns "2" for BETWEEN style, "3" for IN style and "1" for everything else, the null tests
	 * included.
	 */
	public String get_operate_typeStr(){
		if(isMutiValue()){
			if(get_operate() == Condition.OP_BETWEEN || get_operate() == Condition.OP_NOT_BETWEEN){
				return "2";
			}else{
				return "3";
			}
		}
		return "1";
	}
	
	public boolean isColumnBlank() {
		return columnBlank;
	}
	// 全部相关联属性
	private boolean columnBlank;//选中"请选择"状态
	/**
	 * Row slots read here and below: 0 id, 1 label, 2 SQL type as text, 3 input format, 4 handling
	 * attribute. All go through getColumnList, so in blank mode index 0 is the placeholder.
	 */
	public String getColumnBLHandle() {
		return getColumnList()[columnIndex][4];
	}

	public String getColumn() {
		return getColumnList()[columnIndex][0];
	}

	public String getColumnDisplay() {
		return getColumnList()[columnIndex][1];
	}
	
	public String getColumnInputFormat() {
		return getColumnList()[columnIndex][3];
	}
	
	/**
	 * 计算列、数据列、常量
	 * 
	 * @return
	 */
	public String getColumnType() {
		return getColumnList()[columnIndex][5];
	}

	public int getColumnSqlType() {
		return Integer.parseInt(getColumnList()[columnIndex][2]);
	}

	/**
	 * 找不到列时抛出Exception
	 * 
	 * @param column
	 * @throws Exception
	 */
	public void setColumn(String column) throws Exception {
		String[][] columnList = getColumnList();
		boolean find = false;
		for (int i = 0; i < columnList.length; i++) {
			if (columnList[i][0].equalsIgnoreCase(column)) {
				columnIndex = i;
				find = true;
				break;
			}
		}
		if (!find) {// 没有找到列
			throw new Exception("The column " + column + " not be one useable resource for this user.");
		}
	}
	
	/**
	 * 找不到操作符时抛出Exception
	 * 
	 * @throws Exception
	 */
	public void setCompareOP(int compareOP) throws Exception {
		String[][] operates = getOperates();
		boolean find = false;
		for (int i = 0; i < operates.length; i++) {
			if (operates[i][0].equals("" + compareOP)) {
				operateIndex = i;
				find = true;
				break;
			}
		}

		if (!find) {// 没有找到操作符
			throw new Exception();
		}
	}
	/**
	 * 根据数据类型获取格式
	 * 
	 * @param columnInputFormat
	 * @param columnSqlType
	 * @return
	 */
	private String[] getFormatOptions(String columnInputFormat,int columnSqlType){		 
		String[] options = null;
		switch (columnSqlType) {
		case Types.BIT:
		case Types.BOOLEAN:
			options = new String[]{"True","False","T","F","1","0"};
			break;
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			options = new String[]{ 
					columnInputFormat,
					"#,###.00","#,###.##","####.##",
					"$#,###.00","$####.00","$#,###.##","$####.##",
					"($#,###.00)","($####.00)","($#,###.##)","($####.##)",
					"#,###.00%","####.00%","#,###.##%","####.##%",
					"#,###"
					};
			break;
		case Types.TIMESTAMP:
			options = new String[]{
					columnInputFormat,
					"yyyy-MM-dd HH:mm:ss.SSS",
					"yyyy-MM-dd hh:mm:ss",
					"MM/dd/yyyy hh:mm:ss a"
					};
			break;
		case Types.TIME:
			options = new String[]{
					columnInputFormat,
					"HH:mm:ss.SSS",
					"dd-MM-yyyy HH:mm:ss.SSS",
					"hh:mm a",
					"hh:mm:ss a",
					"hh:mm:ss",
					"HH:mm"
					};
			break;
		case Types.DATE:
			options = new String[]{
					columnInputFormat,
					"MM/dd/yyyy",
					"MM/dd/yy",
					"dd-MM-yyyy", 
					"dd-MM-yy",
					"yyyy-MM-dd", 
					"yy-MM-dd", 
					"MMMMM d, yyyy",
					"dd-MMM-yyyy",
					"dd-MMM-yy",
					"dd-MMMMM-yyyy",
					"dd-MMMMM-yy",
					"dd/MM/yy",
					"dd/MM/yyyy",
					"MM-dd-yy",
					"MM-dd-yyyy",
					"dd.MM.yy",
					"dd.MM.yyyy",  
					};
			break;
		default:
			break;
		}
		return options;
	}
 

	/**
	 * A conversion by the editor for this column takes priority; when it returns null, the
	 * column's SQL type decides. Dates and times try each pattern in turn, store the real value in
	 * a fixed pattern per type and display it in the column's input format. Text passes through
	 * only for an empty format or the one fixed text format; otherwise both slots stay null.
	 */
	public String[] getRealAndDisplayValueByInput(String inputValue)
			throws Exception {
		// 首选编辑器的处理
		String[] rvs = editor.getRealAndDisplayValueByInput(
				this.getColumn(), inputValue); 
		if (rvs != null) {
			return rvs;
		} 
		String realValue = null;
		String displayValue = null;
		int sqlType = getColumnSqlType();
		String inputFormat = getColumnInputFormat(); 
		
		ParseException error = null;

		String[] formatOptions = getFormatOptions(inputFormat, sqlType);
		
		if (sqlType == Types.TIMESTAMP || sqlType == Types.TIME || sqlType == Types.DATE) {
			// 依次尝试各个日期格式，失败时抛出第一个格式的解析异常
			Date date = null;
			// The first pattern that parses wins; if all fail, the error from the first pattern,
			// the column's own format, is thrown.
			for(int i=0;i < formatOptions.length;i ++){
				SimpleDateFormat sdf = new SimpleDateFormat(formatOptions[i]);
				try{
					date = sdf.parse(inputValue);
					break;
				}catch(ParseException e){
					date = null;
					if (i==0){
						error = e;
					}
				}
			}
			if(date == null){
				throw error;
			}
			String format = null;
			if(sqlType == Types.DATE){
				format = "yyyy-MM-dd z";
			}else if(sqlType == Types.TIME){
				format = "HH:mm:ss.SSS";
			}else if(sqlType == Types.TIMESTAMP){
				format = "yyyy-MM-dd HH:mm:ss.SSS";
			}
			SimpleDateFormat _sdf = new SimpleDateFormat(format);
			realValue = _sdf.format(date);
			displayValue = new SimpleDateFormat(getColumnInputFormat()).format(date);
		} else if (sqlType == Types.DECIMAL || sqlType == Types.DOUBLE
				|| sqlType == Types.BIGINT || sqlType == Types.SMALLINT
				|| sqlType == Types.REAL || sqlType == Types.FLOAT
				|| sqlType == Types.NUMERIC || sqlType == Types.INTEGER
				|| sqlType==Types.TINYINT) {
			// 小数与整数
			Number number = null;
			for(int i=0;i < formatOptions.length;i ++){
				// DecimalFormat.parse reads from the start of the text, so "1,234.50" under
				// "#,###.00" gives the real value "1234.5", while the display keeps "1,234.50".
				DecimalFormat df = new DecimalFormat(formatOptions[i]);
				try{
					number = df.parse(inputValue);
					break;
				}catch(ParseException e){
					number = null;
					if (i==0){
						error = e;
					}
				}
			}
			if(number == null){
				throw error;
			}
			realValue = number.toString();
			displayValue = inputValue;
		} else if (sqlType == Types.BOOLEAN || sqlType == Types.BIT) {
			// inputFormat="True","False","T","F","1","0"
			boolean find = false;
			for (int i = 0; i < formatOptions.length; i++) {
				// Accepts the input when its upper-case form appears inside any option, so "TRUE",
				// "tr" and "1" all pass; the input itself is stored unchanged.
				if (formatOptions[i].toUpperCase().indexOf(inputValue.toUpperCase()) != -1) {
					find = true;
					break;
				}
			}
			if (!find) {
				throw new ParseException("Please input one boolean value.", 0);// 此次输入有问题
			}
			realValue = inputValue;
			displayValue = inputValue;
		} else {
			if (inputFormat.equals("")
					|| inputFormat.equals("XXXXXXXXX...")) {// 非默认输入,和文本格式
				realValue = inputValue;
				displayValue = inputValue;
			}
		}
		rvs = new String[2]; 
		rvs[0] = realValue;
		rvs[1] = displayValue;
		return rvs;
	}

	/**
	 * Works from stored real values. Dates must already be in the fixed per-type pattern written
	 * by getRealAndDisplayValueByInput and are only reformatted for display. Numbers pass through
	 * unchanged, and booleans and text follow the same rules as typed input.
	 */
	public String[] getRealAndDisplayValueByRealValue (String realValue)throws Exception {
		// 先走编辑器的处理
		String[] rvs = editor.getRealAndDisplayValueByRealValue(
				this.getColumn(), realValue); 
		if (rvs != null) {
			return rvs;
		}
		String realResult = null;
		String displayValue = null;
		int sqlType = getColumnSqlType();
		String inputFormat = getColumnInputFormat(); 
		
		ParseException error = null;
	
		String[] formatOptions = getFormatOptions(inputFormat, sqlType);

		if (sqlType == Types.TIMESTAMP || sqlType == Types.TIME || sqlType == Types.DATE) {
			// 真实值按固定格式解析
			Date date = null;
			String format = null;
			if(sqlType == Types.DATE){
				format = "yyyy-MM-dd z";
			}else if(sqlType == Types.TIME){
				format = "HH:mm:ss.SSS";
			}else if(sqlType == Types.TIMESTAMP){
				format = "yyyy-MM-dd HH:mm:ss.SSS";
			}
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			try{
				date = sdf.parse(realValue);
			}catch(ParseException e){
				if (error==null){
					error = e;
				}
			}
			if(date == null){
				throw error;
			}
			
			realResult = realValue;
			displayValue = new SimpleDateFormat(getColumnInputFormat()).format(date);
		} else if (sqlType == Types.DECIMAL || sqlType == Types.DOUBLE
				|| sqlType == Types.BIGINT || sqlType == Types.SMALLINT
				|| sqlType == Types.REAL || sqlType == Types.FLOAT
				|| sqlType == Types.NUMERIC || sqlType == Types.INTEGER
				|| sqlType==Types.TINYINT) {
			// 小数与整数
			realResult = realValue;
			displayValue = realValue;
			
		} else if (sqlType == Types.BOOLEAN || sqlType == Types.BIT) {
			// inputFormat="True","False","T","F","1","0"
			boolean find = false;
			for (int i = 0; i < formatOptions.length; i++) {
				if (formatOptions[i].toUpperCase().indexOf(realValue.toUpperCase()) != -1) {
					find = true;
					break;
				}
			}
			if (!find) {
				throw new ParseException("Please input one boolean value.", 0);// 此次输入有问题
			}
			realResult = realValue;
			displayValue = realValue;
		} else {
			if (inputFormat.equals("")
					|| inputFormat.equals("XXXXXXXXX...")) {// 非默认输入,和文本格式
				realResult = realValue;
				displayValue = realValue;
				
			}
		}
		rvs = new String[2]; 
		rvs[0] = realResult;
		rvs[1] = displayValue;
		return rvs;
	}
	public boolean isLogicGroup(){
		return logicGroup;
	}
	
	/**
	 * Sets the parent link before inserting; index follows Vector.add, so it may range from 0 to
	 * childrenSize().
	 */
	public void addChild(int index,Condition condition){
		condition.setParent(this);
		if(children == null){
			children = new Vector();
		}
		children.add(index,condition);
	}
	
	public void addChild(Condition condition){
		addChild(childrenSize(), condition);
	}
	
	public void setParent(Condition parent){
		this.parent = parent;
	}
	
	public Condition getChild(int index){
		if(children != null){
			return (Condition) children.get(index);
		}
		return null;
	}
	
	/**
	 * Clears the parent link even when the condition is not a child here; the return value tells
	 * whether it was removed.
	 */
	public boolean removeChild(Condition condition){
		// 清空父亲
		condition.setParent(null);
		return children.remove(condition);
	}
	
	public int childrenSize(){
		if(children != null){
			return children.size();
		}
		return 0;
	}
	
	/**
	 * Identity comparison with the editor's focused node, not equality.
	 */
	public boolean isFocus(){
		return editor.getFocusCondition() == this;
	}
	
	public boolean isSelected(){
		HashSet conditions = editor.getSelectedConditions();
		if(conditions != null){
			return conditions.contains(this);
		}
		return false;
	}
	
	/**
	 * Does nothing when afterCondition is not a child; insertBefore behaves the same way.
	 */
	public void insertAfter(Condition newCondition,Condition afterCondition){
		int index = children.indexOf(afterCondition);
		if(index != -1){
			addChild(index + 1, newCondition);
		}
	}
	
	public void insertBefore(Condition newCondition,Condition beforeCondition){
		int index = children.indexOf(beforeCondition);
		if(index != -1){
			addChild(index, newCondition);
		}
	}
	
	/**
	 * Removes the selected nodes and then normalises this group. With two or more children it only
	 * refreshes. With none it removes itself from its parent, or clears the editor's root. With
	 * one it hands that child up to take its own place. The reply comes from the node that is
	 * still in the tree.
	 */
	public Hashtable removeChildren(HashSet selectedConditions){
		if(selectedConditions != null){
			children.removeAll(selectedConditions);
		}
		if(childrenSize() > 1){
			// 无须处理逻辑
			return getReflushUI();
		}else if(childrenSize() == 0){
			Condition parent = this.getParent();
			if(parent != null){
				parent.removeChild(this);
				this.destroy();
				return parent.getReflushUI();
			}else{
				editor.setRootCondition(null);
				this.destroy();
				return editor.getReflushUI();
			}
		}else if(childrenSize() == 1){
			Condition child = this.getChild(0);
			this.removeChild(child);
			Condition parent = this.getParent();
			if(parent != null){
				// The child is inserted after this node before this node is removed, because
				// insertAfter needs this node's index; in the opposite order the lookup would fail
				// and the child would be dropped.
				parent.insertAfter(child, this);
				parent.removeChild(this);
				this.destroy();
				return parent.getReflushUI();
			}else{
				editor.setRootCondition(child);
				this.destroy();
				return editor.getReflushUI();
			}
		}
		return null;
	}
	
	public int IndexOfChild(Condition condition){
		return children.indexOf(condition);
	}
	
	public Editor getEditor(){
		return editor;
	}
	
	/**
	 * 选择值模式
	 * 0：不用选择
	 * 1：一个单值
	 * 2：两个值的集合
	 * 3：多个值的集合（in and not in）
	 * @param op
	 * @return
	 */
	private static int valueModeOf(int op){
		switch (op) {
		case Condition.OP_IN:
		case Condition.OP_NOT_IN:
			return 3;
		case Condition.OP_BETWEEN:
		case Condition.OP_NOT_BETWEEN:
			return 2;
		case Condition.OP_ISNULL:
		case Condition.OP_NOT_ISNULL:
			return 0;
		default:
			return 1;
		}
	}
	/**
	 * Builds the left side from the column and the right side from the stored values, then picks
	 * the expression shape from the compare code that Editor maps the operator to. Resource name
	 * type 1 separates formula, reference and constant columns. Type 0 builds references by name
	 * unless the column is a constant, and any other name type throws.
	 */
	private IExpression toSingleExpression() throws Exception{
		IExpressionFactory ief = this.editor.getIExpressionFactory();
		IOperatorFactory iof = ExpressionFactoryCreator.getIOperatorFactory();
		
		String column = getColumn();// 可能是ID，可能是name
		IVariableExpression variable = null;
		IVariableExpression consistent = null;
		if(editor.getResourceNameType() == 1){
			if(editor.getResourceType(column) == TYPE_COLUMN_FORMULA){// 计算列
				variable = ief.createFormula(column);
			}else if(editor.getResourceType(column) == TYPE_COLUMN_DBFILED){// 字段
				variable = ief.createReference(column);
			}else if(editor.getResourceType(column) == TYPE_COLUMN_CONSTANT){// 常量
				variable = ief.createConstant(column,true);
			}else{
				throw new Exception();
			}
		}else if(editor.getResourceNameType() == 0){
			if(editor.getResourceType(column) == TYPE_COLUMN_CONSTANT){// 常量
				variable = ief.createConstant(column,true); 
			}else{
				variable = ief.createReference(column, true);
			}
		}else{
			throw new Exception();
		}
		
		int op = get_operate();//数据库操作符
		int compareOP = Editor.getIECompareOP(op);
		// 根据选择值模式处理条件值
		int handle = valueModeOf(op);
		
		// Modes 2 and 3 collect all values into one variable list, skipping entries whose type
		// code matches no branch. Mode 1 turns only the first value into a single variable. Mode 0
		// leaves the right side null, since unary tests use only the column.
		if(handle > 1){
			// 非一个条件值 而是条件值集合
			Vector values = getValues();
			IVariableList variableList = ief.createVariableList("");
			for(int i = 0;i < values.size();i ++){
				String[] v = (String[]) values.get(i);
				int type = Editor.getIEtypeByValueType(v[2]);
				String value = v[0];
				if(type == 32770){// 常量
					IConstant constant = (IConstant) ief.createConstant(value);
					variableList.addConstant(constant);
				}else if(type == 32769){// 字段不允许出现在值集合中
					throw new Exception();
				}else if(type == 32776){// 参数
					IParameter parameter = (IParameter) ief.createParameter(value,false);
					variableList.addParameter(parameter);
				}else if(type == -6){// 字符串常量
					IConstant constant = (IConstant) ief.createConstant(value,true);
					variableList.addConstant(constant);
				}
			}
			consistent = variableList;
		}else if (handle != 0){
			Vector values = getValues();
			if(values.size() == 0){
				throw new Exception();
			}
			String[] v = (String[]) values.get(0);
			int type = Editor.getIEtypeByValueType(v[2]);
			String value = v[0];
			if(type == 32772){// 计算列
				consistent = ief.createFormula(value);
			}else if(type == 32769){
				// 字段（需要判断ID和name）
				boolean isName = editor.getResourceNameType() == 0;
				consistent = ief.createReference(value,isName);
			}else if(type == 32770){// 常量
				consistent = ief.createConstant(value);
			}else if(type == -6){// 字符串常量
				consistent = ief.createConstant(value,true);
			}else if(type == 32776){// 参数
				consistent = ief.createParameter(value,false);
			}
		}
    	 
		// The compare code picks the factory: the first two codes build single-operand
		// expressions, the next ten binary ones and the last two three-operand ones; any other
		// code throws.
		switch (compareOP) { 
		// 单目条件
		case 288358401:
		case 288358402:
			return ief.createSingleConditionExp(
					iof.createSingleConsitionOp(compareOP),
					variable
			);
		// 二元条件
		case 556793857:
		case 556793858:
		case 556793860:
		case 556793864:
		case 556793872:
		case 556793888:
		case 556793920:
		case 556793984:
		case 556794112:
		case 556794368:
			return ief.createBinaryConditionExp(
					iof.createBinaryConditionOp(compareOP),
					variable,consistent
			);
		// 三元条件（between）
		case 1093664769:
		case 1093664770:
			ITripleConditionOperator tco = iof.createTripleConditionOp(compareOP);
			// Three-operand expressions read the list built in mode 2 and need exactly two
			// entries, used as lower and upper bound; otherwise a localised message naming BETWEEN
			// or NOT BETWEEN is thrown.
			IVariableList consistent2 = (IVariableList) consistent;
			if(consistent2.size() != 2){
				throw new Exception(DHTMLUtil.msg(1000078, compareOP == 1093664769 ? "BETWEEN" : "NOT BETWEEN"));
			}
			return ief.createTripleConditionExp(tco,variable,consistent2.getVariableExp(0),consistent2.getVariableExp(1));
		}
		throw new Exception();
	}
	
	
	/**
	 * Needs at least two children and converts each one recursively. For logic indexes 2 and 3,
	 * every child after the first is wrapped in NOT, so children A, B, C under index 2 become A,
	 * NOT B, NOT C, combined by the operator Editor maps index 2 to.
	 */
	private IExpression toMultiExpression() throws Exception{
		IExpressionFactory ief = this.editor.getIExpressionFactory();
		IOperatorFactory iof = ExpressionFactoryCreator.getIOperatorFactory();
		
		int logic = this.getLogic();
		int logicOP = Editor.getIELogicOP(logic);
		int size = this.childrenSize();
		if (size < 2){
			throw new Exception();
		}
		IMultiLogicOperator mlo = iof.createMultiLogicOp(logicOP);
		IExpression[] expressions = new IExpression[size];
		IExpression child = this.getChild(0).toIExpression();
		expressions[0] = child;
		for(int i = 1;i < size;i ++){
			child = this.getChild(i).toIExpression();
			if(logic == 2 || logic == 3){
				// AND NOT / OR NOT 要求外加非处理
				expressions[i] = ief.createSingleLogicExp(iof.createNotOp(), (IBooleanExpression) child);
			}else{
				expressions[i] = child;
			}
		}
		return ief.createMultiLogicExp(mlo, expressions);
	}
	
	/**
	 * 转换为表达式：逻辑组合或普通条件
	 * @throws Exception 
	 */
	public IExpression toIExpression() throws Exception{
		//逻辑条件
		if(this.logicGroup){
			return toMultiExpression();
		}else {//普通条件
			return toSingleExpression();
		}
	}
	
	/**
	 * Text form of the tree: groups join their children with the padded logic label, and plain
	 * conditions use toDisplayString.
	 */
	public String getSqlStatement(){
		if(this.isLogicGroup()){
			return groupSqlStatement();
		}else{
			return toSqlPart();
		}
	}
	
	private String toSqlPart(){
		return toDisplayString();
	}
	
	private String groupSqlStatement(){
		String logic = getLogicDisplay();
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i < childrenSize();i ++){
			if(i != 0){
				sb.append(logic);
			}
			Condition child = getChild(i);
			// Nested groups are bracketed so precedence survives: an OR group holding a and an AND
			// group of b and c reads "a OR (b AND c)".
			if(child.isLogicGroup()){
				sb.append("(");
			}
			sb.append(child.getSqlStatement());
			if(child.isLogicGroup()){
				sb.append(")");
			}
		}
		return sb.toString();
	}
}
