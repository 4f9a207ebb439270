/*
 * Describes one database column with its JDBC type, size details and an optional mapping name.
 * Names are resolved either directly or through an SQLMapInfo column map keyed by the upper-cased
 * mapping name, then quoted by DbTools.quotedWhenNeed. The append flag chooses which name
 * getShowName displays. canJoin decides whether two columns can be joined by sorting JDBC types
 * into integer, decimal, character and binary groups.
 */
package toolkit.db;

import toolkit.db.api.SQLMapInfo;

public class PsqlColumn
{
    public String name = null;
    /**
     * -1 means the no-argument constructor left the type unset.
     */
    public int type = -1;
    public String type_name = null;
    public int precision = 0;
    public int length = 0;   //StringLength of a column.
    public int scale = 0;    //the number of digits of a decimal type
    public int radix = 10;   //binary or hexidecimal column.
    public int nullable = 0; //nullable or not

    public String remarks = null;
    /**
     * Upper-cased to form the key into the SQLMapInfo column map, so it must not be null whenever
     * getName or getQuotedName is given a map.
     */
    public String mappingName = null;

    public boolean array = false;

    /**
     * Backs isShowMappingName and setShowMappingName, and it is the choice getShowName uses by
     * default.
     */
    private boolean append = false;


    public PsqlColumn()
    {
    }

    public PsqlColumn(String name, int type, String type_name, int precision,
        int length, int scale, int radix, int nullable, String remarks)
    {
        this(name,type,type_name,precision,length,scale,radix,nullable,remarks,false);
    }

    public PsqlColumn(String name, int type, String type_name, int precision,
        int length, int scale, int radix, int nullable, String remarks,boolean array)
    {
        this.name = name;
        this.type = type;
        this.type_name = type_name;
        this.precision = precision;
        this.length = length;
        this.scale = scale;
        this.radix = radix;
        this.nullable = nullable;
        this.remarks = remarks;
        this.array = array;
    }

    /**
     * Copies every field, including mappingName and the private append flag, which no constructor
     * takes.
     */
    public PsqlColumn getCopy()
    {
        PsqlColumn copy = new PsqlColumn(this.name, this.type, this.type_name,
            this.precision, this.length, this.scale, this.radix, this.nullable,
            this.remarks,this.array);
        copy.mappingName = this.mappingName;
        copy.append = this.append;
        return copy;
    }

    public void setName(String n)
    {
        this.name = n;
    }

    public String getName()
    {
        return getName(null);
    }

    /**
     * Without a map the raw name is returned. With one, mappingName is upper-cased before the
     * lookup, so "Emp_No" is looked up as "EMP_NO".
     */
    public String getName(SQLMapInfo sqlMapInfo)
    {
        if(null == sqlMapInfo)
            return name;
        else
            return (String)sqlMapInfo.getColMap().get(mappingName.toUpperCase());
    }

    public String getQuotedName(String startQuote, String endQuote,
        String escapeQuote, SQLMapInfo sqlMapInfo)
    {
        return getQuotedName(name, mappingName,startQuote,endQuote,escapeQuote,sqlMapInfo);
    }

    /**
     * Resolves the name the same way as getName, then DbTools.quotedWhenNeed applies the given
     * quotes and escape.
     */
    public static String getQuotedName(String originalName,String mappingName, String startQuote, String endQuote,String quoteEscape,
        SQLMapInfo sqlMapInfo)
    {
        String colName = null;
        if(null == sqlMapInfo)
            colName = originalName;
        else
            colName = (String)sqlMapInfo.getColMap().get(mappingName.toUpperCase());

        return DbTools.quotedWhenNeed(colName,startQuote,endQuote,quoteEscape);
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return this.type;
    }

    public int getPrecision()
    {
        return this.precision;
    }

    public int getScale()
    {
        return scale;
    }

    public int getNullable()
    {
        return nullable;
    }

    public void setMappingName(String mappingName)
    {
        this.mappingName = mappingName;
    }

    public String getMappingName()
    {
        return mappingName;
    }

    public void setArray(boolean bool)
    {
        this.array = bool;
    }

    public boolean getArray()
    {
        return array;
    }

    public boolean isShowMappingName()
    {
        return append;
    }

    public void setShowMappingName(boolean flag)
    {
        append = flag;
    }

    public String getShowName()
    {
        return getShowName(append);
    }

    /**
     * When useMappingName is true but no mapping name is set, this falls back to name.
     */
    public String getShowName(boolean useMappingName)
    {
        if(useMappingName)
        {
            if(null == mappingName)
                return name;
            else
                return mappingName;
        }
        else
            return name;
    }

    /**
     * Null columns, or columns whose array flags differ, never join. Equal types join, except
     * OTHER, which falls to the default case and returns false even against OTHER. Otherwise both
     * types must be in the same group: INTEGER with BIGINT joins, INTEGER with DECIMAL does not,
     * and DATE with TIMESTAMP does not.
     */
    public static boolean canJoin(PsqlColumn col1,PsqlColumn col2)
    {
        if(col1 == null || col2 == null || col1.array != col2.array)
            return false;

        int type1 = col1.getType();
        int type2 = col2.getType();

        if (type1 == type2 && type2 !=java.sql.Types.OTHER)
            return true;

        switch (type1)
        {
            case java.sql.Types.INTEGER:
            case java.sql.Types.SMALLINT:
            case java.sql.Types.BIGINT:
            case java.sql.Types.TINYINT:
                    if(type2 == java.sql.Types.INTEGER ||
                       type2 == java.sql.Types.BIGINT	||
                       type2 == java.sql.Types.SMALLINT	||
                       type2 == java.sql.Types.TINYINT)
                        return true;
                    else
                        return false;

            case java.sql.Types.DECIMAL:
            case java.sql.Types.DOUBLE:
            case java.sql.Types.FLOAT:
            case java.sql.Types.NUMERIC:
            case java.sql.Types.REAL:
                    if(type2 == java.sql.Types.REAL||
                       type2 == java.sql.Types.DOUBLE||
                       type2 == java.sql.Types.NUMERIC||
                       type2 == java.sql.Types.FLOAT	||
                       type2 == java.sql.Types.DECIMAL)
                        return true;
                    else
                        return false;

            case java.sql.Types.CHAR:
            case java.sql.Types.LONGVARCHAR:
            case java.sql.Types.VARCHAR:
                    if(type2 == java.sql.Types.VARCHAR||
                       type2 == java.sql.Types.LONGVARCHAR||
                       type2 == java.sql.Types.CHAR)
                       return true;
                    else
                        return false;

            case java.sql.Types.BINARY:
            case java.sql.Types.LONGVARBINARY:
            case java.sql.Types.VARBINARY:
                    if( type2 == java.sql.Types.BINARY||
                        type2 == java.sql.Types.LONGVARBINARY
                        ||type2 == java.sql.Types.VARBINARY)
                        return true;
                    else
                        return false;
            default:
                    return false;
        }

    }

    public String toString()
    {
        // Adds the name and mapping name after the class name and hash; a column named ID with no
        // mapping shows "ID(null)".
        return this.getClass().getName() + "@" + Integer.toHexString(this.hashCode()) + " " + name + "(" + mappingName + ")";
    }
}
