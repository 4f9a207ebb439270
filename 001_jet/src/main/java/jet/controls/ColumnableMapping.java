/*
 * Translates between a report object's plain property names and their paired BL-prefixed names,
 * using fixed per-class tables filled once in the static initializer. Each lookup walks the
 * owner's class chain from its runtime class upward, turns each class name into a table key and
 * consults that table. The string methods return the paired name, and the typed overloads then
 * resolve it to the owner's property object through nameToProperty.
 */
package jet.controls;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.JStringToolKit;

public class ColumnableMapping
{
	public static final String SP_REPLACE_PACKAGE = "_";
	public static final String SP_PACKAGE = ".";

	private static Hashtable jetRptFieldNames = new Hashtable(4);
	private static Hashtable ctAggInfoNames = new Hashtable(1);
	private static Hashtable ctHdDbFieldNames = new Hashtable(1);
	private static Hashtable dbFieldNames = new Hashtable(1);
	private static Hashtable groupFilterNames = new Hashtable(2);
	private static Hashtable groupPanelNames = new Hashtable(2);
	private static Hashtable mapNames = new Hashtable(1);
	private static Hashtable pictureNames = new Hashtable(4);
	private static Hashtable subLinkNames = new Hashtable(2);
	private static Hashtable parameterFieldNames = new Hashtable(1);
	private static Hashtable sectionObjectNames = new Hashtable(1);
	private static Hashtable newTableNames = new Hashtable(2);
	/**
	 * Keys are fully qualified class names with dots replaced by underscores, and each value table
	 * maps a plain property name to its BL name.
	 */
	private static Hashtable mappingsByClass = new Hashtable(12);

	/**
	 * Different tables may map different names to BLColumnName, but within one table every BL
	 * value is distinct, so the reverse lookup is unambiguous.
	 */
	static
	{
		jetRptFieldNames.put("DetailJoin", "BLDetailJoin");
		jetRptFieldNames.put("MasterJoin", "BLMasterJoin");
		jetRptFieldNames.put("DetailCols", "BLDetailCols");
		jetRptFieldNames.put("MasterCols", "BLMasterCols");

		ctAggInfoNames.put("RelativeField", "BLColumnName");
		
		ctHdDbFieldNames.put("Orderby", "BLOrderBy");

		dbFieldNames.put("ColumnName", "BLColumnName");

		groupFilterNames.put("DBFieldName", "BLDBFieldName");
		groupFilterNames.put("Expression1", "BLExpression1");

		groupPanelNames.put("GroupBy", "BLColumnName");
		groupPanelNames.put("SortBy", "BLSortBy");

		mapNames.put("ColumnName", "BLColumnName");

		parameterFieldNames.put("Parameter", "BLParameter");

		pictureNames.put("DetailJoin", "BLDetailJoin");
		pictureNames.put("MasterJoin", "BLMasterJoin");
		pictureNames.put("DetailCols", "BLDetailCols");
		pictureNames.put("MasterCols", "BLMasterCols");

		subLinkNames.put("MainColumn", "BLMainColumn");
		subLinkNames.put("SubColumn", "BLSubColumn");

		sectionObjectNames.put("SortBy", "BLSortBy");
		newTableNames.put("SortBy", "BLSortBy");

		mappingsByClass.put("jet_report_JetRptField", jetRptFieldNames);
		mappingsByClass.put("jet_report_JetRptCTAggInfo", ctAggInfoNames);
		mappingsByClass.put("jet_report_JetRptCTHdDBField", ctHdDbFieldNames);
		mappingsByClass.put("jet_report_JetRptDBField", dbFieldNames);
		mappingsByClass.put("jet_report_JetRptGroupFilter", groupFilterNames);
		mappingsByClass.put("jet_report_JetRptGroupPanel", groupPanelNames);
		mappingsByClass.put("jet_report_JetRptMap", mapNames);
		mappingsByClass.put("jet_report_JetRptPicture", pictureNames);
		mappingsByClass.put("jet_report_JetRptSubLink", subLinkNames);
		mappingsByClass.put("jet_report_JetRptParameterField", parameterFieldNames);
		mappingsByClass.put("jet_report_JetRptSectionObject", sectionObjectNames);
		mappingsByClass.put("jet_report_JetRptNewTable", newTableNames);
	}

	/**
	 * bl must be a JetProperty. Returns null when no table pairs its name, or when the paired
	 * property is missing or is not a JetColumnable.
	 */
	public static JetColumnable getColumnNameByBLColumnName(JetObject owner,
															JetBLColumnable bl)
	{
		String columnRes = getColumnNameByBLColumnName(owner, ((JetProperty) bl).getName());
		if (columnRes == null)
			return null;

		JetProperty prop = owner.nameToProperty(columnRes);
		
		if (prop instanceof JetColumnable)
			return (JetColumnable) prop;
		else
			return null;
	}

	/**
	 * Example: an owner of class jet.report.JetRptGroupPanel with BLSortBy gives the key
	 * jet_report_JetRptGroupPanel, which selects groupPanelNames, and the key scan returns SortBy.
	 */
	public static String getColumnNameByBLColumnName(JetObject owner,
													 String blColumnName)
	{
		Vector hierarchy = getClassHierarchy(owner);

		String className = null;
		for (int i = 0; i < hierarchy.size(); ++i)
		{

			className = ((Class) hierarchy.get(i)).getName();

			Hashtable hashtable = getMappingForClass(className);
			// Only the first class in the chain whose table holds this BL value is searched, and
			// superclass tables further up are not consulted after it.
			if (hashtable == null || !hashtable.containsValue(blColumnName))
				continue;
			Enumeration e = hashtable.keys();
			while (e.hasMoreElements())
			{
				String colName = (String) e.nextElement();
				String nameFromHashtable = (String) hashtable.get(colName);

				if (blColumnName.equals(nameFromHashtable))
					return colName;
			}
			break;
		}

		return null;
	}

	/**
	 * Mirrors the overload above and returns null unless the paired property is a JetBLColumnable.
	 */
	public static JetBLColumnable getBLColumnNameByColumnName(JetObject owner,
															  JetColumnable bl)
	{
		String blColumnRes = getBLColumnNameByColumnName(owner,
														 ((JetProperty) bl).getName());
		if (blColumnRes == null)
			return null;
		JetProperty prop = owner.nameToProperty(blColumnRes);
		if (prop instanceof JetBLColumnable)
			return (JetBLColumnable) prop;
		else
			return null;
	}

	/**
	 * The most derived class whose table has columnName as a key wins, so for JetRptSubLink,
	 * MainColumn yields BLMainColumn. Returns null when no class maps the name.
	 */
	public static String getBLColumnNameByColumnName(JetObject owner,
													 String columnName)
	{

		Vector hierarchy = getClassHierarchy(owner);
		String className = null;
		Hashtable hashtable;
		for (int i = 0; i < hierarchy.size(); ++i)
		{

			className = ((Class) hierarchy.get(i)).getName();

			hashtable = getMappingForClass(className);
			if (hashtable != null && hashtable.containsKey(columnName))
				return (String) hashtable.get(columnName);
		}
		return null;
	}

	/**
	 * Runtime class first, then each superclass in order, stopping before Object.
	 */
	private static Vector getClassHierarchy(JetObject res)
	{
		Vector result = new Vector();

		Class clazz = res.getClass();
		while (clazz != Object.class)
		{
			result.add(clazz);
			clazz = clazz.getSuperclass();
		}
		return result;
	}


	private static Hashtable getMappingForClass(String className)
	{
		// Class.getName separates packages with dots while the table keys use underscores, and an
		// unregistered class yields null.
		className = JStringToolKit.replaceAll(className,
											  ColumnableMapping.SP_PACKAGE,
											  ColumnableMapping.SP_REPLACE_PACKAGE);
		return (Hashtable) mappingsByClass.get(className);
	}
}
