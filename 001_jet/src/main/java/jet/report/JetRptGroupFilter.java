/*
 * Holds one condition that filters the groups within a group, stored as named property objects
 * bound to this report object: a database field, a function name, two expressions joined by an
 * operator, an extra "More" value, a negation flag and two further column-name fields. Both
 * constructors build these property objects through initFields before anything else touches them,
 * then mark the object with type 1024. getFunIndex turns the function text into a numeric code,
 * and getIndecialMap exposes a fixed name-to-position table for the property names this object
 * answers to.
 */
package jet.report;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetString;

/**
 * 对group内的分组进行条件控制
 */
public class JetRptGroupFilter extends JRObjectTemplate {

	/**
	 * The function names are looked up as localized messages when the class loads, so getFunIndex
	 * compares the stored function text against localized wording rather than fixed keys.
	 */
	public static String MIN = JResource.getMessage("AFGROUP_ROW_FUNCMIN");
	public static String MAX = JResource.getMessage("AFGROUP_ROW_FUNCMAX");
	public static String EXIST = JResource.getMessage("AFGROUP_ROW_FUNCEXIST");

	/**
	 * dbField and exp1 are declared as JetString, but initFields fills them with JetColumnName
	 * instances, so callers use them through the JetString calls.
	 */
	public JetString dbField;
	public JetString func;
	public JetString exp1; // int, number and string
	public JetString oper;
	public JetString exp2; // int, number and string
	public JetString more;
	public JetBoolean not;
	public JetBLColumnName blDBField;
	public JetBLColumnName blExp1;

	/**
	 * Builds an empty filter; initFields must run first so that every property field is non-null.
	 */
	public JetRptGroupFilter() {
		initFields();
		setObjectType(1024);
	}

	public JetRptGroupFilter(boolean _not, String _dbField, String _func,
			String _exp1, String _operation, String _exp2, String _more) {
		// initFields has to run before the setters below, because each field is null until it is
		// created there.
		initFields();
		not.set(_not);
		dbField.set(_dbField);
		func.set(_func);
		exp1.set(_exp1);
		oper.set(_operation);
		exp2.set(_exp2);
		more.set(_more);
		setObjectType(1024);
	}

	/**
	 * 获得funr编号
	 * 
	 * @return funr编号
	 */
	public int getFunIndex() {
		// MIN gives 0, MAX gives 1 and EXIST gives 2; any other text, including an empty string,
		// also gives 0, so an unrecognised function reads the same as MIN.
		String str = func.get();
		if (str.equals(MIN)) {
			return 0;
		}
		if (str.equals(MAX)) {
			return 1;
		}
		if (str.equals(EXIST)) {
			return 2;
		}
		return 0;
	}

	@Override
	public String getInstancePrefix() {
		return "GroupFilter";
	}

	@Override
	public String getPrefix() {
		return JResource.getMessage("GroupFilter");
	}

	/**
	 * Fixed table from property name to position, numbered 0 to 47 in the order of the puts below;
	 * every caller of getIndecialMap receives this same map instance.
	 */
	private static final HashMap propertyIndexes;

	static {
		propertyIndexes = new HashMap(45);
		// iii is post-incremented, so the first name gets 0 and each following name gets the next
		// integer.
		int iii = 0;
		propertyIndexes.put("BLDBFieldName", new Integer(iii++));
		propertyIndexes.put("SuppressedIfNoRecords", new Integer(iii++));
		propertyIndexes.put("class", new Integer(iii++));
		propertyIndexes.put("ObjectIndex", new Integer(iii++));
		propertyIndexes.put("Suppressed", new Integer(iii++));
		propertyIndexes.put("RTFID", new Integer(iii++));
		propertyIndexes.put("Style", new Integer(iii++));
		propertyIndexes.put("Width", new Integer(iii++));
		propertyIndexes.put("Height", new Integer(iii++));
		propertyIndexes.put("Name_", new Integer(iii++));
		propertyIndexes.put("ExportToCSV", new Integer(iii++));
		propertyIndexes.put("float", new Integer(iii++));
		propertyIndexes.put("DBFieldName", new Integer(iii++));
		propertyIndexes.put("refMode", new Integer(iii++));
		propertyIndexes.put("clear", new Integer(iii++));
		propertyIndexes.put("More", new Integer(iii++));
		propertyIndexes.put("ColumnIndex", new Integer(iii++));
		propertyIndexes.put("Functions", new Integer(iii++));
		propertyIndexes.put("DisplayName", new Integer(iii++));
		propertyIndexes.put("id", new Integer(iii++));
		propertyIndexes.put("Background", new Integer(iii++));
		propertyIndexes.put("Invisible", new Integer(iii++));
		propertyIndexes.put("FilterOperator", new Integer(iii++));
		propertyIndexes.put("Not", new Integer(iii++));
		propertyIndexes.put("BLExpression1", new Integer(iii++));
		propertyIndexes.put("WebStyleName", new Integer(iii++));
		propertyIndexes.put("position", new Integer(iii++));
		propertyIndexes.put("z-order", new Integer(iii++));
		propertyIndexes.put("UDOResultName", new Integer(iii++));
		propertyIndexes.put("ExternalCSSClassValue", new Integer(iii++));
		propertyIndexes.put("AnchorDispValue", new Integer(iii++));
		propertyIndexes.put("RowIndex", new Integer(iii++));
		propertyIndexes.put("RecordLocation", new Integer(iii++));
		propertyIndexes.put("Expression2", new Integer(iii++));
		propertyIndexes.put("Expression1", new Integer(iii++));
		propertyIndexes.put("TOCAnchor", new Integer(iii++));
		propertyIndexes.put("UDORenderName", new Integer(iii++));
		propertyIndexes.put("WebStyleGroup", new Integer(iii++));
		propertyIndexes.put("ExportToDHTML", new Integer(iii++));
		propertyIndexes.put("ExportToXLS", new Integer(iii++));
		propertyIndexes.put("UDOName", new Integer(iii++));
		propertyIndexes.put("Y", new Integer(iii++));
		propertyIndexes.put("display", new Integer(iii++));
		propertyIndexes.put("X", new Integer(iii++));
		propertyIndexes.put("StyleName", new Integer(iii++));
		propertyIndexes.put("Lang", new Integer(iii++));
		propertyIndexes.put("ExternalStyle", new Integer(iii++));
		propertyIndexes.put("ExternalID", new Integer(iii++));
	}

	@Override
	public HashMap getIndecialMap() {
		return propertyIndexes;
	}

	private void initFields() {
		// Each property object is bound to this object under the name given here, and those names
		// match entries in propertyIndexes, such as "DBFieldName" and "Expression1".
		dbField = new JetColumnName(this, "DBFieldName");
		func = new JetString(this, "Functions");
		exp1 = new JetColumnName(this, "Expression1");
		oper = new JetString(this, "FilterOperator");
		exp2 = new JetString(this, "Expression2");
		more = new JetString(this, "More");
		not = new JetBoolean(this, "Not");
		blDBField = new JetBLColumnName(this, "BLDBFieldName");
		blExp1 = new JetBLColumnName(this, "BLExpression1");
	}
}
