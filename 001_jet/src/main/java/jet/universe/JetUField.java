package jet.universe;

import com.mirevo.datatypes.DataTypeUtils;

import java.util.HashMap;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.util.HashVector;

/**
 * JetUfield is a description of table column as it is seeing by JetReport engine.
 */
public class JetUField extends JetUResourceField
		implements JetUDBField {

	//===================================================
	//== properties 
	//===================================================
	public JetString colName;

	public JetNumber sqlType;

	public JetNumber precision;

	public JetNumber scale;

	public JetNumber nullable;

	public JetNumber currency;

	public JetBoolean array;

	//===================================================
	//== constructor 
	//===================================================
	/**
	 * Default constructor, for serialization only
	 */
	public JetUField() {
		// The property fields are created in init, not at declaration, and the constructors below
		// write to them right after super, so they depend on init having run during super's
		// construction.
		super();
	}

	/**
	 * Creates an Universe Field instance.
	 * @param name name of field
	 * @param desc description of field
	 * @param colName name of real column in database table
	 * @param sqlType SQL type of field
	 * @param prec precision of field
	 * @param scale scale of field
	 * @param nullability nullability
	 */
	public JetUField(String name,
	                 String desc,
	                 String colName,
	                 int sqlType,
	                 int prec,
	                 int scale,
	                 int nullability) {
		this(name, desc, colName, sqlType, prec, scale, nullability, false);
	}

	/**
	 * Creates an Universe Field instance.
	 * @param name name of field
	 * @param desc description of field
	 * @param colName name of real column in database table
	 * @param sqlType SQL type of field
	 * @param precision precision of field
	 * @param scale scale of field
	 * @param nullability nullability
	 * @param isArray true if the field is array
	 */
	public JetUField(String name,
	                 String desc,
	                 String colName,
	                 int sqlType,
	                 int precision,
	                 int scale,
	                 int nullability,
	                 boolean isArray) {
		// The choice lists and editors set in init are applied again here. The alignment and
		// format defaults are derived from the SQL type last, after that type is stored.
		super(name, desc);
		this.colName.set(colName);
		this.sqlType.set(sqlType);
		this.sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
		this.sqlType.setEditorType(JetProperty.COMBO_EDITOR);

		this.precision.set(precision);
		this.scale.set(scale);
		this.nullable.set(nullability);
		this.nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
		this.nullable.setEditorType(JetProperty.COMBO_EDITOR);
		// An edit flag of 0 is set on nullability in every construction path.
		this.nullable.setEditFlag(0);
		this.currency.setEditorType(JetProperty.COMBO_EDITOR);
		this.array.set(isArray);
		setHAlignmentDefault(sqlType);
		setVAlignmentDefault(sqlType);
		setFormatDefault(sqlType);
	}

	/**
	 * Creates an Universe Field instance.
	 * @param name name of field
	 * @param desc description of field
	 * @param colDesc ColDesc discription for engine
	 */
	public JetUField(String name, String desc, DbColDesc colDesc) {
		super(name, desc);
		this.colName.set(colDesc.getColName());
		this.sqlType.set(colDesc.getSqlType());
		this.sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
		this.sqlType.setEditorType(JetProperty.COMBO_EDITOR);

		this.precision.set(colDesc.getPrecision());
		this.scale.set(colDesc.getScale());
		this.nullable.set(colDesc.getNullable());
		this.nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
		this.nullable.setEditorType(JetProperty.COMBO_EDITOR);
		this.nullable.setEditFlag(0);
		if (colDesc.isCurrency())
			this.currency.set(1);
		this.currency.setEditorType(JetProperty.COMBO_EDITOR);
		this.array.set(colDesc.isArray());
		setHAlignmentDefault(colDesc.getSqlType());
		setVAlignmentDefault(colDesc.getSqlType());
		setFormatDefault(colDesc.getSqlType());
	}

	@Override
	void init() {
		super.init();
		colName = new JetString(this, "ColumnName");
		sqlType = new JetNumber(this, "SQLType");
		sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
		sqlType.setEditorType(JetProperty.COMBO_EDITOR);
		precision = new JetNumber(this, "Precision");
		scale = new JetNumber(this, "Scale");
		nullable = new JetNumber(this, "Nullable");
		nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
		nullable.setEditorType(JetProperty.COMBO_EDITOR);
		nullable.setEditFlag(0);

		currency = new JetNumber(this, "Currency");
		currency.setPropertyChoice(DataTypeUtils.getIsCurrencyChoiceVector());
		currency.setEditorType(JetProperty.COMBO_EDITOR);

		array = new JetBoolean(this, "Array");
	}

	/**
	 * Create the new JetUField from this.
	 */
	public JetUField createNew() {
		// Copies through a DbColDesc, so only column metadata, name and description carry over.
		// Display properties take type-based defaults.
		return new JetUField(getResourceName(), getDesc(), getColDesc());
	}

	//========================================
	//== implementation of JetUDBField
	//========================================
	/**
	 * Gets real field name in database table
	 * @return database field name
	 */
	@Override
	public String getFldName() {
		return colName.get();
	}

	public void setFldName(String colName) {
		this.colName.set(colName);
	}

	/**
	 * Gets SQL type of field.
	 * @return SQL type  of field (java.sql.Types.*)
	 * @see java.sql.Types
	 */
	@Override
	public int getSqlType() {
		return sqlType.get();
	}

	/**
	 * Sets SQL type of field.
	 * @param type new SQL type  o field (java.sql.Types.*)
	 * @see java.sql.Types
	 */
	public void setSqlType(int type) {
		sqlType.set(type);
		// The format default is not recomputed here, unlike in the constructors, so an existing
		// format survives a type change.
		setHAlignmentDefault(type);
		setVAlignmentDefault(type);
	}

	/**
	 * Gets fielt percision.
	 * @return precision
	 */
	public int getPrecision() {
		return precision.get();
	}

	/**
	 * Sets field percision.
	 * @param prec new precision
	 */
	public void setPrecision(int prec) {
		precision.set(prec);
	}

	public int getScale() {
		return scale.get();
	}

	public void setScale(int scale) {
		this.scale.set(scale);
	}

	/**
	 * Gets field nullability.
	 * @return field nullability
	 * @see jet.connect.DbColDesc
	 */
	public int getNullable() {
		return nullable.get();
	}

	/**
	 * Sets field nullability.
	 * @param value new field nullability
	 * @see jet.connect.DbColDesc
	 */
	public void setNullable(int value) {
		nullable.set(value);
	}

	public boolean getArray() {
		return this.array.get();
	}

	public void setArray(boolean array) {
		this.array.set(array);
	}

	/**
	 * Gets descriptive object for this field for SQL processing needs.
	 * @see jet.connect.DbColDesc
	 */
	@Override
	public DbColDesc getColDesc() {
		DbColDesc colDesc = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), getNullable());
		// Any positive currency value marks the column as currency.
		if (currency.get() > 0)
			colDesc.setCurrency(true);
		colDesc.setArray(getArray());
		addCaseSensitiveInfo(colDesc);
		addEncodingPattern(colDesc);
		return colDesc;
	}


	//========================================
	//== accessors
	//========================================
	//----------------------------------------
	public JetUConnection getConnection() {
		JetUTableView tv = getTable();
		// Returns null when the field is not inside a table, or the table has no connection.
		return (tv != null) ? tv.getConnection() : null;
	}

	public String getConnectionName() {
		JetUConnection conn = getConnection();
		return (conn != null) ? conn.getResourceName() : null;
	}

	//----------------------------------------
	@Override
	public JetUTableView getTable() {
		// The cast assumes the parent is a JetUTableView. Any other parent type throws
		// ClassCastException.
		return (JetUTableView)getParent();
	}

	@Override
	public String getTableName() {
		JetUTableView tv = getTable();
		return (tv != null) ? tv.getResourceName() : null;
	}

	//----------------------------------------
	public String get3PartName() {
		// Missing parts print as "null", for example "null.null.col" for a detached field.
		return getConnectionName() + "." + getTableName() + "." + getFldName();
	}

	public String getFullTabName() {
		return getConnectionName() + "." + getTableName();
	}

	//========================================
	//== LegacyHook methods implementation
	//========================================

	protected String getDefaultMapingName() {
		return getTableName() + "_" + getFldName();
	}

	/**
	 *  Get short field definition - for tree view.
	 *@return definition in the form: "real name: " connection.table.column
	 */
	@Override
	public String getDefinition() {
		return "real name: " + getConnectionName() + "." + getTableName() + "." + getFldName();
	}

	/**
	 * For debugging purposes only
	 */
	@Override
	public String toString() {
		return getClass().getName() + "@" + Integer.toHexString(hashCode()) + " [" +
				getConnectionName() + "|" +
				getTableName() + "|" +
				colName.get() + "|" +
				sqlType.get() + "|" +
				precision.get() + "|" +
				scale.get() + "|" +
				array.get() + "| ]";
	}

	//===================================================
	//== legacy methods for ObjectInspector
	//===================================================
	@Override
	public String getInstancePrefix() {
		return "UField";
	}

	/**
	 * JetUField is owned by JetUDatabase. It must cooperate with UniverseEditor
	 * to bind the resource name properly.
	 * @param name The new resource name
	 */
	@Override
	public void setResourceName(String name) {
		// The editor is notified with the old and new names before the rename is stored, so it can
		// still locate the old binding. This requires the field to belong to a database that is
		// itself in a universe.
		JetUDatabase db = getDatabase();
		UniverseEditor ed;
		if ((ed = db.getUniverse().editor) != null)
			if (getParent() instanceof JetUTableView) {
				ed.updateFieldNames(getTableName(), getResourceName(), name, db.getResourceName());
			}
		super.setResourceName(name);
	}

	@Override
	public boolean isSimilar(JetUResourceEntity res) {
		// Besides the base comparison, the column name and SQL type must match. The cast assumes
		// res is a JetUField.
		return super.isSimilar(res) && sqlType.equal(((JetUField)res).sqlType) &&
				colName.equal(((JetUField)res).colName);
	}

	//===================================================
	//== descriptive lists (special)
	//===================================================

	//---------------------------------
	//--  Indecial list for HashMap
	//---------------------------------
	private static final HashMap INDECIAL_MAP = new HashMap(41);
	private static final HashVector propertyGroups;

	static {
		// Index ids for the inspector's property tables. Keys must match the property names
		// created in init and in the superclasses, so renaming a property means updating this map
		// and the groups below.
		INDECIAL_MAP.put("SQLType", new Integer(0));
		INDECIAL_MAP.put("padding-right", new Integer(1));
		INDECIAL_MAP.put("RightLine", new Integer(2));
		INDECIAL_MAP.put("HorizontalAlignment", new Integer(3));
		INDECIAL_MAP.put("PatternStyle", new Integer(4));
		INDECIAL_MAP.put("Format", new Integer(5));
		INDECIAL_MAP.put("Precision", new Integer(6));
		INDECIAL_MAP.put("Bold", new Integer(7));
		INDECIAL_MAP.put("AutoFit", new Integer(8));
		INDECIAL_MAP.put("Width", new Integer(9));
		INDECIAL_MAP.put("GUIField", new Integer(10));
		INDECIAL_MAP.put("Height", new Integer(11));
		INDECIAL_MAP.put("padding-bottom", new Integer(12));
		INDECIAL_MAP.put("Array", new Integer(13));
		INDECIAL_MAP.put("Name", new Integer(14));
		INDECIAL_MAP.put("ShadowColor", new Integer(15));
		INDECIAL_MAP.put("BottomLine", new Integer(16));
		INDECIAL_MAP.put("padding-top", new Integer(17));
		INDECIAL_MAP.put("Description", new Integer(18));
		INDECIAL_MAP.put("BorderWidth", new Integer(19));
		INDECIAL_MAP.put("Background", new Integer(20));
		INDECIAL_MAP.put("Scale", new Integer(21));
		INDECIAL_MAP.put("DisplayWidth", new Integer(22));
		INDECIAL_MAP.put("VerticalAlignment", new Integer(23));
		INDECIAL_MAP.put("PatternColor", new Integer(24));
		INDECIAL_MAP.put("TopLine", new Integer(25));
		INDECIAL_MAP.put("FontSize", new Integer(26));
		INDECIAL_MAP.put("Underline", new Integer(27));
		INDECIAL_MAP.put("LeftLine", new Integer(28));
		INDECIAL_MAP.put("Nullable", new Integer(29));
		INDECIAL_MAP.put("ColumnName", new Integer(30));
		INDECIAL_MAP.put("FontFace", new Integer(31));
		INDECIAL_MAP.put("Alignment", new Integer(32));
		INDECIAL_MAP.put("padding-left", new Integer(33));
		INDECIAL_MAP.put("WordWrap", new Integer(34));
		INDECIAL_MAP.put("Italic", new Integer(35));
		INDECIAL_MAP.put("StrikeOut", new Integer(36));
		INDECIAL_MAP.put("BorderColor", new Integer(37));
		INDECIAL_MAP.put("Currency", new Integer(38));
		INDECIAL_MAP.put("Foreground", new Integer(39));
		INDECIAL_MAP.put("Shadow", new Integer(40));
		// Groups shown in the inspector. Every name listed must also be a key in INDECIAL_MAP.
		propertyGroups = new HashVector(7);
		Vector p;
		String g;
		g = "General";
		p = new Vector(11);
		p.add("Name");
		p.add("Description");
		p.add("GUIField");
		p.add("DisplayWidth");
		p.add("ColumnName");
		p.add("SQLType");
		p.add("Precision");
		p.add("Scale");
		p.add("Nullable");
		p.add("Currency");
		p.add("Array");
		propertyGroups.put(g, p);
		g = "TextFormat";
		p = new Vector(11);
		p.add("FontFace");
		p.add("FontSize");
		p.add("Bold");
		p.add("Italic");
		p.add("StrikeOut");
		p.add("Underline");
		p.add("Format");
		p.add("AutoFit");
		p.add("WordWrap");
		p.add("VerticalAlignment");
		p.add("HorizontalAlignment");
		propertyGroups.put(g, p);
		g = "Padding";
		p = new Vector(4);
		p.add("padding-top");
		p.add("padding-bottom");
		p.add("padding-left");
		p.add("padding-right");
		propertyGroups.put(g, p);
		g = "Geometry";
		p = new Vector(2);
		p.add("Width");
		p.add("Height");
		propertyGroups.put(g, p);
		g = "Color";
		p = new Vector(2);
		p.add("Background");
		p.add("Foreground");
		propertyGroups.put(g, p);
		g = "Border";
		p = new Vector(8);
		p.add("BorderWidth");
		p.add("TopLine");
		p.add("BottomLine");
		p.add("LeftLine");
		p.add("RightLine");
		p.add("Shadow");
		p.add("BorderColor");
		p.add("ShadowColor");
		propertyGroups.put(g, p);
		g = "Pattern";
		p = new Vector(2);
		p.add("PatternColor");
		p.add("PatternStyle");
		propertyGroups.put(g, p);
	}

	/**
	 * Returns the index table aviable (resp list of acceptable property values)
	 * for this object instance (same for every instance, but can be be specialized)
	 * Used to create a HashMap where Key is a property name and value is the table id
	 */
	@Override
	public java.util.HashMap getIndecialMap() {
		return INDECIAL_MAP;
	}


	/**
	 * Returns the groups of properties for this JetUResourceEntity object instance
	 * Only the properties in the indecial map may be returned.
	 * The hashtable returned is composed of pairs {"group_name", Vector(property_names)}
	 */
	@Override
	public HashVector getPropGrpsDesc() {
		return propertyGroups;
	}

}
