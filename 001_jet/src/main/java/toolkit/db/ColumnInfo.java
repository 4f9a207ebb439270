/*
 * Carries metadata for one column: name, position, SQL type code and name, size figures,
 * nullability, remarks and an array flag. Every field is public, so callers may read and change
 * fields directly as well as through the getters and setters.
 */
package toolkit.db;

public class ColumnInfo
{
    public String strName;
    public int iIndex;
    public int iSQLType;
    public String strSQLTypeName;
    public int iPrecision;
    public int iLength;
    public int iScale;
    public int iRadix;
    public int iNullable;
    public String strRemarks;
    // mark if this column is a Array
    public boolean bArray;
    
    /**
     * Delegates with bArray false, so a column built this way counts as non-array until setArray
     * is called.
     */
    public ColumnInfo(String strName, int iIndex, int iSQLType, String strSQLTypeName, int iPrecision, int iLength, int iScale, int iRadix, int iNullable, String strRemarks)
    {
        this(strName, iIndex, iSQLType, strSQLTypeName, iPrecision, iLength, iScale, iRadix, iNullable, strRemarks, false);
    }

    /**
     * Copies each argument into its field unchanged. Nothing is checked, so null names and any
     * numbers are accepted.
     */
    public ColumnInfo(String strName, int iIndex, int iSQLType, String strSQLTypeName, int iPrecision, int iLength, int iScale, int iRadix, int iNullable, String strRemarks, boolean bArray) {
        this.strName = strName;
        this.iIndex = iIndex;
        this.iSQLType = iSQLType;
        this.strSQLTypeName = strSQLTypeName;
        this.iPrecision = iPrecision;
        this.iLength = iLength;
        this.iScale = iScale;
        this.iRadix = iRadix;
        this.iNullable = iNullable;
        this.strRemarks = strRemarks;
        this.bArray = bArray;
    }
	
    public String getName()
    {
        return strName;
    }

    /**
     * There is no setter for iIndex, so the position changes only through the public field.
     */
    public int getIndex()
    {
        return iIndex;
    }
    
    /**
     * Returns the type code held in iSQLType; the type name string comes separately from
     * getSQLTypeName.
     */
    public int getDataType()
    {
        return iSQLType;
    }

    public String getSQLTypeName()
    {
        return strSQLTypeName;
    }

    public int getPrecision()
    {
        return iPrecision;
    }

    public int getLength()
    {
        return iLength;
    }

    public int getScale()
    {
        return iScale;
    }

    public int getRadix()
    {
        return iRadix;
    }

    public int getNullable()
    {
        return iNullable;
    }

    public String getRemarks()
    {
        return strRemarks;
    }
    
    public boolean getArray()
    {
        return bArray;
    }

    public void setArray(boolean bArray) {
        this.bArray = bArray;
    }
    

    public void setName(String s)
    {
        strName = s;
    }

    public void setDataType(int iSQLType)
    {
        this.iSQLType = iSQLType;
    }

    public void setSQLTypeName(String strSQLTypeName)
    {
        this.strSQLTypeName = strSQLTypeName;
    }

    public void setPrecision(int iPrecision)
    {
        this.iPrecision = iPrecision;
    }

    public void setLength(int iLength)
    {
        this.iLength = iLength;
    }

    public void setScale(int iScale)
    {
        this.iScale = iScale;
    }

    public void setRadix(int iRadix)
    {
        this.iRadix = iRadix;
    }

    public void setNullable(int iNullable)
    {
        this.iNullable = iNullable;
    }

    public void setRemarks(String strRemarks)
    {
        this.strRemarks = strRemarks;
    }


    /**
     * Reports only the name and the SQL type name, on two lines, for example "Name = ID", a
     * newline, then "SQLType Name = INTEGER". A null field prints as null.
     */
    public String toString()
    {
        StringBuilder str = new StringBuilder();
        str.append("Name = ");
        str.append(strName);
        str.append("\n");
        str.append("SQLType Name = ");
        str.append(strSQLTypeName);
        return str.toString();
    }
}
