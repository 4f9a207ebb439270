/*
 * Describes one column of a user data source as a set of named, editable properties: column index,
 * column name, path, SQL type, precision, length, scale, radix, nullable, currency, array flag and
 * auto group index. The four-argument constructor copies these from a ColumnInfo and derives
 * alignment and format defaults from the SQL type. getColDesc packs the properties into a
 * DbColDesc, and the parent user data source supplies the queriable name. Two static tables give
 * the property editor an index for each property name and a grouping of names under seven
 * headings.
 */
package jet.universe;

import com.mirevo.datatypes.DataTypeUtils;

import java.util.HashMap;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.util.HashVector;

import toolkit.db.ColumnInfo;
import toolkit.db.ColumnInfoTree;

/**
 * Field of a user data source (UDS).
 * 
 */
public class JetUUDSField extends JetUResourceField implements JetUDBField, JetUQueriableField{
	/**
	 * These fields have no initializers, so a value assigned by init during superclass
	 * construction is not overwritten when this class's own field initialization runs.
	 */
	public JetNumber columnIndex;
	public JetNumber columnMappingIndex;
	public JetString colName;
	public JetString pathString;
	public JetNumber sqlType;
	public JetNumber precision;
	public JetNumber length;
	public JetNumber scale;
	public JetNumber radix;
	public JetNumber nullable;
	public JetNumber currency;
	public JetBoolean array;
	public JetNumber autoGroupIndex;

	/**
	 * Leaves a blank field whose path points at the tree root and whose auto group index is -1;
	 * cloneEntity starts from this state. It calls set on properties it never creates, so init
	 * must have run before this body.
	 */
	public JetUUDSField(){
	    pathString.set(ColumnInfoTree.strRoot);
	    autoGroupIndex.set(-1);
	}
	
	/**
	 * Constructs UDS field.
	 * 
	 * @param fname name of the UDS field.
	 * @param display display string for the field.
	 * @param pathStr path string.
	 * @param cInfo column info.
	 */
	public JetUUDSField(String fname, String display, String pathStr, ColumnInfo cInfo){
		super(fname, display);
		
		// Each ColumnInfo value goes into its matching property; cInfo must be non-null, since its
		// fields are read directly.
		columnIndex.set(cInfo.iIndex);
		pathString.set(pathStr); 
		colName.set(cInfo.strName);
		sqlType.set(cInfo.iSQLType);
		sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);
		precision.set(cInfo.iPrecision);
		length.set(cInfo.iLength);
		scale.set(cInfo.iScale);
		radix.set(cInfo.iRadix);
		nullable.set(cInfo.iNullable);
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);
		// -1 is the auto group index that both constructors give a new field.
		autoGroupIndex.set(-1);
		currency.setEditorType(JetProperty.COMBO_EDITOR);
        
        array.set(cInfo.bArray);
        
        // Alignment and format defaults follow the SQL type, so they must be set after sqlType and
        // not before.
        setHAlignmentDefault(cInfo.iSQLType);
        setVAlignmentDefault(cInfo.iSQLType);
        setFormatDefault(cInfo.iSQLType);
	}
		
	/**
	 * Creates every property object with the name that keys it in COMBO_EDITOR and propertyGroups.
	 * Renaming a property here without updating those tables breaks the lookup. The SQL type,
	 * nullable and currency properties get choice lists and combo editors, so their values are
	 * picked from fixed sets.
	 */
	void init() {
		super.init();
		columnMappingIndex = new JetNumber(this, "ColumnMappingIndex");
		pathString = new JetString(this, "PathString");
		length = new JetNumber(this, "Length");
		radix = new JetNumber(this, "Radix");
		autoGroupIndex = new JetNumber(this, "AutoGroupIndex");
		
		colName = new JetString(this, "ColumnName");		
		sqlType = new JetNumber(this, "SQLType");
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);
		precision = new JetNumber(this, "Precision");
		scale = new JetNumber(this, "Scale");
		nullable = new JetNumber(this, "Nullable");
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);
		currency = new JetNumber(this, "Currency");
        currency.setPropertyChoice(DataTypeUtils.getIsCurrencyChoiceVector());
        currency.setEditorType(JetProperty.COMBO_EDITOR);
        
		array = new JetBoolean(this, "Array");

		columnIndex = new JetNumber(this, "ColumnIndex");
	}
	
	/**
	 * Builds a blank field through the no-arg constructor, then copies every property of this one
	 * onto it.
	 */
	public JetUUDSField cloneEntity(){
		JetUUDSField result = new JetUUDSField();
		JetObject.copyProperties(result, this);
		return result;
	}	
	
	/**
	 * from JetUQueriableField.
	 */
	public JetUQueriable getQueriable() {
		return getUDS();
	}
	
	/**
	 * Gets the user data source this field belongs to.
	 */
	public JetUUserDataSource getUDS() {
		// Throws ClassCastException if the parent is anything other than a JetUUserDataSource, and
		// returns null when the parent is null.
		return (JetUUserDataSource) getParent();
	}
	
	/**
	 * from JetUQueriableField.
	 */
	public String getQueriableName() {
		// A field with no parent has no queriable name, so null is returned instead of failing.
		JetUUserDataSource uds = getUDS();
		if (uds != null) {
			return uds.getResourceName();
		} else
			return null;
	}
	
	/**
	 * Returns the same value as getQueriableName: the owning data source's resource name, or null
	 * when there is no parent.
	 */
	public String getClassName() {
		JetUUserDataSource uds = getUDS();
		if (uds != null) {
			return uds.getResourceName();
		} else
			return null;
	}

	/**
	 * from JetUDBField.
	 */
	public String getFldName() {
		return colName.get();
	}
    
    /**
     * Sets field name.
     * 
     * @param fldName field name.
     */
    public void setFldName(String fldName) {
        colName.set(fldName);
    }
	
	/**
	 * from JetUDBField.
	 */
	public String getTableName() {
		// A data source column has no table, so callers of the JetUDBField methods must accept
		// null here and from getTable and getDefinition.
		return null;
	}
	
	public String getPathString() {
		return pathString.get();
	}
	
	/**
	 * from JetUDBField.
	 */
	public JetUTableView getTable() {
		return null;
	}
    
    public void setPathString(String pathString) {
    	this.pathString.set(pathString);
    }

	/**
	 * from JetUDBField.
	 */
	public int getSqlType() {
		return sqlType.get();
	}
    
    /**
     * Sets the sql type.
     *
     * @param sqlType the sql type.
     */
    public void setSqlType(int sqlType) {
        // Alignment defaults are re-derived from the new type so they stay in step with it; the
        // format default is left as it is.
        this.sqlType.set(sqlType);
        setHAlignmentDefault(sqlType);
        setVAlignmentDefault(sqlType);
    }

	/**
	 * Gets precision of the column.
	 * 
	 * @return precision.
	 */
	public int getPrecision(){
		return precision.get();
	}
    
    public void setPrecision(int precision) {
        this.precision.set(precision);
    }
	
	/**
	 * Gets the length of the column.
	 * 
	 * @return length.
	 */
	public int getLength(){
		return length.get();
	}
    
    public void setLength(int length) {
        this.length.set(length);
    }
	
	/**
	 * Gets the scale of the column.
	 * 
	 * @return scale.
	 */
	public int getScale(){
		return scale.get();
	}
    
    public void setScale(int scale) {
        this.scale.set(scale);
    }
	
	/**
	 * Gets the radix of the column.
	 * 
	 * @return radix.
	 */
	public int getRadix(){
		return radix.get();
	}
    
    public void setRadix(int radix) {
        this.radix.set(radix);
    }
	
	/**
	 * Gets the nullable attribute of the column.
	 * 
	 * @return nullable attribute.
	 */
	public int getNullable(){
		return nullable.get();
	}
    
    public void setNullable(int nullable) {
        this.nullable.set(nullable);
    }
	
	/**
	 * Returns if data in this field is an array.
	 * 
	 * @return array.
	 */
	public boolean getArray(){
		return array.get();
	}
    
    public void setArray(boolean array) {
        this.array.set(array);
    }
	
    /**
     * Gets the auto group index.
     * 
     * @return auto group index.
     */
	public int getAutoGroupIndex(){
		return autoGroupIndex.get();
	}
	
	public void setAutoGroupIndex(int autoGrouIndex){
		this.autoGroupIndex.set(autoGrouIndex);
	}

	public int getColIndex() {
		return columnIndex.get();
	}
    
    public void setColIndex(int columnIndex) {
        this.columnIndex.set(columnIndex);
    }

	/**
	 * Gets column mapping index.
	 * 
	 * @return column mapping index.
	 */
	public int getColMappingIndex() {
		return columnMappingIndex.get();
	}
    
    /**
     * Sets column mapping index.
     *
     * @param columnMappingIndex the columnMappingIndex to set
     */
    public void setColMappingIndex(int columnMappingIndex) {
        this.columnMappingIndex.set(columnMappingIndex);
    }
	
	/**
	 * from JetUDBField.
	 */
	public DbColDesc getColDesc(){
		// Currency is a number and not a flag. A value of 1 or more marks the descriptor as
		// currency, while 0 or a negative value leaves the DbColDesc default.
		DbColDesc colDesc = new DbColDesc(getFldName(), getSqlType(),
				getPrecision(), getScale(), getNullable());
		if(currency.get() > 0){
			colDesc.setCurrency(true);
		}
		
		colDesc.setArray(getArray());

		// set case sensitive info
		addCaseSensitiveInfo(colDesc);

		/* Add SQL pattern info. */
		addEncodingPattern(colDesc);

		return colDesc;
	}
	
	/**
	 * from JetUDBField.
	 */
	public String getDefinition() {
		return null;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// For a field named Amount in a data source named Orders with column AMT, this gives "UDS
		// Column[Amount|Orders|AMT ]".
		return "UDS Column[" + getResourceName() + "|" + getClassName() + "|"
				+ getFldName() + " ]";
	}
	
	@Override
	public String getInstancePrefix() {
		return "UDSField";
	}
	
	@Override
	public boolean isSimilar(JetUResourceEntity obj){
		// The cast runs only when the superclass check passes, because the && operators evaluate
		// in order and stop at the first false. A non-JetUUDSField argument that got past
		// super.isSimilar would throw ClassCastException. The two fields count as similar only
		// when their column index, column name and SQL type are all equal.
		return super.isSimilar(obj) 
		&& columnIndex.equal(((JetUUDSField)obj).columnIndex)
		&& colName.equal(((JetUUDSField)obj).colName)
		&& sqlType.equal(((JetUUDSField)obj).sqlType);		
	}
	
	/**
	 * Maps each of 47 property names to its own integer from 0 to 46; Currency, Foreground and
	 * Shadow are entered out of numeric order. Keys must match the names given to the property
	 * objects in init and its superclass.
	 */
	private static final HashMap COMBO_EDITOR = new HashMap(46);
	private static final HashVector propertyGroups;	
	
	static{
        COMBO_EDITOR.put("SQLType", new Integer(0));
        COMBO_EDITOR.put("padding-right", new Integer(1));
        COMBO_EDITOR.put("RightLine", new Integer(2));
        COMBO_EDITOR.put("HorizontalAlignment", new Integer(3));
        COMBO_EDITOR.put("PatternStyle", new Integer(4));
        COMBO_EDITOR.put("Format", new Integer(5));
        COMBO_EDITOR.put("Precision", new Integer(6));
        COMBO_EDITOR.put("Length", new Integer(7));
        COMBO_EDITOR.put("Bold", new Integer(8));
        COMBO_EDITOR.put("AutoFit", new Integer(9));
        COMBO_EDITOR.put("Width", new Integer(10));
        COMBO_EDITOR.put("GUIField", new Integer(11));
        COMBO_EDITOR.put("Height", new Integer(12));
        COMBO_EDITOR.put("Radix", new Integer(13));
        COMBO_EDITOR.put("padding-bottom", new Integer(14));
        COMBO_EDITOR.put("Array", new Integer(15));
        COMBO_EDITOR.put("Name", new Integer(16));
        COMBO_EDITOR.put("ShadowColor", new Integer(17));
        COMBO_EDITOR.put("ColumnIndex", new Integer(18));
        COMBO_EDITOR.put("ColumnMappingIndex", new Integer(19));
        COMBO_EDITOR.put("BottomLine", new Integer(20));
        COMBO_EDITOR.put("padding-top", new Integer(21));
        COMBO_EDITOR.put("Description", new Integer(22));
        COMBO_EDITOR.put("BorderWidth", new Integer(23));
        COMBO_EDITOR.put("Background", new Integer(24));
        COMBO_EDITOR.put("AutoGroupIndex", new Integer(25));
        COMBO_EDITOR.put("Scale", new Integer(26));
        COMBO_EDITOR.put("PathString", new Integer(27));
        COMBO_EDITOR.put("DisplayWidth", new Integer(28));
        COMBO_EDITOR.put("VerticalAlignment", new Integer(29));
        COMBO_EDITOR.put("PatternColor", new Integer(30));
        COMBO_EDITOR.put("TopLine", new Integer(31));
        COMBO_EDITOR.put("FontSize", new Integer(32));
        COMBO_EDITOR.put("Underline", new Integer(33));
        COMBO_EDITOR.put("LeftLine", new Integer(34));
        COMBO_EDITOR.put("Nullable", new Integer(35));
        COMBO_EDITOR.put("ColumnName", new Integer(36));
        COMBO_EDITOR.put("FontFace", new Integer(37));
        COMBO_EDITOR.put("Alignment", new Integer(38));
        COMBO_EDITOR.put("padding-left", new Integer(39));
        COMBO_EDITOR.put("WordWrap", new Integer(40));
        COMBO_EDITOR.put("Italic", new Integer(41));
        COMBO_EDITOR.put("StrikeOut", new Integer(42));
        COMBO_EDITOR.put("BorderColor", new Integer(43));
        COMBO_EDITOR.put("Currency", new Integer(46));
        COMBO_EDITOR.put("Foreground", new Integer(44));
        COMBO_EDITOR.put("Shadow", new Integer(45));		
	}
	static {
		// Seven named groups, each listing property names in display order; General holds every
		// column property defined in init.
		propertyGroups = new HashVector(7);
		String nodeName = null;
		Vector vec = null;
		nodeName = "General";
		vec = new Vector(16);
		vec.add("Name");
		vec.add("Description");
		vec.add("GUIField");
		vec.add("DisplayWidth");
		vec.add("ColumnName");
		vec.add("ColumnIndex");
		vec.add("ColumnMappingIndex");
		vec.add("SQLType");
		vec.add("Precision");
		vec.add("Scale");
		vec.add("Nullable");
		vec.add("Currency");
		vec.add("Array");
		vec.add("PathString");
		vec.add("Length");
		vec.add("Radix");
		vec.add("AutoGroupIndex");

		propertyGroups.put(nodeName, vec);
		
		nodeName = "TextFormat";
		vec = new Vector(11);
		vec.add("FontFace");
		vec.add("FontSize");
		vec.add("Bold");
		vec.add("Italic");
		vec.add("StrikeOut");
		vec.add("Underline");
		vec.add("Format");		
		vec.add("AutoFit");
		vec.add("WordWrap");
		vec.add("VerticalAlignment");
		vec.add("HorizontalAlignment");
		
		propertyGroups.put(nodeName, vec);
		
		nodeName = "Padding";
		vec = new Vector(4);
		vec.add("padding-top");
		vec.add("padding-bottom");
		vec.add("padding-left");
		vec.add("padding-right");
		
		propertyGroups.put(nodeName, vec);
		
		nodeName = "Geometry";
		vec = new Vector(2);
		vec.add("Width");
		vec.add("Height");
		
		propertyGroups.put(nodeName, vec);
		
		nodeName = "Color";
		vec = new Vector(2);
		vec.add("Background");
		vec.add("Foreground");
		
		propertyGroups.put(nodeName, vec);
		
		nodeName = "Border";
		vec = new Vector(8);
		vec.add("BorderWidth");
		vec.add("TopLine");
		vec.add("BottomLine");
		vec.add("LeftLine");
		vec.add("RightLine");
		vec.add("Shadow");
		vec.add("BorderColor");
		vec.add("ShadowColor");
		
		propertyGroups.put(nodeName, vec);
		
		nodeName = "Pattern";
		vec = new Vector(2);
		vec.add("PatternColor");
		vec.add("PatternStyle");
		
		propertyGroups.put(nodeName, vec);
	}
	
	/**
	 * Returns the shared static map and not a copy, so changes made through it affect every
	 * instance.
	 */
	@Override
	public HashMap getIndecialMap() {		
		return COMBO_EDITOR;
	}
	
	/**
	 * Returns the shared static group table for all instances.
	 */
	@Override
	public HashVector getPropGrpsDesc() {
		return propertyGroups;
	}
}
