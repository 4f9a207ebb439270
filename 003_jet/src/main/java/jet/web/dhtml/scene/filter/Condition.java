/*
 * Models one node of a filter-condition tree that is edited through a web UI. A leaf compares one
 * column with one or more values through an operator, and a logic group joins its children with
 * AND, OR, AND NOT or OR NOT. UI events arrive in process, which moves the column, operator and
 * value selections and returns Hashtables that describe the refreshed scene together with the
 * editor's toolbar state. Column and operator choices are indexes into tables held by the Editor
 * this node was built with, and the operator table depends on the chosen column's SQL type. Typed
 * values become [real, display, type] triples, and the finished tree is rendered as readable text
 * by getSqlStatement and as an expression object by toIExpression.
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
 * Whether a node is a group is fixed in the constructor and never changes afterwards. Leaf state
 * (column, operator, values) is read only on the leaf paths, and children are walked only on the
 * group paths.
 */
public class Condition extends UIScene {
	// values
	public static final String TYPE_VALUE_CONSTANT = "constant";// common constant
	public static final String TYPE_VALUE_PARAMETER = "parameter";
	public static final String TYPE_VALUE_SPECIALFIELD = "special";
	public static final String TYPE_VALUE_CUBEELEMENT = "cubeelement";

	// columns
	public static final int TYPE_COLUMN_FORMULA = 0;
	public static final int TYPE_COLUMN_DBFILED = 1;
	public static final int TYPE_COLUMN_CONSTANT = 2;

	// logic operate
	public static final int OP_AND = 0;
	// operate;
	public static final int OP_EQ = 4;
	public static final int OP_GT = 5;
	public static final int OP_GT_EQ = 6;
	public static final int OP_LT = 7;
	public static final int OP_LT_EQ = 8;
	public static final int OP_NE = 9;

	/**
	 * valueCount maps IN and NOT IN to 3, meaning any number of values, maps the BETWEEN pair to
	 * exactly 2, maps the null tests to 0 and maps every other operator to 1.
	 */
	public static final int OP_IN = 10;
	public static final int OP_NOT_IN = 11;
	public static final int OP_LIKE = 12;
	public static final int OP_NOT_LIKE = 13;
	public static final int OP_BETWEEN = 14;
	public static final int OP_NOT_BETWEEN = 15;
	public static final int OP_ISNULL = 16;
	public static final int OP_NOT_ISNULL = 17;

	/**
	 * Back-reference to the owning group. addChild sets it, removeChild clears it, and it stays
	 * null for the root.
	 */
	private Condition parent;

	/**
	 * Shared editor that supplies the column and operator tables, the focus and selection state,
	 * the toolbar flags and value lookups.
	 */
	private Editor editor;

	private boolean logicGroup;

	/**
	 * Created on the first addChild and null until then, which is why childrenSize and getChild
	 * check for null.
	 */
	private Vector children;

	// column
	String[][] columnList;

	/**
	 * Index into getColumnList(), whose rows shift by one while columnBlank is true. Picking row 3
	 * of the blank-prefixed list therefore stores 2 and clears the flag, so getColumnList()[2] is
	 * still the same column.
	 */
	int columnIndex;

	// operator
	String[][] logicOperates;

	/**
	 * Logic code from 0 to 3, the first column of LOGIC_OPERATES.
	 */
	int logic;

	// value type:innerValue,displayValue, valueType,columnName or
	// formula?constant,parameter,special,cubeelement
	private String[] singleValue;

	/**
	 * Holds the values for IN, NOT IN, BETWEEN and NOT BETWEEN; singleValue serves every other
	 * operator. Which one is read depends on the current operator, so changing the operator
	 * switches between them without copying anything.
	 */
	private Vector multiValues;

	/**
	 * Index into getOperates(), a table chosen by the current column's SQL type. After a column
	 * change the same index can therefore name a different operator unless the editor's step check
	 * resets it.
	 */
	int operateIndex;

	/**
	 * setColumnBlank(true) zeroes the indexes, clears both value stores and sets logic to 0;
	 * setColumnBlank(false) then marks the first real column as chosen. setLogic must run after
	 * these calls, or the passed logic would be overwritten with 0.
	 */
	public Condition(UISceneContainer uiContainer, Editor columnMetaUI,
			Condition parent, int logic, boolean haveChild) {
		super(uiContainer);
		setParent(parent);
		this.editor = columnMetaUI;
		this.columnList = columnMetaUI.getColumnList();
		setColumnBlank(true);
		setColumnBlank(false);
		setLogic(logic);
		this.logicGroup = haveChild;
	}

	/**
	 * Groups always count as complete and blank columns never do. For example, BETWEEN with one
	 * stored value returns false, IN with any non-null vector (even an empty one) returns true,
	 * the null tests need no value, and any other operator needs singleValue set.
	 */
	public boolean isAvailableCondition() {
		if (isLogicGroup())
			return true;
		if (isColumnBlank())
			return false;
		
		int valueCount = valueCount(get_operate());
		if (valueCount > 1) {
			Vector values = getValues();
			if (values == null)
				return false;
			if (valueCount == 2) {
				if (values.size() == 2) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		} else if (valueCount == 0) {
			return true;
		} else {
			if (singleValue == null) {
				return false;
			} else {
				return true;
			}
		}
	}

	public String[][] getOperates() {
		return editor.getOperates(getColumnSqlType());
	}

	/**
	 * The order of codes 0 to 3 must match getLogicDisplay and buildLogicExpression, which treats
	 * 2 and 3 as negating forms.
	 */
	private static final String[][] LOGIC_OPERATES = {{"0", "AND"},{"1", "OR"},{"2", "AND NOT"},{"3", "OR NOT"}};

	private boolean columnBlank;

	// -------------------------------setter-
	void setLogic(int logic) {
		this.logicOperates = LOGIC_OPERATES;
		this.logic = logic;
	}

	/**
	 * Offers the value picker only when a column is chosen and the operator takes a value.
	 */
	public boolean getCanSelectValue() {
		if (columnBlank)
			return false;
		if (get_operate() == OP_ISNULL || get_operate() == OP_NOT_ISNULL){
			return false;
		}
		return true;
	}

	public boolean isMutiValue() {
		switch (get_operate()) {
		case (OP_IN):
		case (OP_NOT_IN):
		case (OP_BETWEEN):
		case (OP_NOT_BETWEEN):
			return true;
		default:
			return false;
		}
	}

	// ----------------------------getter-
	public int getLogic() {
		return logic;
	}

	/**
	 * The surrounding spaces let groupSqlStatement join children directly. Codes outside 0 to 3
	 * give null.
	 */
	public String getLogicDisplay() {
		switch (this.logic) {
		case (0):
			return " AND ";
		case (1):
			return " OR ";
		case (2):
			return " AND NOT ";
		case (3):
			return " OR NOT ";
		default:
			return null;
		}
	}

	/**
	 * The operator code is parsed from the first column of the selected row in the type-dependent
	 * operator table, so it is recomputed on every call rather than cached.
	 */
	public int get_operate() {
		return Integer.parseInt(getOperates()[this.operateIndex][0]);
	}

	public String get_operateDisplay() {
		return StringUtil.decodeHTMLString(getOperates()[this.operateIndex][1]);
	}

	/**
	 * The blank row's SQL type "4" parses as Types.INTEGER, so getColumnSqlType and getOperates
	 * still work before a column is picked. The real rows are placed into the new array by
	 * reference.
	 */
	public String[][] getColumnList() {
		if (!columnBlank)
			return columnList;
		// a blank entry is placed in front of the real columns
		String array[][] = new String[columnList.length + 1][5];
		array[0][0] = "";
		array[0][1] = "";
		array[0][2] = "4";
		array[0][3] = "";
		array[0][4] = "";
		for (int i = 1; i < array.length; i++) {
			array[i] = columnList[i - 1];
		}
		return array;
	}

	/**
	 * Passing true clears all leaf choices and the logic code. Passing false only drops the flag,
	 * leaving columnIndex to be read against the list without the blank row.
	 */
	public void setColumnBlank(boolean columnBlank) {
		this.columnBlank = columnBlank;
		if (columnBlank) {
			columnIndex = 0;
			operateIndex = 0;
			singleValue = null;
			multiValues = null;
			setLogic(0);
		}
	}
	

	public Condition getParent() {
		return parent;
	}

	// 显示在筛选对象中，没有特殊封装
	public String toDisplayString() {
		// The column display name, operator label and formatted values are joined with single
		// spaces; leafSqlStatement also uses this text.
		StringBuffer buf = new StringBuffer();
		buf.append(getColumnDisplay()).append(" ").append(get_operateDisplay())
				.append(" ").append(getValueDispalyStr());
		return buf.toString();
	}

	// -------------ui-----------------
	public Hashtable toHashtable() {
		// Every entry is a string, array or nested table for the JSP layer. Groups add their
		// children's tables recursively, and leaves send both option lists along with the selected
		// indexes.
		Hashtable hash = new Hashtable();
		hash.put("sceneid", getId());
		hash.put("isLogicGroup", logicGroup ? "true" : "false");
		hash.put("isFocus", "" + isFocus());
		hash.put("isSelected", "" + isSelected());
		if (logicGroup) {
			hash.put("logic_operate", logicOperates);
			hash.put("select_logic_operate_index", logic + "");
			Vector hashString = new Vector();
			for (int i = 0; i < childrenSize(); i++) {
				hashString.add(getChild(i).toHashtable());
			}
			hash.put("children", hashString);
		} else {
			hash.put("columnList", getColumnList());
			hash.put("select_columnList_index", columnIndex + "");
			hash.put("operates", getOperates());
			hash.put("select_operate_index", operateIndex + "");
			hash.put("display_value", getValueDispalyStr());
			hash.put("canInputValue", canInputValue() + "");
			hash.put("canSelectValue", getCanSelectValue() + "");
		}
		return hash;
	}

	/**
	 * Typing is allowed only while every stored value is a constant. One parameter or special
	 * value chosen through the dialog turns typing off, while a missing value leaves it on.
	 */
	private boolean canInputValue() {
		if (columnBlank
				|| (get_operate() == OP_ISNULL || get_operate() == OP_NOT_ISNULL))
			return false;
		if (isMutiValue()) {
			Vector mulvalues = getValues();
			for (int i = 0; mulvalues != null && i < mulvalues.size(); i++) {
				String[] strarray = (String[])mulvalues.get(i);
				if (!strarray[2].equals(TYPE_VALUE_CONSTANT)) {
					return false;
				}
			}
		} else {
			if (singleValue == null)
				return true;
			// A constant falls through to the final true.
			if (singleValue[2].equals(TYPE_VALUE_CONSTANT)) {
			} else {
				return false;
			}
		}
		return true;
	}

	public boolean getDisabledLogic() {
		if (columnBlank)
			return true;
		return false;
	}

	public Hashtable process(Event event) throws Exception {
		// Every event is ignored while the editor holds an open select-value dialog, until
		// something clears it.
		if (getEditor().getSelectValueDialogScene() != null) {
			return null;
		}

		String type = (String) event.getParameter("type");
		String value = (String) event.getParameter("value");
		if (type.equals("change_col")) {
			// The UI index counts the blank row while one is shown, hence the minus one below.
			int index = Integer.parseInt(value);
			if (columnBlank) {
				columnIndex = index - 1;
				columnBlank = false;
			} else {
				columnIndex = index;
			}
			// With step check on, a new column resets the operator and values, because the new
			// column's operator table and formats may differ.
			if (this.editor.isStepCheck()) {
				operateIndex = 0;
				singleValue = null;
				multiValues = null;
			}
			return this.getReflushUI();
		} else if (type.equals("change_operate")) {
			operateIndex = Integer.parseInt(value);
			if (this.editor.isStepCheck()) {
				singleValue = null;
				multiValues = null;
			}
			return this.getReflushUI();
		} else if (type.equals("change_value")) {
			// Each parsed element is converted to a real and display pair and stored as a
			// constant. A count mismatch or a parse error leaves the old values in place and adds
			// an escaped "message" to the refreshed UI.
			value = DHTMLUtil.unescape(value);
			String excetpionMessage = null;
			try {
				List elements = ExpressionUtil.parseStringValue(value);
				if ((get_operate() == OP_BETWEEN || get_operate() == OP_NOT_BETWEEN)
						&& !(elements.size() == 2)) {
					excetpionMessage = "BETWEEN must have two values.";
				} else if (!isMutiValue() && elements.size() > 1) {
					excetpionMessage = "must only input one value";
				} else {
					Vector retVector = new Vector();
					String[] entry;
					String[] realAndDispaly;
					for (int i = 0; i < elements.size(); i++) {
						entry = new String[3];
						Element single = (Element) elements.get(i);
						realAndDispaly = getRealAndDisplayValueByInput(single
								.getTextValue());
						entry[0] = realAndDispaly[0];
						entry[1] = realAndDispaly[1];
						entry[2] = TYPE_VALUE_CONSTANT;
						retVector.add(entry);
					}
					setValues(retVector);
				}
			} catch (ParseException e) {
				excetpionMessage = e.getMessage();
			} catch (ExpParserException e) {
				excetpionMessage = e.getMessage();
			}
			if (excetpionMessage != null) {
				Hashtable hash = this.getReflushUI();
				hash.put("message", DHTMLUtil.escapeQuotation(excetpionMessage));
				return hash;
			}
			return this.getReflushUI();
		} else if (type.equals("select_value")) {
			// The dialog is stored on the editor, and that is what makes process return early on
			// later events.
			UIScene scene = this.editor.createSelectValueDialogScene(
					getSaveIN(), this);
			this.editor.setSelectValueDialogScene(scene);
			Hashtable ret = new Hashtable();
			ret.put("sceneid", scene.getId());
			ret.put("targeturi", "scene/filter/action/open_selectvalue_dialog.jsp");
			return ret;
		} else if (type.equals("flush")) {
			return getReflushUI();
		} else if (type.equals("onSelectDivItemClick")) {
			String isFocus = (String) event.getParameter("isFocus");
			String isSelected = (String) event.getParameter("isSelected");
			String str_ctrlKey = (String) event.getParameter("event.ctrlKey");
			boolean ctrlKey = Boolean.valueOf(str_ctrlKey).booleanValue();
			return this.editor.onSelectDivItemClick(this, ctrlKey);
		} else if (type.equals("change_logic")) {
			int _logic = Integer.parseInt(value);
			return onChangLogic(_logic);
		}
		return null;
	}

	/**
	 * Only the editor's full statement and a target page are returned; this node's own UI table is
	 * not rebuilt.
	 */
	public Hashtable onChangLogic(int _logic) throws Exception {
		setLogic(_logic);
		Hashtable ret = new Hashtable();
		ret.put("sqlStatement", editor.getSqlStatement());
		ret.put("targeturi", "scene/filter/action/onchangelogic.jsp");
		return ret;
	}

	/**
	 * updateToolbar runs before the availability flags are read, so the flags reflect the change
	 * just made.
	 */
	public Hashtable getReflushUI() {
		Hashtable ret = new Hashtable();
		ret.put("condition", toHashtable());
		editor.updateToolbar();
		Hashtable editor_t = new Hashtable();
		editor_t.put("availabilityForAddButton", editor.isAddAvailable() ? "true" : "false");
		editor_t.put("availabilityForDeleteButton", editor.isDeleteAvailable() ? "true"
				: "false");
		editor_t.put("availabilityForDownButton", editor.isDownAvailable() ? "true" : "false");
		editor_t.put("availabilityForGroupButton", editor.isGroupAvailable() ? "true" : "false");
		editor_t.put("availabilityForUngroupButton", editor.isUngroupAvailable() ? "true"
				: "false");
		editor_t.put("availabilityForUpButton", editor.isUpAvailable() ? "true" : "false");
		editor_t.put("sqlStatement", editor.getSqlStatement());
		ret.put("editor", editor_t);
		ret.put("targeturi", "scene/filter/action/conditon.jsp");
		return ret;
	}

	public void update() {
	}

	public Hashtable getUIScene(Event event) {
		Hashtable ret = toHashtable();
		ret.put("targeturi", "scene/filter/ui/condition.jsp");
		return ret;
	}

	/**
	 * A leaf owns nothing else, so only groups pass destroy on to their children.
	 */
	public void myDestroy() {
		if (logicGroup) {
			for (int i = 0; i < childrenSize(); i++) {
				getChild(i).destroy();
			}
		}
	}

	/*
	 * value vector([realValue,displayValue,valueType],..
	 */
	public void setValues(Vector mutiValues) {
		// The operator has to be set before this call, because isMutiValue picks the destination.
		// For single-value operators only the first triple is kept, and an empty vector leaves the
		// old value unchanged.
		if (isMutiValue()) {
			this.multiValues = mutiValues;
		} else {
			if (mutiValues.size() > 0) {
				// just get first value
				this.singleValue = (String[]) mutiValues.get(0);
			}
		}
	}

	/**
	 * The single-value path always returns a fresh one-entry vector and puts in a blank constant
	 * placeholder when nothing is stored. The multi-value path returns the live field, which may
	 * be null.
	 */
	public Vector getValues() {
		if (isMutiValue())
			return multiValues;

		Vector vec = new Vector();
		if (singleValue != null) {
			vec.add(singleValue);
		} else {
			vec.add(new String[] { "", "", TYPE_VALUE_CONSTANT });
		}
		return vec;
	}

	public String getValueDispalyStr() {
		// The flag passed to ExpressionUtil.getStringValue is 1 for numeric column types and 0
		// otherwise.
		boolean isNumberType = Editor.getIsNumberType(getColumnSqlType());
		Vector elements = new Vector();

		if (isMutiValue()) {
			if (multiValues != null) {
				switch (get_operate()) {
				case (OP_BETWEEN):
				// Each BETWEEN bound is formatted on its own and joined with " and ", while list
				// operators format all their values in one call.
				case (OP_NOT_BETWEEN): {
					StringBuffer buf = new StringBuffer();
					for (int i = 0; i < multiValues.size(); i++) {
						if (i != 0)
							buf.append(" and ");
						elements.clear();
						String[] temps = (String[]) multiValues.get(i);
						elements.add(ElementFactory.createElement(
								Editor.getIEtypeByValueType(temps[2]),
								temps[1]));
						buf
								.append(ExpressionUtil.getStringValue(elements,
										isNumberType ? 1 : 0));
					}
					return buf.toString();
				}
				default:
					for (int i = 0; i < multiValues.size(); i++) {
						String[] temps = (String[]) multiValues.get(i);
						elements.add(ElementFactory.createElement(
								Editor.getIEtypeByValueType(temps[2]),
								temps[1]));
					}
					return ExpressionUtil.getStringValue(elements,
							isNumberType ? 1 : 0);
				}
			} else {
				return "";
			}
		}

		if (singleValue != null) {
			elements.add(ElementFactory.createElement(Editor
					.getIEtypeByValueType(singleValue[2]), singleValue[1]));
			return ExpressionUtil.getStringValue(elements, isNumberType ? 1 : 0);
		} else {
			return "";
		}
	}

	/**
	 * Returns "1" for single-value operators, "2" for the BETWEEN pair and "3" for list operators.
	 */
	public String get_operate_typeStr() {
		if (isMutiValue()) {
			if (get_operate() == OP_BETWEEN || get_operate() == OP_NOT_BETWEEN) {
				return "2";
			}
			return "3";
		} else {
			return "1";
		}
	}

	public boolean isColumnBlank() {
		return columnBlank;
	}

	// columnName,displayName,fieldType,inputFormat,blHandle
	public String getColumnBLHandle() {
		return getColumnList()[this.columnIndex][4];
	}

	public String getColumn() {
		return getColumnList()[this.columnIndex][0];
	}

	public String getColumnDisplay() {
		return getColumnList()[this.columnIndex][1];
	}

	public String getColumnInputFormat() {
		return getColumnList()[this.columnIndex][3];
	}

	public String getColumnType() {
		return getColumnList()[this.columnIndex][5];
	}

	/**
	 * Parses the third column of the selected row, which holds a java.sql.Types code.
	 */
	public int getColumnSqlType() {
		return Integer.parseInt(getColumnList()[this.columnIndex][2]);
	}

	// -------------------------data function-----------------
	public void setColumn(String column) throws Exception {
		String[][] columns = getColumnList();
		boolean hasMatch = false;
		for (int i = 0; i < columns.length; i++) {
			if (columns[i][0].equalsIgnoreCase(column)) {
				columnIndex = i;
				hasMatch = true;
				break;
			}
		}
		if (!hasMatch)
			throw new Exception("The column " + column
					+ " not be one useable resource for this user.");

	}

	// compareOP
	public void setCompareOP(int compareOP) throws Exception {
		String[][] operates = getOperates();
		boolean hasMatch = false;
		for (int i = 0; i < operates.length; i++) {
			if (operates[i][0].equals(compareOP + "")) {
				operateIndex = i;
				hasMatch = true;
				break;
			}
		}
		if (!hasMatch)
			throw new Exception();
	}

	/**
	 * The candidate patterns are tried in order, and for numbers, dates and times the column's own
	 * format comes first. For BIT and BOOLEAN the list holds accepted words instead, and other
	 * types get null.
	 */
	private String[] getFormats(String defaultFormat, int sqlType) {
		String[] formats = null;
		switch (sqlType) {
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			formats = new String[] { defaultFormat, "#,###.00", "#,###.##",
					"####.##", "$#,###.00", "$####.00", "$#,###.##",
					"$####.##", "($#,###.00)", "($####.00)", "($#,###.##)",
					"($####.##)", "#,###.00%", "####.00%", "#,###.##%",
					"####.##%", "#,###" };
			break;
		case Types.BIT:
		case Types.BOOLEAN:
			formats = new String[] { "True", "False", "T", "F",
					"1", "0" };
			break;
		case Types.DATE:
			// yyyy-MM-dd z
			formats = new String[] { defaultFormat, "MM/dd/yyyy", "MM/dd/yy",
					"dd-MM-yyyy", "dd-MM-yy", "yyyy-MM-dd", "yy-MM-dd",
					"MMMMM d, yyyy", "dd-MMM-yyyy", "dd-MMM-yy",
					"dd-MMMMM-yyyy", "dd-MMMMM-yy", "dd/MM/yy", "dd/MM/yyyy",
					"MM-dd-yy", "MM-dd-yyyy", "dd.MM.yy", "dd.MM.yyyy" };
			break;
		case Types.TIME:
			// HH:mm:ss.SSS 16:08:03.000 GMT+08:00
			formats = new String[] { defaultFormat, "HH:mm:ss.SSS",
					"dd-MM-yyyy HH:mm:ss.SSS", "hh:mm a", "hh:mm:ss a",
					"hh:mm:ss", "HH:mm" };
			break;
		case Types.TIMESTAMP:
			// yyyy-MM-dd HH:mm:ss.SSS
			formats = new String[] { defaultFormat, "yyyy-MM-dd HH:mm:ss.SSS",
					"yyyy-MM-dd hh:mm:ss", "MM/dd/yyyy hh:mm:ss a" };
			break;
		}
		return formats;
	}

	public String[] getRealAndDisplayValueByInput(String input)
			throws Exception {
		// A non-null pair from the editor takes priority over all local parsing.
		String[] fromDB = editor.getRealAndDisplayValueByInput(getColumn(), input);
		if (fromDB != null) {
			return fromDB;
		}

		String real = null;
		String display = null;
		int sqltype = getColumnSqlType();
		String formatstr = getColumnInputFormat();
		int type = sqltype;
		String[] tempformats = getFormats(formatstr, sqltype);
		ParseException exception = null;
		// The first pattern that parses wins, and if every pattern fails the error from the
		// column's own format is rethrown. The real value is rewritten in a fixed pattern per
		// type, and the display value uses the column's input format.
		if (type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP) {
			String formatPattern = null;
			Date retdate = null;
			for (int m = 0; m < tempformats.length; m++) {
				SimpleDateFormat patternformat = new SimpleDateFormat(
						tempformats[m]);

				try {
					retdate = patternformat.parse(input);
				} catch (ParseException e) {
					retdate = null;
					// keep the error of the column's own format
					if (m == 0) {
						exception = e;
					}
					continue;
				}
				break;
			}
			if (retdate == null) {
				throw exception;
			}

			formatPattern = type == Types.DATE ? "yyyy-MM-dd z"
					: (type == Types.TIME ? "HH:mm:ss.SSS"
							: (type == Types.TIMESTAMP ? "yyyy-MM-dd HH:mm:ss.SSS"
									: null));
			SimpleDateFormat valuedate = new SimpleDateFormat(formatPattern);
			real = valuedate.format(retdate);
			display = new SimpleDateFormat(getColumnInputFormat())
					.format(retdate);
		} else if (type == Types.SMALLINT || type == Types.BIGINT
				|| type == Types.INTEGER || type == Types.TINYINT
				|| type == Types.DECIMAL || type == Types.FLOAT
				|| type == Types.DOUBLE || type == Types.REAL
				|| type == Types.NUMERIC) {
			// DecimalFormat returns a Long for whole values, so in a locale that uses '.' as the
			// decimal mark, input "12.0" gives real "12" with display "12.0", and "12.5" gives
			// "12.5".
			Number retnumber = null;
			for (int m = 0; m < tempformats.length; m++) {
				DecimalFormat valueformat = new DecimalFormat(tempformats[m]);
				try {
					retnumber = valueformat.parse(input);
				} catch (ParseException e) {
					retnumber = null;
					if (m == 0) {
						exception = e;
					}
					continue;
				}
				break;
			}
			if (retnumber == null) {
				throw exception;
			}

			display = input;
			real = retnumber.toString();
		} else if (type == Types.BIT || type == Types.BOOLEAN) {
			// The input only has to appear inside one accepted word, ignoring case, so "tr"
			// matches "TRUE". Empty input matches every word, and the text is stored as typed.
			boolean hasMatch = false;
			for (int i = 0; i < tempformats.length; i++) {
				if (tempformats[i].toUpperCase().indexOf(input.toUpperCase()) != -1) {
					hasMatch = true;
					break;
				}
			}
			if (hasMatch) {
				display = input;
				real = input;
			} else {
				throw new ParseException("Please input one boolean value.", 0);
			}
		} else {
			// Input is copied through only when the column format is empty or equals that literal;
			// for any other format both real and display stay null.
			if (formatstr.equals("")) {
				display = input;
				real = input;
			} else if (formatstr.equals("XXXXXXXXX...")) {
				display = input;
				real = input;
			}

		}
		String[] strs = new String[2];
		strs[0] = real;
		strs[1] = display;
		return strs;

	}

	/**
	 * This is the reverse of getRealAndDisplayValueByInput: it rebuilds the display text from an
	 * already normalized real value. Dates are parsed only with the fixed per-type pattern, and
	 * numbers pass through unchanged.
	 */
	public String[] getRealAndDisplayValueByRealValue(String realValue)
			throws Exception {
		String[] fromDB = editor.getRealAndDisplayValueByRealValue(getColumn(), realValue);
		if (fromDB != null) {
			return fromDB;
		}
		
		String real = null;
		String display = null;
		int sqltype = getColumnSqlType();
		String formatstr = getColumnInputFormat();
		int type = sqltype;
		String[] tempformats = getFormats(formatstr, sqltype);
		ParseException exception = null;

		if (type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP) {
			String formatPattern = null;
			Date retdate = null;

			formatPattern = type == Types.DATE ? "yyyy-MM-dd z"
					: (type == Types.TIME ? "HH:mm:ss.SSS"
							: (type == Types.TIMESTAMP ? "yyyy-MM-dd HH:mm:ss.SSS"
									: null));
			SimpleDateFormat patternformat = new SimpleDateFormat(formatPattern);
			try {
				retdate = patternformat.parse(realValue);
			} catch (ParseException e) {
				exception = e;
			}

			if (retdate == null) {
				throw exception;
			}

			real = realValue;
			display = new SimpleDateFormat(getColumnInputFormat())
					.format(retdate);
		} else if (type == Types.SMALLINT || type == Types.BIGINT
				|| type == Types.INTEGER || type == Types.TINYINT
				|| type == Types.DECIMAL || type == Types.FLOAT
				|| type == Types.DOUBLE || type == Types.REAL
				|| type == Types.NUMERIC) {

			real = realValue;
			display = realValue;
		} else if (type == Types.BIT || type == Types.BOOLEAN) {
			boolean hasMatch = false;
			for (int i = 0; i < tempformats.length; i++) {
				if (tempformats[i].toUpperCase().indexOf(
						realValue.toUpperCase()) != -1) {
					hasMatch = true;
					break;
				}
			}
			if (hasMatch) {
				display = realValue;
				real = realValue;
			} else {
				throw new ParseException("Please input one boolean value.", 0);
			}
		} else {
			if (formatstr.equals("")) {
				display = realValue;
				real = realValue;
			} else if (formatstr.equals("XXXXXXXXX...")) {
				display = realValue;
				real = realValue;
			}

		}
		String[] strs = new String[2];
		strs[0] = real;
		strs[1] = display;
		return strs;
	}

	public boolean isLogicGroup() {
		return logicGroup;
	}

	/**
	 * Only the new parent link is set; the condition is not removed from any earlier parent's
	 * children.
	 */
	public void addChild(int index, Condition condition) {
		condition.setParent(this);
		if (children == null)
			children = new Vector();
		children.add(index, condition);
	}

	public void addChild(Condition condition) {
		addChild(this.childrenSize(), condition);
	}

	public void setParent(Condition parent) {
		this.parent = parent;
	}

	public Condition getChild(int index) {
		if (children != null) {
			return (Condition) children.get(index);
		}
		return null;
	}

	/**
	 * The parent link is cleared even when the condition is not a child, in which case false is
	 * returned.
	 */
	public boolean removeChild(Condition condition) {
		condition.setParent(null);
		return children.remove(condition);
	}

	public int childrenSize() {
		if (children != null)
			return children.size();
		return 0;
	}

	// --------------state
	public boolean isFocus() {
		return editor.getFocusCondition() == this;
	}

	public boolean isSelected() {
		HashSet set = editor.getSelectedConditions();
		if (set != null)
			return set.contains(this);
		return false;
	}

	/**
	 * The anchor goes directly after the given child, and nothing happens when that child is not
	 * found.
	 */
	public void insertAfter(Condition anchor, Condition after) {
		int theIndex = children.indexOf(after);
		if (theIndex != -1)
			addChild(theIndex + 1, anchor);
	}

	public void insertBefore(Condition anchor, Condition before) {
		int theIndex = children.indexOf(before);
		if (theIndex != -1)
			addChild(theIndex, anchor);
	}

	/**
	 * After a removal the tree collapses. With two or more children left only the UI refreshes.
	 * With none, this group removes itself and the parent repeats the check. With one, the child
	 * takes this group's place: for example, removing B and C from (A, B, C) puts A at the group's
	 * former position.
	 */
	public Hashtable removeChildren(HashSet removelist) {
		if (removelist != null)
			children.removeAll(removelist);
		if (childrenSize() > 1) {
			return getReflushUI();
		} else if (childrenSize() == 0) {
			Condition parent = this.getParent();
			if (parent != null) {
				parent.removeChild(this);
				this.destroy();
				return parent.removeChildren(null);
			} else {
				editor.setRootCondition(null);
				this.destroy();
				return editor.getReflushUI();
			}
		} else if (childrenSize() == 1) {
			Condition renew = getChild(0);
			this.removeChild(renew);
			Condition parent = this.getParent();
			if (parent != null) {
				parent.insertAfter(renew, this);
				parent.removeChild(this);
				this.destroy();
				return parent.getReflushUI();
			} else {
				editor.setRootCondition(renew);
				this.destroy();
				return editor.getReflushUI();
			}
		}
		return null;
	}

	public int IndexOfChild(Condition condition) {
		return children.indexOf(condition);
	}

	public Editor getEditor() {
		return editor;
	}

	/**
	 * The value 3 means "any number of values" rather than an exact count.
	 */
	private static int valueCount(int uiVALUE) {
		switch (uiVALUE) {
		case OP_IN:
		case OP_NOT_IN:
			return 3;
		case OP_BETWEEN:
		case OP_NOT_BETWEEN:
			return 2;
		case OP_ISNULL:
		case OP_NOT_ISNULL:
			return 0;
		default:
			return 1;
		}
	}

	private IExpression buildCompareExpression() throws Exception {
		IExpressionFactory factory = editor.getIExpressionFactory();
		IOperatorFactory opFactory = ExpressionFactoryCreator
				.getIOperatorFactory();
		// The left operand comes from the column name, and its kind depends on the editor's
		// resource-name type and on the resource type of that column.
		String resourceName = getColumn();
		Object left = null;
		Object right = null;

		if (editor.getResourceNameType() == 1) {
			if (editor.getResourceType(resourceName) == 0) {
				left = factory.createFormula(resourceName);
			} else if (editor.getResourceType(resourceName) == 1) {
				left = factory.createReference(resourceName);
			} else if (editor.getResourceType(resourceName) == 2) {
				left = factory.createConstant(resourceName, true);
			} else {
				throw new Exception();
			}
		} else if (editor.getResourceNameType() == 0) {
			boolean hasKey = true;
			if (editor.getResourceType(resourceName) == 2) {
				left = factory.createConstant(resourceName, true);
			} else {
				left = factory.createReference(resourceName, hasKey);
			}
		} else {
			throw new Exception();
		}

		int op = get_operate();
		int expCompareOP = Editor.getIECompareOP(op);
		int mutiValue = valueCount(op);

		// value element types: 32770 constant, 32769 reference,
		// 32776 parameter, 32772 formula
		if (mutiValue > 1) {
			// Each list value becomes a constant or parameter by its element code. Reference
			// values throw, and any other code is skipped, so it is left out of the list.
			Vector values = getValues();
			IVariableList varList = factory.createVariableList("");
			Object value = null;
			for (int j = 0; j < values.size(); j++) {
				String[] entry = (String[]) values.get(j);
				int expDataType = Editor.getIEtypeByValueType(entry[2]);
				String valueStr = entry[0];
				if (expDataType == 32770) {
					value = factory.createConstant(valueStr);
					varList.addConstant((IConstant) value);
				} else if (expDataType == 32769) {
					throw new Exception();
				} else if (expDataType == 32776) {
					value = factory.createParameter(valueStr, false);
					varList.addParameter((IParameter) value);
				} else if (expDataType == -6) {
					value = factory.createConstant(valueStr, true);
					varList.addConstant((IConstant) value);
				}

			}
			right = varList;
		} else if (mutiValue != 0) {
			// getValues always yields one entry for single-value operators, namely the blank
			// constant placeholder if nothing was entered. A code outside the handled ones leaves
			// right null.
			Vector values = getValues();
			if (values.size() == 0)
				throw new Exception();
			String[] entry = (String[]) values.get(0);
			int expDataType = Editor.getIEtypeByValueType(entry[2]);
			String valueStr = entry[0];
			Object value = null;
			if (expDataType == 32772) {
				value = factory.createFormula(valueStr);
			} else if (expDataType == 32769) {
				value = factory.createReference(valueStr, editor
						.getResourceNameType() == 0);
			} else if (expDataType == 32770) {
				value = factory.createConstant(valueStr);
			} else if (expDataType == -6) {
				value = factory.createConstant(valueStr, true);
			} else if (expDataType == 32776) {
				value = factory.createParameter(valueStr, false);
			}
			right = value;
		}

		IExpression exp = null;
		switch (expCompareOP) {
		// binary compare operators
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
			exp = factory.createBinaryConditionExp(
					opFactory.createBinaryConditionOp(expCompareOP),
					(IVariableExpression) left, (IVariableExpression) right);
			break;
		// IS NULL / IS NOT NULL
		case 288358401:
		case 288358402:
			exp = factory.createSingleConditionExp(
					opFactory.createSingleConsitionOp(expCompareOP),
					(IVariableExpression) left);
			break;
		// BETWEEN / NOT BETWEEN
		case 1093664769:
		case 1093664770: {
			ITripleConditionOperator tripleOp = opFactory
					.createTripleConditionOp(expCompareOP);
			// The value list must hold exactly two entries, and they become the lower and upper
			// operands.
			IVariableList list = (IVariableList) right;
			if (list.size() != 2)
				throw new Exception(
						DHTMLUtil
								.msg(
										1000078,
										expCompareOP == 1093664769 ? "BETWEEN"
												: "NOT BETWEEN"));
			exp = factory.createTripleConditionExp(tripleOp, (IVariableExpression) left,
					list.getVariableExp(0), list.getVariableExp(1));
		}
			break;

		default:
			throw new Exception();
		}
		return exp;

	}

	private IExpression buildLogicExpression() throws Exception {
		IExpressionFactory factory = editor.getIExpressionFactory();
		IOperatorFactory opFactory = ExpressionFactoryCreator
				.getIOperatorFactory();
		// A group needs at least two children. For codes 2 and 3 every child after the first is
		// wrapped in NOT, so (A, B, C) with AND NOT builds A AND NOT B AND NOT C, which matches
		// groupSqlStatement.
		int logic = getLogic(); // all the same AND or OR
		int expLogicOP = Editor.getIELogicOP(logic);
		int childNum = childrenSize();
		if (childNum < 2)
			throw new Exception();
		IMultiLogicOperator logicOP = opFactory.createMultiLogicOp(expLogicOP);
		IExpression[] exps = new IExpression[childNum];
		exps[0] = getChild(0).toIExpression();
		for (int i = 1; i < childNum; i++) {
			IExpression child = getChild(i).toIExpression();
			if (logic == 2 || logic == 3) {
				exps[i] = factory.createSingleLogicExp(opFactory.createNotOp(),
						(IBooleanExpression) child);
			} else {
				exps[i] = child;
			}
		}
		IExpression exp = factory.createMultiLogicExp(logicOP, exps);
		return exp;
	}

	// others function
	public IExpression toIExpression() throws Exception {
		// The recursion goes through buildLogicExpression, which calls this method on each child.
		if (logicGroup) {
			return buildLogicExpression();
		} else {
			return buildCompareExpression();
		}
	}

	public String getSqlStatement() {
		if (isLogicGroup()) {
			return groupSqlStatement();
		} else {
			return leafSqlStatement();
		}
	}

	private String leafSqlStatement() {
		return toDisplayString();
	}

	/**
	 * Child groups are wrapped in parentheses. An OR group holding leaf A and an AND group of B
	 * and C therefore renders as "A OR (B AND C)".
	 */
	private String groupSqlStatement() {
		String logicOperate = getLogicDisplay();
		StringBuffer buf = new StringBuffer();
		Condition child;
		for (int i = 0; i < childrenSize(); i++) {
			if (i != 0)
				buf.append(logicOperate);
			child = getChild(i);
			if (child.isLogicGroup())
				buf.append("(");
			buf.append(child.getSqlStatement());
			if (child.isLogicGroup())
				buf.append(")");
		}
		return buf.toString();
	}
}
