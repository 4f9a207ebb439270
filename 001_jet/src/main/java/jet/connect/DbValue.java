/*
 * Base type for every nullable column value: it carries the column descriptor desc and the bNull
 * flag, and declares the load, copy, compare, clone and text operations each subclass supplies.
 * makeDbValue is the factory that picks the concrete subclass from a descriptor. equals(Object)
 * and the compareTo overloads for QuickSortableNode and DbValueable cast down to DbValue and
 * dispatch to the typed abstract versions, so comparison only works between values of compatible
 * subclasses.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;
import jet.util.DbValueable;
import jet.util.QuickSortableNode;

public abstract class DbValue
    implements QuickSortableNode, DbValueable
{
    public DbColDesc desc = null;
    /**
     * A fresh value is null until one of the setters clears this flag.
     */
    public boolean bNull = true;

    /**
     * Preset descriptors shared by every user of the class.
     */
    public static DbColDesc DOUBLE_DESC = new DbColDesc("", 8, 15, 2, 2);
    public static DbColDesc CURRENCY_DESC = new DbColDesc("", 3, 19, 2, 2, true);
    public static DbColDesc DATE_DESC = new DbColDesc("", 91, 15, 0, 2);
    public static DbColDesc TIME_DESC = new DbColDesc("", 92, 15, 0, 2);
    public static DbColDesc CHAR_DESC = new DbColDesc("", 1, 30, 0, 2);
    public static DbColDesc INTEGER_DESC = new DbColDesc("", 4, 15, 0, 2);
    /**
    * Construction and initialization
    */

    public DbValue() {}
    public DbValue(DbColDesc desc)
    {
        this.desc = desc;
    }

    /**
    * Interface methods
    */

    public int getSqlType()
    {
        // These getters read desc directly, so they throw NullPointerException on a value built
        // with the no-argument constructor until setColDesc is called.
        return desc.sqlType;
    }

    public int getPrecision()
    {
        return desc.precision;
    }

    public int getScale()
    {
        return desc.scale;
    }

    /**
    * Field setting and getting
    */

    public DbColDesc getColDesc()
    {
        return desc;
    }

    public void setColDesc(DbColDesc desc)
    {
        this.desc = desc;
    }

    public boolean isCurrency()
    {
        return desc.isCurrency();
    }

    public boolean isNull()
    {
        return bNull;
    }

    public void setNull()
    {
        bNull = true;
    }

    /**
    * Stuff methods
    */

    public abstract void set(ResultSet rs, int col) throws SQLException;
    /**
     * Does nothing by default, so a subclass without an override keeps its previous value and null
     * flag.
     */
    public void set(JRHierarchicalDataset rs, int col) throws SQLException {}

    public abstract void set(DbValue dbv);
    public void setValue(DbValue dbv)
    {
        set(dbv);
    }

    public void setfoo(DbValue dbv)
    {
        // Adopts the source's descriptor only when it has one, then copies value and flag through
        // set.
        if(dbv.desc != null)
            desc = dbv.desc;
        set(dbv);
    }

    public abstract Object clone();

    public abstract boolean equals(DbValue dbv);

    public boolean equals(Object obj)
    {
        // Non-DbValue objects, including null, are never equal.
        if (obj instanceof DbValue)
            return equals((DbValue)obj);
        else
            return false;
    }

    public abstract void setValue(String s);    
    public abstract int compareTo(DbValue dbv);
    public int compareTo(QuickSortableNode node)
    {
        return compareTo((DbValue)node);
    }

    public int compareTo(DbValueable obj)
    {
        return compareTo((DbValue)obj);
    }

    /**
    * Static members
    */

    public static final DbValue makeDbValue (DbColDesc desc)
    {
        DbValue dbv = null;
        // Array descriptors are checked before the SQL type, so an array column becomes DbArray
        // whatever its type code.
        if (desc.isArray())
            return new DbArray(desc);
        // Several type codes share one class, e.g. four codes all map to DbChar; codes not listed
        // reach default.
        switch (desc.sqlType)
        {
            case -7:
                dbv = new DbBit(desc);
                break;

            case 8:
                dbv = new DbDouble(desc);
                break;

            case 2:
            case 3:
                dbv = new DbDecimal(desc);
                break;

            case -2:
            case -3:
            case -4:
            case 2004:
                dbv = new DbBinary(desc);
                break;

            case 6:
            case 7:
                dbv = new DbReal(desc);
                break;

            case 91:
                dbv = new DbDate(desc);
                break;

            case 92:
                dbv = new DbTime(desc);
                break;

            case 93:
                dbv = new DbTimestamp(desc);
                break;

            case 4:
                dbv = new DbInteger(desc);
                break;

            case 5:
                dbv = new DbSmallInt(desc);
                break;

            case 1:
            case 12:
            case 2005:
            case -1:
                dbv = new DbChar(desc); //what about precision?
                break;

            case -6:
                dbv = new DbTinyInt(desc);
                break;

            case -5:
                dbv = new DbBigInt(desc);
                break;

            default:
                // An unknown code throws Error rather than an Exception, so ordinary catch
                // (Exception) blocks do not stop it.
                throw new Error("unknow sql type : " + desc.getSqlType() + " of the column " + desc.colName);

        }
        return dbv;
    }

    public abstract String toString();

}
