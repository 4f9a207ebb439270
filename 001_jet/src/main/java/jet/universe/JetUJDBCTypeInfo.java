/*
 * Holds one row of the JDBC DatabaseMetaData.getTypeInfo() result as named Jet properties, one per
 * standard column. The no-argument constructor only creates the property objects. The ResultSet
 * constructor builds on it and fills them from the row under the cursor. getIndecialMap returns a
 * static name-to-index table shared by all instances, and getPropertyGroups reports null instead
 * of an empty group list.
 */
package jet.universe;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetUJDBCTypeInfo extends JetObject {

	/**
	 * The COL_ constants are the 1-based column positions of the getTypeInfo result set as JDBC
	 * defines them, for example TYPE_NAME is column 1 and NUM_PREC_RADIX is column 18.
	 */
	public static final int	COL_TYPE_NAME			= 1;
	public static final int	COL_DATA_TYPE			= 2;
	public static final int	COL_PRECISION			= 3;
	public static final int	COL_LITERAL_PREFIX		= 4;
	public static final int	COL_LITERAL_SUFFIX		= 5;
	public static final int	COL_CREATE_PARAMS		= 6;
	public static final int	COL_NULLABLE			= 7;
	public static final int	COL_CASE_SENSITIVE		= 8;
	public static final int	COL_SEARCHABLE			= 9;
	public static final int	COL_UNSIGNED_ATTRIBUTE	= 10;
	public static final int	COL_FIXED_PREC_SCALE	= 11;
	public static final int	COL_AUTO_INCREMENT		= 12;
	public static final int	COL_LOCAL_TYPE_NAME		= 13;
	public static final int	COL_MINIMUM_SCALE		= 14;
	public static final int	COL_MAXIMUM_SCALE		= 15;
	public static final int	COL_SQL_DATA_TYPE		= 16;
	public static final int	COL_SQL_DATETIME_SUB	= 17;
	public static final int	COL_NUM_PREC_RADIX		= 18;

	/**
	 * Creates all eighteen property objects, each given this object as owner plus the name that
	 * also appears as a key in fieldIndex; no values are set here.
	 */
	public JetUJDBCTypeInfo()
	{
		super();
		TypeName = new JetString(this, "TypeName");
		DataType = new JetNumber(this, "DataType");
		Precision = new JetNumber(this, "Precision");
		LiteralPrefix = new JetString(this, "LiteralPrefix");
		LiteralSuffix = new JetString(this, "LiteralSuffix");
		CreateParams = new JetString(this, "CreateParams");
		Nullable = new JetNumber(this, "Nullable");
		CaseSensitive = new JetBoolean(this, "CaseSensitive");
		Searchable = new JetNumber(this, "Searchable");
		UnsignedAttribute = new JetBoolean(this, "UnsignedAttribute");
		FixedPrecScale = new JetBoolean(this, "FixedPrecScale");
		AutoIncrement = new JetBoolean(this, "AutoIncrement");
		LocalTypeName = new JetString(this, "LocalTypeName");
		MinimumScale = new JetNumber(this, "MinimumScale");
		MaximumScale = new JetNumber(this, "MaximumScale");
		SqlDataType = new JetNumber(this, "SqlDataType");
		SqlDatetimeSub = new JetNumber(this, "SqlDatetimeSub");
		NumPrecRadix = new JetNumber(this, "NumPrecRadix");

	}

	public JetString	TypeName;

	public JetNumber	DataType;

	public JetNumber	Precision;

	public JetString	LiteralPrefix;

	public JetString	LiteralSuffix;

	public JetString	CreateParams;

	public JetNumber	Nullable;

	public JetBoolean	CaseSensitive;

	public JetNumber	Searchable;

	public JetBoolean	UnsignedAttribute;

	public JetBoolean	FixedPrecScale;

	public JetBoolean	AutoIncrement;

	public JetString	LocalTypeName;

	public JetNumber	MinimumScale;

	public JetNumber	MaximumScale;

	public JetNumber	SqlDataType;

	public JetNumber	SqlDatetimeSub;

	public JetNumber	NumPrecRadix;

	/**
	 * Reads the row the cursor currently points at, so the caller must already have called next();
	 * any SQLException from a getter propagates. JDBC getters return 0 or false for SQL NULL, so a
	 * NULL PRECISION is stored as 0. Only columns 1 to 15 are read, so SqlDataType, SqlDatetimeSub
	 * and NumPrecRadix keep whatever the no-argument constructor left.
	 */
	public JetUJDBCTypeInfo(ResultSet rs) throws SQLException
	{
		// Must run first, because the property objects it creates are the ones the following set
		// calls write into.
		this();
		
		TypeName.set(rs.getString(COL_TYPE_NAME));
		DataType.set(rs.getShort(COL_DATA_TYPE));
		Precision.set(rs.getInt(COL_PRECISION));
		LiteralPrefix.set(rs.getString(COL_LITERAL_PREFIX));
		LiteralSuffix.set(rs.getString(COL_LITERAL_SUFFIX));
		CreateParams.set(rs.getString(COL_CREATE_PARAMS));
		Nullable.set(rs.getShort(COL_NULLABLE));
		CaseSensitive.set(rs.getBoolean(COL_CASE_SENSITIVE));
		Searchable.set(rs.getShort(COL_SEARCHABLE));
		UnsignedAttribute.set(rs.getBoolean(COL_UNSIGNED_ATTRIBUTE));
		FixedPrecScale.set(rs.getBoolean(COL_FIXED_PREC_SCALE));
		AutoIncrement.set(rs.getBoolean(COL_AUTO_INCREMENT));
		LocalTypeName.set(rs.getString(COL_LOCAL_TYPE_NAME));
		MinimumScale.set(rs.getShort(COL_MINIMUM_SCALE));
		MaximumScale.set(rs.getShort(COL_MAXIMUM_SCALE));
	}

	public String getInstancePrefix()
	{
		return "JDBCTypeInfo";
	}

	/**
	 * Static and shared by every instance. The keys match the names given to the property
	 * constructors, and the values 0 to 17 follow an order unrelated to the COL_ constants:
	 * TypeName is column 1 but index 12.
	 */
	private static final HashMap fieldIndex = new HashMap(18);
	static {
		fieldIndex.put("LocalTypeName", new Integer(0));
		fieldIndex.put("Nullable", new Integer(1));
		fieldIndex.put("UnsignedAttribute", new Integer(2));
		fieldIndex.put("AutoIncrement", new Integer(3));
		fieldIndex.put("LiteralSuffix", new Integer(4));
		fieldIndex.put("CreateParams", new Integer(5));
		fieldIndex.put("CaseSensitive", new Integer(6));
		fieldIndex.put("LiteralPrefix", new Integer(7));
		fieldIndex.put("DataType", new Integer(8));
		fieldIndex.put("SqlDatetimeSub", new Integer(9));
		fieldIndex.put("MinimumScale", new Integer(10));
		fieldIndex.put("Precision", new Integer(11));
		fieldIndex.put("TypeName", new Integer(12));
		fieldIndex.put("Searchable", new Integer(13));
		fieldIndex.put("NumPrecRadix", new Integer(14));
		fieldIndex.put("SqlDataType", new Integer(15));
		fieldIndex.put("FixedPrecScale", new Integer(16));
		fieldIndex.put("MaximumScale", new Integer(17));
	}

	public HashMap getIndecialMap()
	{
		return fieldIndex;
	}

	/**
	 * Passes the inherited groups through unchanged unless that HashVector is empty, in which case
	 * it returns null, so callers must handle null.
	 */
	public HashVector getPropertyGroups()
	{
		HashVector groups = super.getPropertyGroups();
		if (groups.size() == 0) {
			return null;
		}
		return groups;
	}

}
