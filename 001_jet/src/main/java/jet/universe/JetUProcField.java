/*
 * Describes one column of a procedure's result as editable named properties: index, name, SQL
 * type, precision, scale, nullable, currency, array, radix and length. init creates those
 * properties, and the three-argument constructor fills them from a ProcColumnInfo and derives
 * alignment and format defaults from the SQL type. The parent is expected to be a JetUProcedure,
 * which serves as the field's queriable. getColDesc packs the metadata into a DbColDesc. Static
 * maps give each property name a fixed index and sort the names into seven named groups.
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

import toolkit.db.ProcColumnInfo;

/**
 * JetUProcField
 * 
 */
public class JetUProcField extends JetUResourceField implements JetUDBField, JetUQueriableField {

    /** Field index in the procedure. */
    public JetNumber  columnIndex;

    /** Column name of the field. */
    public JetString  colName;

    /** Field type. */
    public JetNumber  sqlType;

    /** Field precision. */
    public JetNumber  precision;

    /** Field length if the field is field string. */
    public JetNumber  length;

    /** Field scale. */
    public JetNumber  scale;

    /** Base of the number. */
    public JetNumber  radix;

    /** Indicator of nullable field. */
    public JetNumber  nullable;

    /** Indicator the field is currcency. */
    public JetNumber  currency;

    /** The field is array. */
    public JetBoolean array;

    /**
     * constructor
     */
    public JetUProcField() {

    }

    /**
     * constructor
     * 
     * @param resourceName -
     *            name of this field.
     * @param fldName -
     *            field's name
     * @param info -
     *            field's info
     */

    public JetUProcField(String resourceName, String fldName, ProcColumnInfo info) {
        // The body dereferences properties that only init creates, so it relies on init having run
        // during super(...).
        super(resourceName, fldName);
        columnIndex.set(info.iIndex);
        colName.set(info.strName);
        sqlType.set(info.iSQLType);
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);

        precision.set(info.iPrecision);
        scale.set(info.iScale);

        // nullable gets the same choice list and combo editor as in init.
        nullable.set(info.iNullable);
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);

        // currency, radix and length are not copied from info and keep their initial values.
        this.currency.setEditorType(JetProperty.COMBO_EDITOR);

        array.set(info.bArray);
        // Alignment and format defaults are derived from the SQL type read from info, not from the
        // sqlType property.
        setHAlignmentDefault(info.iSQLType);
        setVAlignmentDefault(info.iSQLType);
        setFormatDefault(info.iSQLType);
    }

    /**
     * initialization
     */
    @Override
    void init() {
        // The superclass properties are created first, then each column property under the name
        // that indexMap and propGroups use as its key.
        super.init();

        colName = new JetString(this, "ColumnName");

        sqlType = new JetNumber(this, "SQLType");
        // sqlType, nullable and currency are edited by picking from DataTypeUtils choice lists in
        // a combo editor.
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);

        precision = new JetNumber(this, "Precision");
        scale = new JetNumber(this, "Scale");

        nullable = new JetNumber(this, "Nullable");
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);

        columnIndex = new JetNumber(this, "ColumnIndex");
        radix = new JetNumber(this, "Radix");
        length = new JetNumber(this, "Length");

        currency = new JetNumber(this, "Currency");
        currency.setPropertyChoice(DataTypeUtils.getIsCurrencyChoiceVector());
        currency.setEditorType(JetProperty.COMBO_EDITOR);
        array = new JetBoolean(this, "Array");
    }

    /**
     * return queriable
     */
    @Override
    public JetUQueriable getQueriable() {
        // The queriable is the parent procedure.
        return getProcedure();
    }

    /**
     * return the procedure of this field.
     * 
     * @return JetUProcedure
     */
    public JetUProcedure getProcedure() {
        // A null parent gives null; a parent of another type throws ClassCastException.
        return (JetUProcedure) this.getParent();
    }

    /**
     * get the resource name of the procedure of this field.
     * 
     * @return String
     */
    @Override
    public String getQueriableName() {

        // Null when the field has no parent.
        JetUProcedure procedure = getProcedure();
        if (procedure != null) {
            return procedure.getResourceName();
        }

        return null;
    }

    /**
     * return field name.
     * 
     * @return String
     */
    @Override
    public String getFldName() {
        // The field name is the column name, so setFldName and colName always agree.
        return colName.get();
    }

    /**
     * set field name
     * 
     * @param fldName
     */
    public void setFldName(String fldName) {
        colName.set(fldName);
    }

    /**
     * 
     * return sql type
     * 
     * @return int
     */
    @Override
    public int getSqlType() {
        return sqlType.get();
    }

    /**
     * set sql type
     * 
     * @param sqlType
     */
    public void setSqlType(int sqlType) {
        // Refreshes the alignment defaults for the new type, but unlike the constructor it leaves
        // the format default unchanged.
        this.sqlType.set(sqlType);
        setHAlignmentDefault(sqlType);
        setVAlignmentDefault(sqlType);
    }

    /**
     * return the precision of this field.
     * 
     * @return int
     */
    public int getPrecision() {
        return precision.get();
    }

    /**
     * set the precision of this field.
     * 
     * @param precision
     */
    public void setPrecision(int precision) {
        this.precision.set(precision);
    }

    /**
     * return the legnth of this field.
     * 
     * @return int
     */
    public int getLength() {
        return this.length.get();
    }

    /**
     * set the legnth of this field.
     * 
     * @param length
     */
    public void setLength(int length) {
        this.length.set(length);
    }

    /**
     * return the scale of this field.
     * 
     * @return int
     */
    public int getScale() {
        return scale.get();
    }

    /**
     * set the scale of this field.
     * 
     * @param scale
     */
    public void setScale(int scale) {
        this.scale.set(scale);
    }

    /**
     * return is the field array.
     * 
     * @return boolean
     */
    public boolean getArray() {
        return array.get();
    }

    /**
     * set field is array.
     * 
     * @param array
     */
    public void setArray(boolean array) {
        this.array.set(array);
    }

    /**
     * return the radix of this field.
     * 
     * @return int
     */
    public int getRadix() {
        return radix.get();
    }

    /**
     * set the radix of this field.
     * 
     * @param radix
     */
    public void setRadix(int radix) {
        this.radix.set(radix);
    }

    /**
     * return the nullable of this field.
     * 
     * @return int
     */
    public int getNullable() {
        return nullable.get();
    }

    /**
     * set the nullable of this field.
     * 
     * @param nullable
     */
    public void setNullable(int nullable) {
        this.nullable.set(nullable);
    }

    /**
     * return the column index of this field.
     * 
     * @return int
     */
    public int getColIndex() {

        return columnIndex.get();
    }

    /**
     * set the column index of this field.
     * 
     * @param colIndex
     */
    public void setColIndex(int colIndex) {
        this.columnIndex.set(colIndex);
    }

    @Override
    public DbColDesc getColDesc() {
        // Length and radix are not passed in. The currency flag is set only when the currency
        // value is above zero.
        DbColDesc colDesc = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), getNullable());
        if (this.currency.get() > 0) {
            colDesc.setCurrency(true);
        }
        colDesc.setArray(getArray());

        // The inherited helpers then add case-sensitivity and encoding-pattern information to the
        // same descriptor.
        addCaseSensitiveInfo(colDesc);
        addEncodingPattern(colDesc);
        return colDesc;
    }

    @Override
    public String getTableName() {
        // Not tied to a table, so this returns null, as do getTable and getDefinition.
        return null;
    }

    @Override
    public JetUTableView getTable() {
        return null;
    }

    @Override
    public String getDefinition() {
        return null;
    }

    /**
     * return the string of the instance.
     */
    @Override
    public String toString() {
        // For resource F1 under procedure P with column ID this gives "ProcField[F1|P|ID ]"; with
        // no parent the middle part is "null".
        return "ProcField[" + getResourceName() + "|" + getQueriableName() + "|" + getFldName() + " ]";
    }

    /**
     * Return instance name prefix.
     */
    @Override
    public String getInstancePrefix() {
        return "ProcedureField";
    }

    @Override
    public boolean isSimilar(JetUResourceEntity entity) {
        // Also needs the same column index, column name and SQL type. The casts need entity to be
        // a JetUProcField unless super.isSimilar already returned false, since && stops there.
        return super.isSimilar(entity) && columnIndex.equal(((JetUProcField) entity).columnIndex)
                && colName.equal(((JetUProcField) entity).colName) && sqlType.equal(((JetUProcField) entity).sqlType);
    }
    
    /**
     * Covers both this class's properties and inherited ones such as Bold and Width, each with a
     * fixed position; the one static map is shared by all instances.
     */
    private final static HashMap indexMap = new HashMap(43);
    static {
        indexMap.put("SQLType", new Integer(0));
        indexMap.put("padding-right", new Integer(1));
        indexMap.put("RightLine", new Integer(2));
        indexMap.put("HorizontalAlignment", new Integer(3));
        indexMap.put( "PatternStyle", new Integer(4));
        indexMap.put( "Format", new Integer(5));
        indexMap.put( "Precision", new Integer(6));
        indexMap.put( "Length", new Integer(7));
        indexMap.put( "Bold", new Integer(8));
        indexMap.put( "AutoFit", new Integer(9));
        indexMap.put( "Width", new Integer(10));
        indexMap.put( "GUIField", new Integer(11));
        indexMap.put( "Height", new Integer(12));
        indexMap.put( "Radix", new Integer(13));
        indexMap.put( "padding-bottom", new Integer(14));
        indexMap.put( "Array", new Integer(15));
        indexMap.put( "Name", new Integer(16));
        indexMap.put( "ShadowColor", new Integer(17));
        indexMap.put( "ColumnIndex", new Integer(18));
        indexMap.put( "BottomLine", new Integer(19));
        indexMap.put( "padding-top", new Integer(20));
        indexMap.put( "Description", new Integer(21));
        indexMap.put( "BorderWidth", new Integer(22));
        indexMap.put( "Background", new Integer(23));
        indexMap.put( "Scale", new Integer(24));
        indexMap.put( "DisplayWidth", new Integer(25));
        indexMap.put( "VerticalAlignment", new Integer(26));
        indexMap.put( "PatternColor", new Integer(27));
        indexMap.put( "TopLine", new Integer(28));
        indexMap.put( "FontSize", new Integer(29));
        indexMap.put( "Underline", new Integer(30));
        indexMap.put( "LeftLine", new Integer(31));
        indexMap.put( "Nullable", new Integer(32));
        indexMap.put( "ColumnName", new Integer(33));
        indexMap.put( "FontFace", new Integer(34));
        indexMap.put( "Alignment", new Integer(35));
        indexMap.put( "padding-left", new Integer(36));
        indexMap.put( "WordWrap", new Integer(37));
        indexMap.put( "Italic", new Integer(38));
        indexMap.put( "StrikeOut", new Integer(39));
        indexMap.put( "BorderColor", new Integer(40));
        indexMap.put( "Currency", new Integer(41));
        indexMap.put( "Foreground", new Integer(42));
        indexMap.put( "Shadow", new Integer(43));
    }

    @Override
    public HashMap getIndecialMap() {
        return indexMap;
    }
    private final static HashVector propGroups;
    static{
        // Each key names a group of properties and maps to the names in that group, in the order
        // they are added.
        propGroups = new HashVector(7);
        Vector vectors = null;
        String key = null;
        // general
    	key = "General";
        // General holds identity and column metadata; the later groups hold formatting, padding,
        // size, color, border and pattern properties.
        vectors = new Vector(13);
        vectors.add("Name");
        vectors.add("Description");
        vectors.add("GUIField");
        vectors.add("DisplayWidth");
        vectors.add("ColumnName");
        vectors.add("ColumnIndex");
        vectors.add("SQLType");
        vectors.add("Precision");
        vectors.add("Scale");
        vectors.add("Nullable");
        vectors.add("Currency");
        vectors.add("Array");
        vectors.add("Radix");
        vectors.add("Length");
      	propGroups.put(key, vectors);
      	
      	// text format
        key="TextFormat";
        vectors = new Vector(11);
        vectors.add("FontFace");
        vectors.add("FontSize");
        vectors.add("Bold");
        vectors.add("Italic");
        vectors.add("StrikeOut");
        vectors.add("Underline");
        vectors.add("Format");
        vectors.add("AutoFit");
        vectors.add("WordWrap");
        vectors.add("VerticalAlignment");
        vectors.add("HorizontalAlignment");
      	propGroups.put(key, vectors);
        
      	key ="Padding";
        vectors = new Vector(4);
        vectors.add("padding-top");
        vectors.add("padding-bottom");
        vectors.add("padding-left");
        vectors.add("padding-right");
      	propGroups.put(key, vectors);
        
      	key = "Geometry";
        vectors = new Vector(2);
        vectors.add("Width");
        vectors.add("Height");
      	propGroups.put(key, vectors);
        
      	key ="Color";
        vectors = new Vector(2);
        vectors.add("Background");
        vectors.add("Foreground");
      	propGroups.put(key, vectors);
      	
      	key = "Border";
        vectors = new Vector(8);
        vectors.add("BorderWidth");
        vectors.add("TopLine");
        vectors.add("BottomLine");
        vectors.add("LeftLine");
        vectors.add("RightLine");
        vectors.add("Shadow");
        vectors.add("BorderColor");
        vectors.add("ShadowColor");
      	propGroups.put(key, vectors);
        
      	key ="Pattern";
        vectors = new Vector(2);
        vectors.add("PatternColor");
        vectors.add("PatternStyle");
      	propGroups.put(key, vectors);
    }
	@Override
	public HashVector getPropGrpsDesc() {
		// Returns the shared static grouping, not a copy.
		return propGroups;
	}
}
