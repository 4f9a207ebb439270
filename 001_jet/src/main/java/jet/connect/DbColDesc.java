/*
 * Describes one result column: its name, SQL type, precision, scale, nullability and position,
 * plus a flag word whose single bits mark currency, constant, groupable, user-defined, parameter,
 * global, ignore-case, encoding, group-level and array options. Value classes read it to decide
 * how to fetch, trim, encode and compare their data. Two descriptors are equal by column name
 * alone, while typeEquals compares type, precision, scale and nullability. Copies made by the copy
 * constructor or clone keep the flags and encodings but reset the encoding name, real name,
 * read-only state and bigDecimalLength.
 */
package jet.connect;

import java.sql.Types;

import jet.util.ColumnIndexable;

public class DbColDesc implements ColumnIndexable
{
    /**
     * Each constant is a distinct bit, so several can be combined in flags; e.g. CURRENCY |
     * GROUPABLE gives 5 and each isXxx test masks out only its own bit.
     */
    public static final int CURRENCY = 1; 	//0001
    public static final int CONSTANT = 2; 	//0010
    public static final int GROUPABLE = 4; 	//0100
    public static final int USER_DEFINED = 8; //1000
    public static final int PARAMETER = 16; //10000
    public static final int GLOBAL = 32; //100000
	public static final int IGNORECASE = 0x40; // 字符串不区分大小写
	public static final int NOTAUTOENCODE = 0x80; // 字符串不自动编码标志
	public static final int ENCODE = 0x100;	//字符串编码标志
	public static final int GROUPLEVEL = 0x200; // 指示该字段是否为分组层次字段
	public static final int ARRAY = 0x400; //数组字段标志 如果为TRUE该字段需要返回数组

    public String colName;
    public int sqlType;
    public int precision;
    public int scale;
    public int nullable;
    /**
     * Stays -1 until setColIndex assigns the column's position.
     */
    int colIndex = -1;
    private int flags = 0;
    /**
     * The charset name used by DbChar.getRaw and setRaw to turn strings into bytes and back.
     */
    private String encodingName = "8859_1";
    public int bigDecimalLength = 0;
    //此列的实字段名
    private String realColName = null;
    private boolean readOnly = true;
    /**
     * Both stay -1 unless setConvertEncoding is called; DbChar converts strings only when neither
     * is -1.
     */
    int fromEncoding = -1;
    int toEncoding = -1;


    public DbColDesc() {
        // Defaults to a null name, sqlType 0, precision 0, scale 0 and nullable 2, with no flags
        // set.
        this(null, 0,0,0,2);
    }

    public DbColDesc( String colName, int sqlType, int precision, int scale, int
         nullable, boolean currency ) {

        // An ARRAY SQL type sets the ARRAY flag automatically, and a negative scale is clamped to
        // 0, so -2 is stored as 0.
        if (currency)
            flags |= CURRENCY;

		if (sqlType == Types.ARRAY)
			flags |= ARRAY;

        this.colName = colName;
        this.sqlType = sqlType;
        this.precision = precision;
        this.scale = scale;
        if (this.scale<0) this.scale=0;
        this.nullable = nullable;
    }

    public DbColDesc( String colName, int sqlType, int precision, int scale, int
         nullable) {
        this(colName,sqlType,precision,scale,nullable,false);
    }

    public DbColDesc( DbColDesc another ) {
        // The name, type, sizes, index, flags and encodings are copied; encodingName, realColName,
        // readOnly and bigDecimalLength keep their field defaults instead.
        colName = another.colName;
        sqlType = another.sqlType;
        precision = another.precision;
        scale = another.scale;
        nullable = another.nullable;
		colIndex = another.colIndex;
        flags = another.flags;

		fromEncoding = another.fromEncoding;
		toEncoding = another.toEncoding;
    }
    
    public void setConvertEncoding(int fromEncoding, int toEncoding) {
    	// Both codes must be set for DbChar to convert, so passing -1 for either turns conversion
    	// off.
    	this.toEncoding = toEncoding;
    	this.fromEncoding = fromEncoding;
    }

    public int getFlag() { return flags; }
    /**
     * Replaces the whole flag word, clearing every bit that is not in the argument, unlike the
     * single-flag setters.
     */
    public void setFlag(int flag) { this.flags = flag; }
        
    public final void setGroupable( boolean b ) {
        // Each flag setter uses OR to set its bit and AND with the complement to clear it, leaving
        // all other bits alone.
        if (b) 
            flags |= GROUPABLE;
        else
            flags &= ~GROUPABLE;
    }

    public final boolean isGroupable() {
        return (flags & GROUPABLE) !=0;
    }
        
    public void setConstant(boolean b) {
        if (b) 
            flags |= CONSTANT;
        else
            flags &=  ~CONSTANT;
    }

    public boolean isConstant() {
        return (flags & CONSTANT) !=0;
    }
    
    public void setCurrency(boolean b) {
        if (b) 
            flags |= CURRENCY;
        else
            flags &= ~CURRENCY;
    }
    
    public boolean isCurrency() { return (flags & CURRENCY)!=0; }

    public void setUserDef(boolean b) {
        if (b) 
            flags |= USER_DEFINED;
        else
            flags &= ~USER_DEFINED;
    }
    
    public boolean isUserDef() { return (flags & USER_DEFINED)!=0; }

    public void setGlobal(boolean b) {
        if (b) 
            flags |= GLOBAL;
        else
            flags &= ~GLOBAL;
    }
    
    public boolean isGlobal() { return (flags & GLOBAL)!=0; }

    public void setParameter(boolean b) {
        if (b) 
            flags |= PARAMETER;
        else
            flags &= ~PARAMETER;
    }
    
    public boolean isParameter() { return (flags & PARAMETER)!=0; }
    
    // 标志字符串不区分大小写
    public void setIgnoreCase(boolean b) {
        if (b)
            flags |= IGNORECASE;
        else
            flags &= ~IGNORECASE;
    }
    
    public boolean isIgnoreCase() { return (flags & IGNORECASE)!=0; }

    // 标志不自动进行字符串编码
	public void setNotAutoEncode(boolean b) {
        if (b)
            flags |= NOTAUTOENCODE;
        else
            flags &= ~NOTAUTOENCODE;
    }
    
    public boolean isNotAutoEncode() { return (flags & NOTAUTOENCODE)!=0; }

    // 标志字符串需要编码
	public void setEncode(boolean b) {
        if (b)
            flags |= ENCODE;
        else
            flags &= ~ENCODE;
    }
    
    public boolean isEncode() { return (flags & ENCODE)!=0;  }

    // 标志该字段为分组层次字段
	public void setGroupLevel(boolean bValue) {
        if (bValue) 
            flags |= GROUPLEVEL;
        else
            flags &=  ~GROUPLEVEL;
    }

    public boolean isGroupLevel() {
        return (flags & GROUPLEVEL) !=0;
    }


    public void setArray(boolean bValue) {
        if (bValue)
            flags |= ARRAY;
        else
            flags &= ~ARRAY;
    }

    public boolean isArray() {
		return (flags & ARRAY) != 0;
    }

    
    // 设置字符串字段的编码
    public void setEncodingName(String encodingName) {
        this.encodingName = encodingName;
    }
    public String getEncodingName() {
        return encodingName;
    }

    // 设置列在表中的序号
    public void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }
    public int getColIndex() {
        return colIndex;
    }

    public String getColName()
    {
        return colName;
    }
    
    public void setColName(String colName) {
        this.colName = colName;
    }
    
    public void setRealColName(String realColName) {
    	this.realColName = realColName;
    }
    
    public String getRealColName() {
    	return realColName;
    }
    
    public int getSqlType() {
        return sqlType;
    }
    
    public void setSqlType(int sqlType) {
        this.sqlType = sqlType;
    }
    

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }
    
    public int getNullable() {
        return nullable;
    }
    
	public Object clone() {
		// Goes through the copy constructor, so the clone gets the defaults for encodingName,
		// realColName, readOnly and bigDecimalLength.
		return new DbColDesc(this);
	}

	public boolean typeEquals(DbColDesc another)
	{
		// The name is ignored here, so two columns of the same type and size match even when their
		// names differ.
		return
			sqlType == another.sqlType
			&& precision == another.precision
			&& scale == another.scale
			&& nullable == another.nullable;
	}

    public String toString() {
        return "DbColDesc[colName: "+colName+"/sqlType: "+Db.toTypeString(sqlType)+"/precision: "+precision+"/scale: "+scale+"/nullable: "+nullable+"/colIndex: "+colIndex+"]";
    }
    
    // 按列名判断两个列的描述是否相等
	public boolean equals(Object obj)
	{
		// Equal when the other object is a DbColDesc with the same name, with two null names
		// counting as equal; type and size do not take part.
		boolean bIsEqual = false;
		
		if (obj instanceof DbColDesc && (colName == null ? ((DbColDesc)obj).getColName() == null : colName.equals(((DbColDesc)obj).getColName())))
			bIsEqual = true;
			
		return bIsEqual;
	}
	
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		// readOnly starts as true and changes only through this setter.
		this.readOnly = readOnly;
	}

	public int getToEncoding() {
		return toEncoding;
	}

	public int getFromEncoding() {
		return fromEncoding;
	}

}
