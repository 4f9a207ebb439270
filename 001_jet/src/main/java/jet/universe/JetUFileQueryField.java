/*
 * Describes one result column of a JetUFileQuery as a universe field, keeping the column's name,
 * SQL type, precision, scale, nullability, currency, array flag and column index in editable
 * properties. JetUFileQuery creates these fields from its FileQuery columns and adds them as
 * children. Each field then reaches its query, connection and derived names through its parent.
 * getColDesc turns the stored properties back into a DbColDesc, and the static maps give the
 * indexes and editor groups of the properties.
 */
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

import toolkit.db.StmtSelCol;

public class JetUFileQueryField extends JetUResourceField
		implements JetUDBField, JetUQueriableField {

	/**
	 * The second constructor calls colName.set right after super(name, desc), so init must already
	 * have created these properties. They carry no initializers, since a Java field initializer
	 * runs after the superclass constructor and would replace what it assigned.
	 */
	public JetString colName;
    public JetNumber sqlType;
    public JetNumber precision;
    public JetNumber scale;
    public JetNumber nullable;
    public JetNumber currency;
	public JetBoolean array;
	public JetNumber columnIndex;

    /**
     * The column this field was built from; only the four-argument constructor sets it, and
     * getColDesc reads the properties, not this.
     */
    StmtSelCol column;
    
  	/**
  	 * Leaves column null and the properties at their defaults.
  	 */
  	public JetUFileQueryField() {
 	}

	/**
	 * Copies the column's metadata into the properties; the choice list and combo editor for
	 * sqlType and nullable are applied again here. Currency gets only its editor type and keeps
	 * its default value. colIndex is stored as given, and InitFileQuery passes position plus one.
	 */
	public JetUFileQueryField(String name, String desc, StmtSelCol column, int colIndex) {
		super(name,desc);
		this.column = column;
		colName.set(column.getName());

		sqlType.set(column.getType());
		sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
		sqlType.setEditorType(JetProperty.COMBO_EDITOR);

		precision.set(column.getPrecision());
		scale.set(column.getScale());

		nullable.set(column.getNullable());
		nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
		nullable.setEditorType(JetProperty.COMBO_EDITOR);

		currency.setEditorType(JetProperty.COMBO_EDITOR);

		columnIndex.set(colIndex);
		array.set(column.array);
	}

	/**
	 * Creates each property with this field as owner under the name used as key in indecialMap and
	 * propGrpsDesc; sqlType, nullable and currency also get a choice list and a combo editor.
	 */
	void init() {
		super.init();
		
		this.colName = new JetString(this, "ColumnName");
		this.sqlType = new JetNumber(this, "SQLType");
    	sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
		sqlType.setEditorType(JetProperty.COMBO_EDITOR);
		this.precision = new JetNumber(this, "Precision");
		this.scale = new JetNumber(this, "Scale");
		this.nullable = new JetNumber(this, "Nullable");
		nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
		nullable.setEditorType(JetProperty.COMBO_EDITOR);
		currency = new JetNumber(this, "Currency");
		currency.setPropertyChoice(DataTypeUtils.getIsCurrencyChoiceVector());
		currency.setEditorType(JetProperty.COMBO_EDITOR);
		this.array = new JetBoolean(this, "Array");
		this.columnIndex = new JetNumber(this, "ColumnIndex");
	}

	public String getFldName() {
		return this.colName.get();
	}

	public void setFldName(String fieldName) {
		this.colName.set(fieldName);
	}

	public int getSqlType() {
		return this.sqlType.get();
	}

	public void setSqlType(int sqlType) {
		this.sqlType.set(sqlType);
	}

	public int getPrecision() {
		return this.precision.get();
	}

	public void setPrecision(int precision) {
		this.precision.set(precision);
	}

	public int getScale() {
		return this.scale.get();
	}

	public void setScale(int scale) {
		this.scale.set(scale);
	}

	public int getNullable() {
		return this.nullable.get();
	}

	public void setNullable(int nullable) {
		this.nullable.set(nullable);
	}

	public boolean getArray() {
		return this.array.get();
	}

	public void setArray(boolean array) {
		this.array.set(array);
	}

	public int getColIndex() {
		return this.columnIndex.get();
	}

	public void setColIndex(int colIndex) {
		this.columnIndex.set(colIndex);
	}

    /**
     * Built from the property values rather than the stored column, so edited properties are what
     * callers see. Any currency value above zero sets the currency flag, while zero or below
     * leaves it unset. addCaseSensitiveInfo and addEncodingPattern then add to the result.
     */
    public DbColDesc getColDesc() {
		DbColDesc ret = new DbColDesc(this.getFldName(), this.getSqlType(), this.getPrecision(), this.getScale(), this.getNullable());

        if (currency.get() > 0) {
            ret.setCurrency(true);
        }

		ret.setArray(this.getArray());
		addCaseSensitiveInfo(ret);
		addEncodingPattern(ret);
		return ret;
	}

	public JetUConnection getConnection() {
		// Returns null when the field has no parent query.
		JetUFileQuery q = this.getFileQuery();
		if (q != null) {
			return q.getConnection();
		}
		return null;
	}

	public String getConnectionName() {
		JetUConnection c = this.getConnection();
		if (c != null) {
			return c.getResourceName();
		}
		return null;
	}

	public JetUQueriable getQueriable() {
		return this.getFileQuery();
	}

	/**
	 * The parent must be a JetUFileQuery, otherwise the cast throws ClassCastException.
	 */
	public JetUFileQuery getFileQuery() {
		return (JetUFileQuery) this.getParent();
	}

	public String getFileQueryName() {
		JetUFileQuery q = this.getFileQuery();
		if (q != null) {
			return q.getResourceName();
		}
		return null;
	}

	public String getQueriableName() {
		return this.getFileQueryName();
	}


	/**
	 * For query Q1 and column AMOUNT this gives Q1_AMOUNT; with no parent, string concatenation
	 * gives null_AMOUNT.
	 */
	protected String getDefaultMapingName(){
		return this.getFileQueryName()+ "_" + this.getFldName();
	}

	/**
	 * For example real name: Conn1.Q1.AMOUNT, built from connection, query and column names.
	 */
	public String getDefinition() {
		return "real name: " + this.getConnectionName() + "." + this.getFileQueryName() + "." + this.getFldName();
	}

	/**
	 * A file query field belongs to no table, so both table accessors return null.
	 */
	public String getTableName() {
		return null;
	}

	public JetUTableView getTable() {
		return null;
	}

	/**
	 * Pipe-separated summary that leaves out nullable and currency.
	 */
	public String toString() {
		return "Field[" + this.getConnectionName() + "|" +
		this.getFileQueryName() + "|" +
		this.colName.get() + "|" +
		this.sqlType.get() + "|" +
		this.precision.get() + "|" +
		this.scale.get() + "|" +
		this.array.get() + "| ]";
	}

//*************************** JetObject abstract method ********************************
	public String getInstancePrefix() {
		return "FileQueryField";
	}
//*************************** end JetObject abstract method ********************************

	public boolean isSimilar(JetUResourceEntity entity){
		return super.isSimilar(entity)
		&& this.colName.equal(((JetUFileQueryField)entity).colName)
		&& this.columnIndex.equal(((JetUFileQueryField)entity).columnIndex)
		&& this.sqlType.equal(((JetUFileQueryField)entity).sqlType);
	}

	/**
	 * Maps 42 property names to indexes 0 through 41; one static map is shared by all instances
	 * and returned directly.
	 */
	private static final HashMap indecialMap;
	static {
		indecialMap = new HashMap(41);
		indecialMap.put("SQLType",new Integer(0));
		indecialMap.put("padding-right",new Integer(1));
		indecialMap.put("RightLine",new Integer(2));
		indecialMap.put("HorizontalAlignment",new Integer(3));
		indecialMap.put("PatternStyle",new Integer(4));
		indecialMap.put("Format",new Integer(5));
		indecialMap.put("Precision",new Integer(6));
		indecialMap.put("Bold",new Integer(7));
		indecialMap.put("AutoFit",new Integer(8));
		indecialMap.put("Width",new Integer(9));
		indecialMap.put("GUIField",new Integer(10));
		indecialMap.put("Height",new Integer(11));
		indecialMap.put("padding-bottom",new Integer(12));
		indecialMap.put("Array",new Integer(13));
		indecialMap.put("Name",new Integer(14));
		indecialMap.put("ShadowColor",new Integer(15));
		indecialMap.put("ColumnIndex",new Integer(16));
		indecialMap.put("BottomLine",new Integer(17));
		indecialMap.put("padding-top",new Integer(18));
		indecialMap.put("Description",new Integer(19));
		indecialMap.put("BorderWidth",new Integer(20));
		indecialMap.put("Background",new Integer(21));
		indecialMap.put("Scale",new Integer(22));
		indecialMap.put("DisplayWidth",new Integer(23));
		indecialMap.put("VerticalAlignment",new Integer(24));
		indecialMap.put("PatternColor",new Integer(25));
		indecialMap.put("TopLine",new Integer(26));
		indecialMap.put("FontSize",new Integer(27));
		indecialMap.put("Underline",new Integer(28));
		indecialMap.put("LeftLine",new Integer(29));
		indecialMap.put("Nullable",new Integer(30));
		indecialMap.put("ColumnName",new Integer(31));
		indecialMap.put("FontFace",new Integer(32));
		indecialMap.put("Alignment",new Integer(33));
		indecialMap.put("padding-left",new Integer(34));
		indecialMap.put("WordWrap",new Integer(35));
		indecialMap.put("Italic",new Integer(36));
		indecialMap.put("StrikeOut",new Integer(37));
		indecialMap.put("BorderColor",new Integer(38));
		indecialMap.put("Currency",new Integer(39));
		indecialMap.put("Foreground",new Integer(40));
		indecialMap.put("Shadow",new Integer(41));
	}

	public HashMap getIndecialMap(){
		return indecialMap;
	}

	/**
	 * Seven editor groups: General, TextFormat, Padding, Geometry, Color, Border and Pattern.
	 * Unlike JetUFileQuery, getPropGrpsDesc returns them regardless of editability.
	 */
	private static final HashVector propGrpsDesc;
	static {
		propGrpsDesc = new HashVector(7);
		Vector general = new Vector(11);
		general.add("Name");
		general.add("Description");
		general.add("GUIField");
		general.add("DisplayWidth");
		general.add("ColumnName");
		general.add("ColumnIndex");
		general.add("SQLType");
		general.add("Precision");
		general.add("Scale");
		general.add("Nullable");
		general.add("Currency");
		general.add("Array");
		propGrpsDesc.put("General",general);
		Vector textFormat = new Vector(11);
		textFormat.add("FontFace");
		textFormat.add("FontSize");
		textFormat.add("Bold");
		textFormat.add("Italic");
		textFormat.add("StrikeOut");
		textFormat.add("Underline");
		textFormat.add("Format");
		textFormat.add("AutoFit");
		textFormat.add("WordWrap");
		textFormat.add("VerticalAlignment");
		textFormat.add("HorizontalAlignment");
		propGrpsDesc.put("TextFormat",textFormat);
		Vector padding = new Vector(4);
		padding.add("padding-top");
		padding.add("padding-bottom");
		padding.add("padding-left");
		padding.add("padding-right");
		propGrpsDesc.put("Padding",padding);
		Vector geometry = new Vector(2);
		geometry.add("Width");
		geometry.add("Height");
		propGrpsDesc.put("Geometry",geometry);
		Vector color = new Vector(2);
		color.add("Background");
		color.add("Foreground");
		propGrpsDesc.put("Color",color);
		Vector border = new Vector(8);
		border.add("BorderWidth");
		border.add("TopLine");
		border.add("BottomLine");
		border.add("LeftLine");
		border.add("RightLine");
		border.add("Shadow");
		border.add("BorderColor");
		border.add("ShadowColor");
		propGrpsDesc.put("Border",border);
		Vector pattern = new Vector(2);
		pattern.add("PatternColor");
		pattern.add("PatternStyle");
		propGrpsDesc.put("Pattern",pattern);
	}

	public HashVector getPropGrpsDesc(){
		return propGrpsDesc;
	}
}
