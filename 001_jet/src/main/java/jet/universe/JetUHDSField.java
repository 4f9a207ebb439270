/*
 * Models one column of a hierarchical data source as a resource field whose metadata (column name,
 * SQL type, precision, scale, nullable, currency, array, attribute, full name, format) lives in
 * property objects built by init(). The constructors and setPropValue fill those properties and
 * then derive alignment and format defaults from the SQL type. getHDS climbs the parent chain of
 * tables to the enclosing JetUHierDataSource, which is exposed as the queriable, and getColDesc
 * packs the metadata into a DbColDesc. A static name-to-index map and a property group table are
 * shared by every instance for lookup by property name.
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

public class JetUHDSField extends JetUResourceField implements JetUDBField, JetUQueriableField 
{	
	///////////////////////////////////////////////////////////
	////////////////// attributes /////////////////////////////
	public JetString colName;	
	public JetNumber sqlType;
	public JetNumber precision;
	public JetString format;
	public JetNumber scale;
	public JetNumber nullable;
	public JetBoolean currency;	
	public JetBoolean array;		
	public JetString fullName;
	public JetBoolean attribute;
	/**
	 * Plain field rather than a property object, so it has no entry in nameIdx or grpDesc; it
	 * starts as true.
	 */
	private boolean bSelt = true;	
	public static final String ATTEXTENSION = "_Att";
	
	public JetUHDSField() {};
	
	public JetUHDSField(String fldName, String fldDesc, String colName, String fullName, String format
		, int sqlType, int precision, int scale, int nullable, boolean currency, boolean array) {
			// Same as the full constructor with the attribute flag fixed to false.
			this(fldName,fldDesc,colName,fullName,format,sqlType,precision,scale,nullable,currency, false, array);	
	}
	
	public JetUHDSField(String fldName, String fldDesc, String colName, String fullName, String format
		, int sqlType, int precision, int scale, int nullable, boolean currency, boolean attribute, boolean array) {
		// The property objects must already exist when super returns, because the lines below call
		// set on them without creating them.
		super(fldName,fldDesc);	
		this.colName.set(colName);
		this.sqlType.set(sqlType);
		this.sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
		this.sqlType.setEditorType(JetProperty.COMBO_EDITOR);
		this.precision.set(precision);
		this.scale.set(scale);
		this.nullable.set(nullable);
		this.nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
		this.nullable.setEditorType(JetProperty.COMBO_EDITOR);
		this.currency.set(currency);
		this.format.set(format);
		this.attribute.set(attribute);
		this.fullName.set(fullName);
		this.array.set(array);
		// Runs after the SQL type is stored, so the alignment and format defaults are derived from
		// the type given to the constructor.
		this.setHAlignmentDefault(sqlType);
		this.setVAlignmentDefault(sqlType);
		this.setFormatDefault(sqlType);
	}

	/**
	 * initialize the properties list
	 */
	void init() {
		super.init();
		fullName = new JetString(this,"FullName");	
		colName = new JetString(this,"ColumnName");	
		format = new JetString(this,"HDSFormat");
		sqlType = new JetNumber(this,"SQLType");
		sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
		sqlType.setEditorType(JetProperty.COMBO_EDITOR);
		precision = new JetNumber(this,"Precision");
		scale = new JetNumber(this,"Scale");
		nullable = new JetNumber(this,"Nullable");
		nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
		nullable.setEditorType(JetProperty.COMBO_EDITOR);
		currency = new JetBoolean(this,"Currency",false);
		attribute = new JetBoolean(this,"Attribute",false);
		array = new JetBoolean(this,"Array",false);
		fullName.setEditFlag(0);
	}

	/**
	 * The column name comes from msf.getFldName(), which returns msf's column name. This object's
	 * own resource name is not changed, but the description is copied.
	 */
	public void setPropValue(JetUHDSField msf) {
		colName.set(msf.getFldName());	
		sqlType.set(msf.getSqlType());
		precision.set(msf.getPrecision());
		scale.set(msf.getScale());
		nullable.set(msf.getNullable());
		currency.set(msf.isCurrency());
		format.set(msf.getFormat());	
		attribute.set(msf.isAttribute());	
		fullName.set(msf.getFullName());
		array.set(msf.isArray());	
		setDesc(msf.getDesc());
		// Defaults are re-derived from the copied SQL type, just as the constructor does.
		this.setHAlignmentDefault(msf.getSqlType());
		this.setVAlignmentDefault(msf.getSqlType());
		this.setFormatDefault(msf.getSqlType());
	}

	public JetUQueriable getQueriable() {
		return getHDS();
	}

	/**
	 * Returns the nearest JetUHierDataSource ancestor, or null if the chain ends first. For
	 * example, with field, table A, table B and source S: t=A, then B, then S, and the loop stops
	 * on S. Each ancestor on the way must be a JetUHDSTable, or the cast fails.
	 */
	public JetUHDSTable getHDS() {
		JetUHDSTable t = (JetUHDSTable) getParent();
		if (t!=null)
		{
			if ( t instanceof JetUHierDataSource)
				return t;
			do
			{
				// Reached when the climb runs past the top of the chain without finding a source.
				if (t==null)
					return t;
				t = (JetUHDSTable)t.getParent();
			}
			while (!(t instanceof JetUHierDataSource));
		}
		return t;
	}

	public String getQueriableName() {
		// The cast holds because getHDS returns only null or a JetUHierDataSource.
		JetUHierDataSource tv = (JetUHierDataSource) getQueriable();
		if (tv != null)
			return tv.getResourceName();
		return null;
	}

	public String getParentName() {
		JetUHDSTable tv = (JetUHDSTable) getParent();
		if (tv != null)
			return tv.getResourceName();
		return null;
	}

	public void setFullName(String name) {
		fullName.set(name);
	}

	public String getFullName() {
		return fullName.get();
	}

	/**
	 * Always null for this field type; a field is tied to a data source, not a table view.
	 */
	public String getTableName() {
		return null;
	}

	public JetUTableView getTable() {
		return null;
	}
	
	public void setFldName(String name) {
		colName.set(name);
	}

	public String getFldName() {
		return colName.get();
	}

	public int getSqlType() {
		return sqlType.get();
	}

	/**
	 * Unlike the constructor and setPropValue, this updates only the alignment defaults and not
	 * the format default.
	 */
	public void setSqlType(int props) {
		sqlType.set(props);
		this.setHAlignmentDefault(props);
		this.setVAlignmentDefault(props);
	}

	public int getPrecision() {
		return precision.get();
	}

	public void setPrecision(int props) {
		precision.set(props);
	}

	public int getScale() {
		return scale.get();
	}

	public void setScale(int props) {
		scale.set(props);
	}

	public int getNullable() {
		return nullable.get();
	}

	public void setNullable(int props) {
		nullable.set(props);
	}

	public void setFormat(String format) {
		this.format.set(format);
	}

	public String getFormat() {
		return format.get();
	}
	public void setCurrency(boolean currency) {
		this.currency.set(currency);
	}

	public boolean isCurrency() {
		return currency.get();
	}	

	public void setAttribute(boolean attribute) {
		this.attribute.set(attribute);
	}

	public boolean isAttribute() {
		return attribute.get();
	}

	/**
	 * Selection state is kept only in memory, outside the property system.
	 */
	public void setSelect(boolean bSelt) {
		this.bSelt = bSelt;
	}

	public boolean isSelect() {
		return this.bSelt;
	}

	public void setArray(boolean array) {
		this.array.set(array);
	}

	public boolean isArray() {
		return array.get();
	}

	/**
	 * Uses the column name, not the resource name, as the descriptor name. The array flag and the
	 * inherited case and encoding details are added after construction.
	 */
	public DbColDesc getColDesc() {
		DbColDesc ret = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), 
			getNullable(), isCurrency() );
		ret.setArray(isArray());
		addCaseSensitiveInfo(ret);
		addEncodingPattern(ret);
		return ret;
	}

	public String getDefinition(){
		return null;
	}

	public String toString()
	{
		// Prints "null" for the parent part when the field has no parent, for example "HDS
		// Column[f1|null|COL ]".
		return "HDS Column["+getResourceName()+"|"+getParentName()+"|" + getFldName() +" ]";
	}

	/**
	 * The parent must be a non-null JetUHDSTable, otherwise this throws.
	 */
	public void remove() {		
		((JetUHDSTable) getParent()).remove(this);
	}
	
	public JetUHDSField cloneEntity(){
		// The copy starts from the no-arg constructor, so its values are only those that
		// copyProperties transfers.
		JetUHDSField nf = new JetUHDSField();
		JetObject.copyProperties(nf, this);
		return nf;
	}
	
	public String getInstancePrefix(){
		return "HDSField";
	}

	/**
	 * The argument is cast only if the inherited check passes, because && short-circuits. A
	 * non-JetUHDSField that passes that check throws ClassCastException.
	 */
	public boolean isSimilar(JetUResourceEntity anotherMEntity){
		boolean commonEquals = super.isSimilar(anotherMEntity);	
		
		// Only the column name, array flag, SQL type and full name are compared here. Precision,
		// scale, nullable, currency, format and attribute do not affect similarity.
		return commonEquals && this.colName.equal(((JetUHDSField)anotherMEntity).colName)
				&& this.array.equal(((JetUHDSField)anotherMEntity).array)
				&& this.sqlType.equal(((JetUHDSField)anotherMEntity).sqlType)
				&& this.fullName.equal(((JetUHDSField)anotherMEntity).fullName);
	}	
	
	///////////////////////////////////////////////////////////////////////////////////////
	//   For improving the performance of getting properties by its name               ///// 
	
	//Below are the indecial map and property groups information of JetUHDSField. 
	private static final HashMap nameIdx = new HashMap(44);
	/**
	 * Maps each of the seven group names to the ordered list of property names shown in that
	 * group.
	 */
	private static final HashVector grpDesc;	
	
    /**
     * Indexes 0 to 43 give 44 distinct names, covering inherited display properties as well as
     * this class's own. A new property needs an unused index here and, if it should be grouped, an
     * entry in a group below. Attribute (8) and Alignment (35) are indexed but placed in no group.
     */
    static 
    {
    	nameIdx.put("SQLType", new Integer(0));
    	nameIdx.put("padding-right", new Integer(1));
    	nameIdx.put("RightLine", new Integer(2));
    	nameIdx.put("HorizontalAlignment", new Integer(3));
    	nameIdx.put("PatternStyle", new Integer(4));
    	nameIdx.put("Format", new Integer(5));
    	nameIdx.put("Precision", new Integer(6));
    	nameIdx.put("Bold", new Integer(7));
    	nameIdx.put("Attribute", new Integer(8));
    	nameIdx.put("HDSFormat", new Integer(9));
    	nameIdx.put("AutoFit", new Integer(10));
    	nameIdx.put("Width", new Integer(11));
    	nameIdx.put("GUIField", new Integer(12));
    	nameIdx.put("Height", new Integer(13));
    	nameIdx.put("padding-bottom", new Integer(14));
    	nameIdx.put("Array", new Integer(15));
    	nameIdx.put("Name", new Integer(16));
    	nameIdx.put("FullName", new Integer(17));
    	nameIdx.put("ShadowColor", new Integer(18));
    	nameIdx.put("BottomLine", new Integer(19));
    	nameIdx.put("padding-top", new Integer(20));
    	nameIdx.put("Description", new Integer(21));
    	nameIdx.put("BorderWidth", new Integer(22));
    	nameIdx.put("Background", new Integer(23));
    	nameIdx.put("Scale", new Integer(24));
    	nameIdx.put("DisplayWidth", new Integer(25));
    	nameIdx.put("VerticalAlignment", new Integer(26));
    	nameIdx.put("PatternColor", new Integer(27));
    	nameIdx.put("TopLine", new Integer(28));
    	nameIdx.put("FontSize", new Integer(29));
    	nameIdx.put("Underline", new Integer(30));
    	nameIdx.put("LeftLine", new Integer(31));
    	nameIdx.put("Nullable", new Integer(32));
    	nameIdx.put("ColumnName", new Integer(33));
    	nameIdx.put("FontFace", new Integer(34));
    	nameIdx.put("Alignment", new Integer(35));
    	nameIdx.put("padding-left", new Integer(36));
    	nameIdx.put("WordWrap", new Integer(37));
    	nameIdx.put("Italic", new Integer(38));
    	nameIdx.put("StrikeOut", new Integer(39));
    	nameIdx.put("BorderColor", new Integer(40));
    	nameIdx.put("Currency", new Integer(41));
    	nameIdx.put("Foreground", new Integer(42));
    	nameIdx.put("Shadow", new Integer(43));
    	    	
    	
    	grpDesc = new HashVector(7);
    	Vector v = null;		
		String name = null;
			
		// Holds the identity and database-metadata properties. Attribute is not among them.
		name = "General";
		v = new Vector(13);
		v.add("Name");
		v.add("Description");
		v.add("GUIField");
		v.add("DisplayWidth");
		v.add("FullName");
		v.add("ColumnName");
		v.add("HDSFormat");
		v.add("SQLType");
		v.add("Precision");
		v.add("Scale");
		v.add("Nullable");
		v.add("Currency");
		v.add("Array");
		grpDesc.put(name, v);
		
		// Font and text layout settings, including the inherited Format, which is separate from
		// HDSFormat.
		name = "TextFormat";
		v = new Vector(11);
		v.add("FontFace");
		v.add("FontSize");
		v.add("Bold");
		v.add("Italic");
		v.add("StrikeOut");
		v.add("Underline");
		v.add("Format");
		v.add("AutoFit");
		v.add("WordWrap");
		v.add("VerticalAlignment");
		v.add("HorizontalAlignment");

		grpDesc.put(name, v);
		
		name = "Padding";
		v = new Vector(4);
		v.add("padding-top");
		v.add("padding-bottom");
		v.add("padding-left");
		v.add("padding-right");
		grpDesc.put(name, v);
		
		name = "Geometry";
		v = new Vector(2);
		v.add("Width");
		v.add("Height");
		grpDesc.put(name, v);

		name = "Color";
		v = new Vector(2);
		v.add("Background");
		v.add("Foreground");
		grpDesc.put(name, v);
		
		name = "Border";
		v = new Vector(8);
		v.add("BorderWidth");
		v.add("TopLine");
		v.add("BottomLine");
		v.add("LeftLine");
		v.add("RightLine");
		v.add("Shadow");
		v.add("BorderColor");
		v.add("ShadowColor");
		grpDesc.put(name, v);

		name = "Pattern";
		v = new Vector(2);
		v.add("PatternColor");
		v.add("PatternStyle");
		grpDesc.put(name, v);
    }
    
	/**
	 * Returns the shared static map itself, so changes made by a caller affect every instance.
	 */
	public HashMap getIndecialMap() {
		return nameIdx;
	}

	public HashVector getPropGrpsDesc() {
		return grpDesc;
	}
}
